/*
 * Stand-in for the Baidu search SDK (not served): asks the replacement server's place list
 * ("lbs/suggestion", WGS-84) on a worker thread and answers on the main thread with BD-09 points.
 * A failed request answers a null result, as the SDK does.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.LbsServer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonElement answer = LbsServer.get("lbs/suggestion", "keyword", option.keyword, "city", option.city);
                SuggestionResult result = null;
                if (answer != null && answer.isJsonArray()) {
                    List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
                    for (JsonElement element : answer.getAsJsonArray()) {
                        JsonObject place = element.getAsJsonObject();
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = place.get("Name").getAsString();
                        info.city = place.get("City").getAsString();
                        info.district = place.get("District").getAsString();
                        info.pt = CoordinateConverter.wgsToBd(
                                new LatLng(place.get("Lat").getAsDouble(), place.get("Lng").getAsDouble()));
                        list.add(info);
                    }
                    result = new SuggestionResult(list);
                }
                final SuggestionResult delivered = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetSuggestionResult(delivered);
                        }
                    }
                });
            }
        }, "SuggestionSearch").start();
        return true;
    }
}

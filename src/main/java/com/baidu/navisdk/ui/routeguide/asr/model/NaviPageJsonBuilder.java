/*
 * Assembles the page descriptions sent to the voice engine and sizes the voice panel.
 * buildPageBundle wraps a JSON desc in a Bundle, which XDVoiceManager.dispatchBundle forwards and
 * whose desc it keeps. buildRouteSearchJson turns a POI list into a desc string with a client
 * intention. The width methods read the route-guide map mode and the screen size.
 */
package com.baidu.navisdk.ui.routeguide.asr.model;

import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.PoiInfo;
import com.baidu.navisdk.ui.routeguide.mapmode.RouteGuideMapMode;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviPageJsonBuilder {
    /**
     * Both the inner and outer catches swallow errors, so the bundle is always returned, possibly
     * without desc; pgid is the current time in milliseconds.
     */
    public static Bundle buildPageBundle(boolean isFirstIn) {
        Bundle bundle = new Bundle();
        String domain = "lbs_navigate";
        try {
            bundle.putString("current_domain", domain);
            bundle.putBoolean("first_in", isFirstIn);
            JSONObject descObject = new JSONObject();
            try {
                descObject.put("pgname", "NaviPage");
                descObject.put("pgid", System.currentTimeMillis());
                descObject.put("pgtype", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putString("desc", descObject.toString());
        } catch (Exception e) {
        }
        return bundle;
    }

    public static String buildRouteSearchJson(List<PoiInfo> pois) {
        JSONObject descObject = new JSONObject();
        try {
            descObject.put("pgname", "NaviPage");
            descObject.put("pgtype", "route_search");
            descObject.put("pgid", "");
            JSONArray array = new JSONArray();
            // A null list throws inside the try, so only pgname, pgtype and pgid reach the
            // returned string.
            for (PoiInfo poi : pois) {
                JSONObject obj = new JSONObject();
                obj.put("uid", poi.uid);
                obj.put("name", poi.name);
                obj.put("address", poi.address);
                obj.put("route_cost", poi.routeCost);
                obj.put("distance", poi.distance);
                obj.put("tag", poi.tag);
                array.put(obj);
            }
            descObject.put("list", array);
            JSONObject intentObject = new JSONObject();
            // Only exactly one POI yields route_search; an empty list or, say, three POIs yield
            // route_search_multi_result.
            if (pois.size() == 1) {
                intentObject.put("intention", "route_search");
            } else {
                intentObject.put("intention", "route_search_multi_result");
            }
            descObject.put("client", intentObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descObject.toString();
    }

    public static int getWidthForOrientation(int orientation) {
        final int w;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (RouteGuideMapMode.getInstance().isEnlargeMapShowing()) {
                w = getRemainingWidth();
            } else {
                // Integer division runs first: a landscape width of 1918 gives 479 * 3 = 1437, not
                // 1438.
                w = RouteGuideMapMode.getInstance().getLandscapeWidth()
                        / 4 * 3;
            }
        } else {
            // Any orientation other than landscape, including undefined, uses the full screen
            // width.
            w = ScreenUtil.getInstance().getWidthPixels();
        }
        return w;
    }

    public static int getRemainingWidth() {
        // Example: a landscape width of 2000 and height pixels of 1080 leave 2000 - 540 = 1460.
        final int enlargeWidth = ScreenUtil.getInstance().getHeightPixels()/ 2;
        return RouteGuideMapMode.getInstance().getLandscapeWidth() - enlargeWidth;
    }
}

/*
 * Stand-in for the Baidu panorama SDK (not served): street-view coverage comes from the replacement
 * server ("lbs/panorama", WGS-84); like the SDK's, the call blocks and belongs off the main thread.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.mapapi.LbsServer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;

public class PanoramaRequest {
    private static PanoramaRequest sInstance;

    public static synchronized PanoramaRequest getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PanoramaRequest();
        }
        return sInstance;
    }

    /** The panorama nearest a BD-09 point; one without a pid when there is none. */
    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        LatLng wgs = CoordinateConverter.bdToWgs(new LatLng(lat, lon));
        JsonElement answer = LbsServer.get("lbs/panorama", "lat", String.valueOf(wgs.latitude),
                "lng", String.valueOf(wgs.longitude));
        String pid = null;
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("pid")) {
            pid = answer.getAsJsonObject().get("pid").getAsString();
        }
        return new BaiduPanoData(pid);
    }
}

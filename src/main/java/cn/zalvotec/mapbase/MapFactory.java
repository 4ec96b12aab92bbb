/*
 * Picks the map backend at runtime. Each factory method reads the is_bai_du flag through SPUtil
 * and returns the Baidu implementation when the flag is true, and the Amap one otherwise. The flag
 * is read on every call, so objects created before and after a change to the stored value can come
 * from different backends.
 */
package cn.zalvotec.mapbase;

import android.content.Context;

import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.mapbase.amap.AmapGeolocation;
import cn.zalvotec.mapbase.amap.AmapMapView;
import cn.zalvotec.mapbase.amap.AmapPanorama;
import cn.zalvotec.mapbase.baudu.BaiduGeolocation;
import cn.zalvotec.mapbase.baudu.BaiduMapView;
import cn.zalvotec.mapbase.baudu.BaiduPanorama;

public class MapFactory {
    public static final int SPEED_SLOW = 500;
    public static final int SPEED_NORMAL = 1000;
    public static final int SPEED_FAST = 1500;
    public static final int SPEED_SUPER_SLOW = 100;

    public static IMapView getMapInstance(Context context) {
        // The default of true means Baidu is used when the key has never been stored.
        boolean is_bai_du = SPUtil.getBoolean("is_bai_du", true);
        IMapView mapView;
        if (is_bai_du) {
            mapView = new BaiduMapView(context);
        } else {
            mapView = new AmapMapView(context);
        }
        return mapView;
    }

    public static IGeolocation getGeolocationModule(Context context) {
        boolean is_bai_du = SPUtil.getBoolean("is_bai_du", true);
        IGeolocation geolocation;
        if (is_bai_du) {
            geolocation = new BaiduGeolocation(context);
        } else {
            geolocation = new AmapGeolocation(context);
        }
        return geolocation;
    }

    public static IPanorama getPanoramaModule(Context context) {
        boolean is_bai_du = SPUtil.getBoolean("is_bai_du", true);
        IPanorama panorama;
        if (is_bai_du) {
            // Unlike the other two factories, the panorama classes are built without the Context.
            panorama = new BaiduPanorama();
        } else {
            panorama = new AmapPanorama();
        }
        return panorama;
    }
}

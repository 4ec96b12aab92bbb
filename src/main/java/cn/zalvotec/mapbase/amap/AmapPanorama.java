package cn.zalvotec.mapbase.amap;

import android.content.Context;
import android.view.View;

import cn.zalvotec.mapbase.IPanorama;
import cn.zalvotec.mapbase.model.LocationData;

/**
 * AMap has no street view: the panorama is an empty view and no point has one. The panorama
 * button is hidden on this map.
 */
public class AmapPanorama implements IPanorama {

    @Override
    public boolean hasStreetPano(LocationData locationData) {
        return false;
    }

    @Override
    public View creactPanoramaView(Context context) {
        return new View(context.getApplicationContext());
    }

    @Override
    public void initBmapManager(Context context) {
    }

    @Override
    public void setPanorama(LocationData locationData) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}

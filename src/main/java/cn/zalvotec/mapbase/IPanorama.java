/*
 * Contract for street-view panoramas: set up the manager, create the view, check a location and
 * show it, and forward onResume, onPause and onDestroy.
 */
package cn.zalvotec.mapbase;

import android.content.Context;
import android.view.View;

import cn.zalvotec.mapbase.model.LocationData;

public interface IPanorama {
    boolean hasStreetPano(LocationData locationDate);

    View creactPanoramaView(Context context);

    void initBmapManager(Context context);

    void setPanorama(LocationData locationDate);

    void onDestroy();

    void onResume();

    void onPause();
}

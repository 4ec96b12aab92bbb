/*
 * Map camera callbacks: zoom while changing; on finish, either the zoom or a LocationData.
 */
package cn.zalvotec.mapbase.listener;

import cn.zalvotec.mapbase.model.LocationData;

/**地图视角变化监听*/
public interface OnMapStatusChangeListener {

    void onMapStatusChange(float zoom);
    void onMapStatusChangeFinish(LocationData locationData);
    void onMapStatusChangeFinish(float zoom);
}

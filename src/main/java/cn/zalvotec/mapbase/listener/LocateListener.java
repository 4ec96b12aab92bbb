/*
 * Callback that receives a location fix as a LocationData object.
 */
package cn.zalvotec.mapbase.listener;

import cn.zalvotec.mapbase.model.LocationData;

/**定位点获取监听*/
public interface LocateListener {

    void receiveLocationData(LocationData data);
}

/*
 * Contract for a location source: initLocationClient, startPosition with a LocateListener,
 * pausePosition and stopPosition.
 */
package cn.zalvotec.mapbase;

import cn.zalvotec.mapbase.listener.LocateListener;

public interface IGeolocation {

    void startPosition(LocateListener locateListener);

    void stopPosition();

    void initLocationClient();

    void pausePosition();

}

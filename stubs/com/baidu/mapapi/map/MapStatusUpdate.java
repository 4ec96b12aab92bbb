/* Stand-in for the Baidu map SDK (not served): a change of camera, applied to the current one. */
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    /** The camera after this change, for a map view of the given size in pixels. */
    abstract MapStatus apply(MapStatus current, int width, int height);
}

/*
 * Callback fired when the map finishes loading, with no arguments.
 */
package cn.zalvotec.mapbase.listener;

/**地图加载完成监听*/
public interface OnMapLoadListener {
    void onMapLoaded();
}

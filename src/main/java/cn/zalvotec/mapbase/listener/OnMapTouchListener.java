/*
 * Callback for a user touch on the map, carrying no touch details.
 */
package cn.zalvotec.mapbase.listener;

/**地图用户触摸监听*/
public interface OnMapTouchListener {
    void onTouch();
}

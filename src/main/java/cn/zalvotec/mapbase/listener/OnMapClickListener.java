/*
 * Callback for a tap on the map; it carries no position.
 */
package cn.zalvotec.mapbase.listener;

/**地图点击监听*/
public interface OnMapClickListener {
    void OnMapClick();
}

/*
 * Callback for a marker tap, identified only by a long id.
 */
package cn.zalvotec.mapbase.listener;

/**地图Marker的点击监听*/
public interface OnMarkerClickListener {

    void onMarkerClick(long id);

}

/*
 * Callbacks that a RecyclerView row holder implements to react when it is selected and when it is
 * cleared.
 */
package com.telvovex.posonline.qianlidun.custom.itemtouchhelper;

public interface ItemTouchHelperViewHolder {

    /**
     * 当item被选中时回调
     */
    void onItemSelected();

    /**
     * 当item重置后回调
     * 当item左右滑动后，调用notifyitemchange时候使用此方法
     */
    void onItemClear();
}

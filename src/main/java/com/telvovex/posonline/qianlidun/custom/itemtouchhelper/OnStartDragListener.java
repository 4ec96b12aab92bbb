/*
 * Single callback that receives the RecyclerView holder whose item drag is starting.
 */
package com.telvovex.posonline.qianlidun.custom.itemtouchhelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * item开始拖动时的回调
     * @param viewHolder
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

package com.telvovex.posonline.qianlidun.custom.itemtouchhelper;

/**
 * Receives drag moves and swipe dismissals, identified by adapter position.
 */
public interface ItemTouchHelperAdapter {

    /**
     *  交换位置的时回调
     * @param fromPosition
     * @param toPosition
     * @return 移动/交换 成功或失败
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * item左右滑动
     * @param position
     */
    void onItemDismiss(int position);
}

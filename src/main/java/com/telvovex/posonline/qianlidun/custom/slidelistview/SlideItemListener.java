/*
 * Reports a row at a position closing or opening, and whether a swipe caused it.
 */
package com.telvovex.posonline.qianlidun.custom.slidelistview;

public interface SlideItemListener {
    void onClosed(int position, boolean closedOnSwipe);
    void onOpend(int position, boolean openedOnSwipe);
}

/*
 * Paired callbacks marking when a wheel's scrolling starts and when it finishes.
 */
package com.telvovex.posonline.qianlidun.custom.wheelview;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);

}

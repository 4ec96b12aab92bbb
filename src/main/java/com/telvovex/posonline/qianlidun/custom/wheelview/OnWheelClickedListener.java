/*
 * Receives the wheel and the index of the item that was clicked on it.
 */
package com.telvovex.posonline.qianlidun.custom.wheelview;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);

}

/*
 * Receives the wheel together with its old and new values when the value changes.
 */
package com.telvovex.posonline.qianlidun.custom.wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}

/*
 * Supplies a wheel's items as strings by index, plus their count and maximum length.
 */
package com.telvovex.posonline.qianlidun.custom.wheelview;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();

}

/*
 * Callback with one no-argument method that returns nothing and carries no data.
 */
package com.telvovex.posonline.qianlidun.custom.moredevices;

public interface OnDeviceStatusChangeListener {

    public void setOnDeviceStatusChangeListener();
}

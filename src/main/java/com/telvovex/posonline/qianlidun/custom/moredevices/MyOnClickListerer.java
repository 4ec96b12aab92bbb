/*
 * Single-method click callback that passes the clicked item as an untyped Object.
 */
package com.telvovex.posonline.qianlidun.custom.moredevices;

/**
 * 点击事件的接口
 */

public interface MyOnClickListerer {
    public void onClick(Object object);
}

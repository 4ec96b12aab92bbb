/*
 * Mirrors MinHeightAttr for minimum width: generate builds an instance from a pixel value and a
 * flag, execute applies the value, and getMinWidth reads it back.
 */
package com.telvovex.posonline.qianlidun.custom.autolayout.zhy.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinWidthAttr extends AutoAttr {
    public MinWidthAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }


    @Override
    protected int attrVal() {
        return 8192;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return true;
    }

    @Override
    protected void execute(View view, int val) {
        // Unlike MinHeightAttr.execute, nothing is caught here, so any exception from
        // setMinimumWidth reaches the caller.
        view.setMinimumWidth(val);
    }


    public static int getMinWidth(View view) {
        int minWidth = 0;
        // Below API 16 the value is read by reflection; if that fails the method returns 0.
        if (Build.VERSION.SDK_INT >= 16) {
            minWidth = view.getMinimumWidth();
        } else {
            try {
                Field mMinWidthField = view.getClass().getField("mMinWidth");
                mMinWidthField.setAccessible(true);
                minWidth = (Integer) mMinWidthField.get(view);
            } catch (Exception e) {

            }
        }
        return minWidth;

    }

    public static MinWidthAttr generate(int val, int baseFlag) {
        MinWidthAttr attr = null;
        // Flag 1 puts 8192 in the base-width slot and flag 2 puts it in the base-height slot; flag
        // 3 passes zeros, and any other flag returns null.
        switch (baseFlag) {
            case 1:
                attr = new MinWidthAttr(val, 8192, 0);
                break;

            case 2:
                attr = new MinWidthAttr(val, 0, 8192);
                break;

            case 3:
                attr = new MinWidthAttr(val, 0, 0);
                break;
        }
        return attr;
    }
}

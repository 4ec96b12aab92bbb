/*
 * Sets a view's minimum height through the AutoAttr base class and reads a view's current minimum
 * height back; generate builds an instance from a pixel value and a flag.
 */
package com.telvovex.posonline.qianlidun.custom.autolayout.zhy.autolayout.attr;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public class MinHeightAttr extends AutoAttr {
    public MinHeightAttr(int pxVal, int baseWidth, int baseHeight) {
        super(pxVal, baseWidth, baseHeight);
    }

    @Override
    protected int attrVal() {
        return 32768;
    }

    @Override
    protected boolean defaultBaseWidth() {
        return false;
    }

    @Override
    protected void execute(View view, int val) {
        // Exceptions thrown by setMinimumHeight are caught and discarded, so execute returns
        // normally.
        try {
            view.setMinimumHeight(val);
        } catch (Exception e) {
        }
    }

    public static MinHeightAttr generate(int val, int baseFlag) {
        MinHeightAttr attr = null;
        // Flag 1 passes 32768 as the base width, flag 2 passes it as the base height, and flag 3
        // passes 0 for both; any other flag returns null, so callers must check the result.
        switch (baseFlag) {
            case 1:
                attr = new MinHeightAttr(val, 32768, 0);
                break;

            case 2:
                attr = new MinHeightAttr(val, 0, 32768);
                break;

            case 3:
                attr = new MinHeightAttr(val, 0, 0);
                break;
        }
        return attr;
    }

    public static int getMinHeight(View view) {
        int minHeight = 0;
        // From API 16 the platform getter is used; on older versions the field is read by
        // reflection, and if that lookup fails the method returns 0.
        if (Build.VERSION.SDK_INT >= 16) {
            minHeight = view.getMinimumHeight();
        } else {
            try {
                Field mMinHeightField = view.getClass().getField("mMinHeight");
                mMinHeightField.setAccessible(true);
                minHeight = (Integer) mMinHeightField.get(view);
            } catch (Exception e) {

            }
        }
        return minHeight;

    }
}

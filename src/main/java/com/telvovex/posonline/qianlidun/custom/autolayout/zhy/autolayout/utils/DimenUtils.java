/*
 * Tests whether a TypedValue is a dimension written in raw pixels.
 */
package com.telvovex.posonline.qianlidun.custom.autolayout.zhy.autolayout.utils;

import android.util.TypedValue;

public class DimenUtils {


    private static int getComplexUnit(int data)
    {
        // The unit sits in the low four bits, so 12px yields COMPLEX_UNIT_PX and 12dp yields
        // COMPLEX_UNIT_DIP.
        return	(data >> 0) & 0xF;
    }

    public static boolean isPxVal(TypedValue val)
    {
        return val != null&& val.type == TypedValue.TYPE_DIMENSION&& getComplexUnit(val.data) == TypedValue.COMPLEX_UNIT_PX;
    }
}

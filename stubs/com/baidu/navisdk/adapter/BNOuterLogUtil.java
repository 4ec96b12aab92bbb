/*
 * Stand-in for the Baidu navigation SDK (not served): the switch for the navigation engine's own
 * log. The stand-in logs through android.util.Log while the switch is on.
 */
package com.baidu.navisdk.adapter;

import android.util.Log;

public class BNOuterLogUtil {
    private static boolean sLogOn;

    public static void setLogSwitcher(boolean on) {
        sLogOn = on;
    }

    static void log(String msg) {
        if (sLogOn) {
            Log.d("BaiduNavi", msg);
        }
    }
}

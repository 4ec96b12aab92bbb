package com.telvovex.posonline.qianlidun.util;

import android.util.Log;

/**
 * 出错时记入日志
 */
public class ExceptionUtil {

    public static void handleException(Exception e) {
        Log.e("ExceptionUtil", String.valueOf(e));
    }
}

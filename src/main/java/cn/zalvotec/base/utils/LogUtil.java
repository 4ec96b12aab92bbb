package cn.zalvotec.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具：调试模式下输出日志，标签为应用包名
 */
public class LogUtil {

    private static boolean sDebugMode = true;
    private static String sTag = "LogUtil";

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void setContext(Context context) {
        sTag = context.getPackageName();
    }

    public static void e(String msg) {
        if (sDebugMode) {
            Log.e(sTag, String.valueOf(msg));
        }
    }
}

package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 旧版的偏好读写，用应用默认的 SharedPreferences（与 SPUtil 相同）
 */
public class SPUtils {

    public static SharedPreferences getThis(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key, String defValue) {
        return getThis(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getThis(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getThis(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getThis(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getThis(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getThis(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getThis(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getThis(context).edit().putLong(key, value).apply();
    }
}

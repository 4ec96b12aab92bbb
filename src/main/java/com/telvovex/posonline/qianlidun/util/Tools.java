package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 旧版的杂项工具：版本、包名、设备标识、系统编号（config.properties 里按包名），防连点，读 raw 文本
 */
public class Tools {
    private static long sLastClickTime;

    public static String getCurrentVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getCurrentPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getMyUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 包名到系统编号的对照表，没有这个文件时为空 */
    public static Properties getConfigProperties() {
        Properties properties = new Properties();
        try {
            InputStream in = Tools.class.getResourceAsStream("/config.properties");
            if (in != null) {
                properties.load(in);
                in.close();
            }
        } catch (Exception e) {
        }
        return properties;
    }

    public static String getSysId(Context context) {
        return getConfigProperties().getProperty(context.getPackageName(), "");
    }

    /** 两次点击相隔不到 1 秒时返回 true */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - sLastClickTime < 1000;
        sLastClickTime = time;
        return fast;
    }

    public static String getAssets2String(Context context, int rawId) {
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}

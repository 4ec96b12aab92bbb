package com.telvovex.posonline.qianlidun.util;

import android.os.Build;

/**
 * 手机系统：华为为 "sys_emui"，小米为 "sys_miui"，其他为 "sys_other"
 */
public class PhoneSystemUtil {

    public static String getSystem() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return "sys_emui";
        }
        if (manufacturer.contains("xiaomi")) {
            return "sys_miui";
        }
        return "sys_other";
    }
}

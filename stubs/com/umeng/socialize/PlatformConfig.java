/*
 * Stand-in for the Umeng share SDK (not served by the registry): keeps the app ids and keys of the
 * platforms.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        String[] keys = {appId, appSecret};
        CONFIGS.put(SHARE_MEDIA.WEIXIN, keys);
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, keys);
        CONFIGS.put(SHARE_MEDIA.WEIXIN_FAVORITE, keys);
    }

    public static void setQQZone(String appId, String appKey) {
        String[] keys = {appId, appKey};
        CONFIGS.put(SHARE_MEDIA.QQ, keys);
        CONFIGS.put(SHARE_MEDIA.QZONE, keys);
    }

    public static String[] getConfig(SHARE_MEDIA platform) {
        return CONFIGS.get(platform);
    }
}

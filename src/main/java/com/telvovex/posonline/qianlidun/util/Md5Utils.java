package com.telvovex.posonline.qianlidun.util;

import cn.zalvotec.base.utils.Md5Util;

/**
 * 旧版的 MD5（交给 Md5Util）
 */
public class Md5Utils {

    public static String encode(String text) {
        return Md5Util.encode(text);
    }
}

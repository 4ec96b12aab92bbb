package com.telvovex.posonline.qianlidun.util.scan;

/**
 *各种扫码链接源*/

enum IntentSource {
    NATIVE_APP_INTENT, // 原生应用的链接
    PRODUCT_SEARCH_LINK, // 扫商品码的链接
    ZXING_LINK, // 二维码的链接
    /**
     * NONE stands for no recognised scan link source.
     */
    NONE
}

package com.telvovex.posonline.qianlidun.util;

import com.android.volley.RequestQueue;
import com.telvovex.posonline.qianlidun.application.MyApplication;

/**
 * 页面的网络请求以本对象为标记放进应用的 Volley 队列；界面关闭时 cancelAll() 取消其中未完成的请求
 */
public class WebViewUtil {

    public void cancelAll() {
        RequestQueue queue = MyApplication.getHttpQueues();
        if (queue != null) {
            queue.cancelAll(this);
        }
    }
}

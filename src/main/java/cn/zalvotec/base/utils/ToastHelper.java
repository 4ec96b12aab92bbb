package cn.zalvotec.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局 Toast，init 之后可在任意线程调用
 */
public class ToastHelper {

    private static Context sContext;
    private static Handler sHandler;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static void showToast(final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

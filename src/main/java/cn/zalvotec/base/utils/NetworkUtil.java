package cn.zalvotec.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络
 */
public class NetworkUtil {

    /**
     * 检测电话是否联网
     *
     * @return true 联网 false没有联网
     */
    public static boolean checkNetwork(Context context) {
        boolean flag = true;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}

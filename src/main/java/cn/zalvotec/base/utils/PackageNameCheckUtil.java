/*
 * Static helpers with no shared state: one reports whether a given package name is among the
 * installed packages that PackageManager returns, and the other builds a multi-line text of
 * android.os.Build fields.
 */
package cn.zalvotec.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

public class PackageNameCheckUtil {

    //检测目标app是否安装
    public static boolean isAvailable(Context mContext, String strPackageName) {
        final PackageManager packageManager = mContext.getPackageManager();//获取packagemanager
        // Flags 0 asks only for basic package info; the loop then scans the list and stops at the
        // first exact, case-sensitive name match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                // strPackageName must be non-null because equals is called on it; a null list or
                // no match falls through to false.
                if (strPackageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    public static String getDeviceInfo() {

        StringBuffer sb = new StringBuffer();
        // Each field gets a label and every field after the first starts with a newline, so the
        // result holds one field per line, starting with the board line.
        sb.append("主板：" + Build.BOARD);
        //系统启动程序版本号
        sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
        //系统定制商
        sb.append("\n系统定制商：" + Build.BRAND);
        //cpu指令集
        sb.append("\ncpu指令集：" + Build.CPU_ABI);
        //cpu指令集2
        sb.append("\ncpu指令集2：" + Build.CPU_ABI2);
        //设置参数
        sb.append("\n设置参数：" + Build.DEVICE);
        //显示屏参数
        sb.append("\n显示屏参数：" + Build.DISPLAY);
        //无线电固件版本
        sb.append("\n无线电固件版本：" + Build.getRadioVersion());
        //硬件识别码
        sb.append("\n硬件识别码：" + Build.FINGERPRINT);
        //硬件名称
        sb.append("\n硬件名称：" + Build.HARDWARE);
        //HOST
        sb.append("\nHOST:" + Build.HOST);
        //修订版本列表
        sb.append("\n修订版本列表：" + Build.ID);
        //硬件制造商
        sb.append("\n硬件制造商：" + Build.MANUFACTURER);
        //版本
        sb.append("\n版本：" + Build.MODEL);
        //硬件序列号
        sb.append("\n硬件序列号：" + Build.SERIAL);
        //手机制造商
        sb.append("\n手机制造商：" + Build.PRODUCT);
        //描述Build的标签
        sb.append("\n描述Build的标签：" + Build.TAGS);
        // Build.TIME is a long in milliseconds since the epoch, appended as raw digits.
        sb.append("\nTIME:" + Build.TIME);
        //builder类型
        sb.append("\nbuilder类型：" + Build.TYPE);
        sb.append("\nUSER:" + Build.USER);
        return sb.toString();
    }

}

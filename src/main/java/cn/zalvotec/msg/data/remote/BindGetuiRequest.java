/*
 * Builds a string request whose parameters describe this installation: a device id, the
 * URL-encoded app version, the push AppId read from manifest meta-data, and a system id. All of
 * them are collected once in the constructor from the application context.
 */
package cn.zalvotec.msg.data.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.msg.utils.Tools;

import java.net.URLEncoder;

public class BindGetuiRequest extends StringRequest {

    public BindGetuiRequest() {
        // If the version lookup throws, appVer stays null and is still passed to addParams.
        String appVer = null;
        try {
            appVer = URLEncoder.encode(Tools.getCurrentVersion(sApplicationContext));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String AppId = null;
        try {

            ApplicationInfo appInfo = sApplicationContext.getPackageManager()
                    .getApplicationInfo(sApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the PUSH_APPID meta-data entry of this package. AppId stays null when the
            // package lookup throws.
            AppId = appInfo.metaData.getString("PUSH_APPID");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        addParams("deviceId", Tools.getMyUUID(sApplicationContext));
        addParams("deviceType", "1");
        addParams("AppId", AppId);
        addParams("appVer", appVer);
        addParams("sysId", Tools.getSysId(sApplicationContext));
    }

    @Override
    public String getUrl() {
        return "api/auth/GetBindGetuiInfo";
    }
}

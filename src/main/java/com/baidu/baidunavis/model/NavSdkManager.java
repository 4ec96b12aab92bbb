/*
 * Holds process-wide navigation SDK setup in a singleton that is created on first use. initNavSdk
 * first registers an activity callback and initializes the screen, setting and other SDK
 * components, then builds the storage paths that the getters later return. Activity and context
 * lookups use the adapter's container activity when it exists and otherwise fall back to fields on
 * this instance. A static check of /proc/cpuinfo reports NEON support and caches the answer for
 * later calls.
 */
package com.baidu.baidunavis.model;

import android.app.Activity;
import android.content.Context;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.navisdk.c;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class NavSdkManager {

    private static NavSdkManager instance = null;

    public static boolean sdkReady = false;

    public static boolean sdkStarted = false;

    // Cached NEON check: -1 not yet checked, 0 unsupported, 1 supported
    public static int neonState = -1;

    public static int lastNeonState = -1;

    public static long startTimeMs = 0;

    public static long stopTimeMs = 0;

    private String sdcardRootPath = null;

    private String appFolderPath = null;

    private String navFolderPath = null;

    private String appFolderName = null;

    public long routeStartTime = -1;

    public long routeEndTime = -1;

    public long lastRouteTime = -1;

    public long locateTime = -1;

    public long elapsedTime = -1;

    public boolean enabled = true;

    public boolean paused = false;

    public boolean mocked = false;

    private Context appContext;
    private Activity activity;

    public RoutePlanNode routePlanNode = new RoutePlanNode();

    private NavSdkManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares its fields.
     */
    public static NavSdkManager getInstance() {
        if (instance == null)
            instance = new NavSdkManager();
        return instance;
    }

    /**
     * Component setup runs before path setup; if component setup returns false, the paths stay
     * null and the method returns false.
     */
    public boolean initNavSdk(Activity activity, String rootPath, String folderName) {

        boolean res = initSdkComponents(activity);
        if (!res) {
            return false;
        }
        res = setupPaths(rootPath, folderName);
        return res;
    }

    /**
     * Any Throwable from the registration or init calls is caught here and reported only as a
     * false result.
     */
    private boolean initSdkComponents(Activity activity) {
        boolean result = false;
        try {
            // The callback asks the singleton for the activity each time it is called instead of
            // keeping the argument, so it follows later changes to the container activity.
            c.a(new c.a() {
                @Override
                public Activity a() {
                    return NavSdkManager.getInstance().getActivity();
                }

                @Override
                public Activity b() {
                    return NavSdkManager.getInstance().getCurrentActivity();
                }
            });
            ScreenUtil.getInstance().init(activity);
            c.c(activity);
            c.a(activity);
            BNSettingManager.init(activity);
            result = true;
        } catch (Throwable ex) {

        }
        return result;
    }

    /**
     * Example: rootPath "/sdcard" and folderName "app" give appFolderPath "/sdcard/app" and
     * navFolderPath "/sdcard/app/bnav". Joining strings this way does not throw on null arguments,
     * so a null becomes the text "null" in the path.
     */
    private boolean setupPaths(String rootPath, String folderName) {
        boolean result = false;
        try {
            sdcardRootPath = rootPath;
            appFolderName = folderName;
            appFolderPath = sdcardRootPath + File.separator + appFolderName;
            navFolderPath = appFolderPath + File.separator + "bnav";
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Returns the adapter's container activity when it is non-null, otherwise the stored
     * appContext.
     */
    public Context getContext() {
        if (NavMapAdapter.getInstance().getContainerActivity() != null) {
            return NavMapAdapter.getInstance().getContainerActivity();
        }
        return appContext;
    }

    public Activity getActivity() {
        if (NavMapAdapter.getInstance().getContainerActivity() != null) {
            return NavMapAdapter.getInstance().getContainerActivity();
        }
        return activity;
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public String getSdcardRootPath() {
        return sdcardRootPath;
    }

    public String getAppFolderPath() {
        return appFolderPath;
    }

    public String getNavFolderPath() {
        return navFolderPath;
    }

    public String getAppFolderName() {
        return appFolderName;
    }

    /**
     * The answer is computed once and kept in neonState; later calls return it without reading the
     * file again.
     */
    public static boolean isNeonSupported() {
        if (neonState == 1) {
            return true;
        } else if (neonState == 0) {
            return false;
        } else {
            String cpuInfo = "";
            RandomAccessFile fileReader = null;
            try {
                // Only the first 1024 bytes of /proc/cpuinfo are inspected
                byte[] buffer = new byte[1024];
                fileReader = new RandomAccessFile("/proc/cpuinfo", "r");
                fileReader.read(buffer);
                String str = new String(buffer);
                // Bytes the read does not fill stay zero, so the text is cut at the first zero
                // byte; a 600-byte file gives a 600-character string.
                int endIndex = str.indexOf(0);
                if (endIndex != -1) {
                    cpuInfo = str.substring(0, endIndex);
                } else {
                    cpuInfo = str;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // cpuInfo is never null here; if the read failed it stays empty, does not contain
            // "neon", and the cached state becomes 0.
            if (cpuInfo != null && !cpuInfo.contains("neon")) {
                neonState = 0;
                return false;
            } else {
                neonState = 1;
                return true;
            }
        }
    }
}

/*
 * Holds process-wide state in static fields that any screen can read or change: login identity,
 * account role, current device, the home shortcut list and a Volley request queue. onCreate sets
 * the shared context and request queue first, then configures analytics, image loading, file
 * logging and the local database. Static helpers that use context or queues therefore work only
 * after the application has been created. addHomeList keeps the home shortcut list ordered by
 * recent use and broadcasts after each call. exitApp ends this process, which drops all of this
 * state.
 */
package com.telvovex.posonline.qianlidun.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.analytics.MobclickAgent;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.dao.LastOperationSql;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局application 掌管所有页面需要传递的信息
 */

public class MyApplication extends Application {
    /**
     * Account type codes. accountType starts as TYPE_STUDENT until other code assigns one of the
     * others.
     */
    public static final int TYPE_STUDENT=1200; //学生
    public static final int TYPE_TEACHER_CHARGE=1201; //班主任
    public static final int TYPE_TEACHER=1202; //老师
    public static final int TYPE_PRINCIPAL=1203; //校长

    /**
     * When false, onCreate installs LeakCanary, stops the analytics agent from catching uncaught
     * exceptions, and writes logs to a file. When true, onCreate only sets the analytics scenario
     * type.
     */
    public static boolean isRelease = true;//发布模式标识

    /**
     * Null until onCreate runs. getHttpQueues returns this field unchanged, so any call made
     * before then gets null.
     */
    public static RequestQueue queues = null;

    public static String userId;
    public static String userName;
    public static String passWord;
    public static String token;
    public static String role; //账号角色
    public static String ownerId; //授权人的ID

    public static BaseActivity currentMainActivity;

    public static ArrayList<HashMap<String, String>> allGroupIdAndAgentId; //所有的家长群组   ID 和其AgentId

    /**
     * Set in onCreate to the application context. addHomeList sends its broadcast through it.
     */
    public static Context context = null;

    public static ArrayList<HomeIcon> homeList = new ArrayList<HomeIcon>();//首页需要显示的列表

    public static ArrayList<NoticeType> noticeList= new ArrayList<NoticeType>();//通知设置的列表

    public static ArrayList<TextView> tvList = new ArrayList<TextView>();

    public static String imeiNumber;//手机imei号码

    public static String terName;//设备名称

    public static String terTypeName;//设备类型名称

    public static int terId;//设备Id

    public static String industryCode = "";//行业代码

    public static Device device ;

    public static String shouJiXinHao;//手机型号  用于和设备的ModelNo的查询对比

    public static boolean isFromLoginActivity = false;

    public static boolean isDeviceListClick = false;

    public static int accountType = TYPE_STUDENT;

    /**
     * 获取请求队列（用于网络请求）
     * @return
     */

    public static RequestQueue getHttpQueues() {
        return queues;
    }

    public static String classId; //年级ID

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        // Created right after context is set, because the queue is built from a context and other
        // code may fetch it through getHttpQueues.
        queues = Volley.newRequestQueue(context);

        if(!isRelease){//如果不是发布版，则开启LeakCanary
            LeakCanary.install(this);//安装内存泄露检查工具
            //umeng.analytics设置
            MobclickAgent.setCatchUncaughtExceptions(false);
        }else {
            //umeng.analytics设置
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)//加载线程优先级
                .threadPoolSize(3)
                .memoryCache(new WeakMemoryCache())//弱引用内存缓存
                .memoryCacheSize(2 * 1024 * 1024)//2M
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())//硬盘缓存文件名
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)//图片加载顺序
                .build();//结束创建
        ImageLoader.getInstance().init(config);


        if (!isRelease) {
            String[] logs = {"GetuiSdkDemo"};
            LogUtil.initLogToFile(context, logs);
        }

        /*
         * 创建数据库
         */
        new LastOperationSql(getApplicationContext());

        // Rewrites the stored language setting on every process start.
        SPUtils.putString(this, "switch_language", "");//初始语言设置必然为空值

        shouJiXinHao = android.os.Build.MODEL;//初始化手机型号的属性

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    public static ArrayList<HomeIcon> getHomeList() {
        return homeList;
    }

    public static void addHomeList(HomeIcon hi, boolean isRefresh) {
        boolean isExist = false;
        // An icon equal to one already present is removed here, and because isExist stays false it
        // is re-added at index 0 below. The removal frees a slot, so a list of eight loses no
        // other item.
        if (homeList.contains(hi)) {
            homeList.remove(hi);
        } else if (hi.getTypeID()==100||hi.getTypeID()==101||hi.getTypeID()==102) {//按指令码匹配
            for (int i=0; i<homeList.size(); i++) {
                try {
                    HomeIcon homeIcon=homeList.get(i);
                    if (hi.getOrder().OrderCode.equals(homeIcon.getOrder().OrderCode)) {
                        homeIcon.setOrder(hi.getOrder());
                        // Matches already in the first four places stay put, and a refresh never
                        // reorders. For example, a match at index 5 without refresh moves to index
                        // 0, and items 0 to 4 shift down by one.
                        if (i >= 4 && !isRefresh) {//在4个之后
                            HomeIcon homeIconCopy = homeList.remove(i);//将主页中的请求信息复制到数组第一位
                            homeList.add(0, homeIconCopy);
                        }
                        isExist = true;
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        } else {
            // Here the match is by body text. An exception ends the whole scan, leaving isExist as
            // the scan found it so far.
            try {
                for (int i=0; i<homeList.size(); i++) {
                    HomeIcon homeIcon=homeList.get(i);
                    if (homeIcon.getBodyText().equals(hi.getBodyText())) {
                        if (i >= 4 && !isRefresh) {//在4个之后
                            HomeIcon homeIconCopy = homeList.remove(i);//将主页中的请求信息复制到数组第一位
                            homeList.add(0, homeIconCopy);
                        }
                        isExist = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        // A new icon goes to the front. If the list already holds eight or more, the last item is
        // dropped first, so a list of eight stays at eight.
        if (!isExist) {
            if (homeList.size() >= 8) {
                homeList.remove(homeList.size()-1);
            }
            homeList.add(0, hi);
        }

        // Broadcast after every call, whether or not anything moved.
        Intent intent = new Intent("wkel_addHomeIcon");
        context.sendBroadcast(intent);//发出广播
    }

    //重启NFC服务包
    public void restartApp() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.restartPackage("com.android.nfc");
    }

    public void exitApp() {
        // Ends this process immediately. Every static field here is lost and set again by onCreate
        // on the next start.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        android.util.Log.e("Tag", "onTerminate");
    }

}

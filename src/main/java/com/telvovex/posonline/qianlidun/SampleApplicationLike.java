/*
 * Runs the app's startup as a Tinker application delegate. It first sets up logging, toasts,
 * preferences and the network client, then starts analytics and registers a patch-result reporter,
 * and finally asks the update component to check for a new version. MultiDex is installed as soon
 * as the base context is attached, which is before onCreate runs. The reporter reuses a single
 * request object built in initTinker and sends it whenever Tinker hands it a patch result.
 */
package com.telvovex.posonline.qianlidun;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.tinker.TinkerManager;
import cn.zalvotec.tinker.remote.PutPatchLogRequest;
import cn.zalvotec.tinker.service.ResultCallBack;
import cn.zalvotec.tinker.util.SystemUtil;

import com.billy.cc.core.component.CC;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SampleApplicationLike extends DefaultApplicationLike{

    public SampleApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.setDebugMode(false);
        LogUtil.setContext(getApplication().getApplicationContext());
        ToastHelper.init(getApplication().getApplicationContext());
        // SPUtil must be initialised before the SPUtil.getString call on the next line reads the
        // saved base address.
        SPUtil.init(getApplication().getApplicationContext());
        String qipa_url = SPUtil.getString("qipa_url","");
        // A stored qipa_url replaces the built-in base address for every request. A missing or
        // empty value falls back to the default.
        if (qipa_url.isEmpty()){
            RequestT.init("http://api.service.example:81/", getApplication().getApplicationContext());
        }else {
            RequestT.init(qipa_url, getApplication().getApplicationContext());
        }

        //初始化友盟统计SDK
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(getApplication(), UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setScenarioType(getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false); //关闭默认的Activity页面统计

        // initTinker runs only after LogUtil and SPUtil are ready, because its patch callback logs
        // through one and reads preferences from the other.
        initTinker();
        UmengStatisticUtil.setUmengOnEventOpenOrNot(true);

        // 检查更新
        CC.obtainBuilder("component_update")
                .setActionName("update_check_and_update")
                .addParam("update_key_auto_check", true)
                .build()
                .call();


    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex.install must run here, before any class from a secondary dex file is loaded,
        // which is why it is not left to onCreate.
        MultiDex.install(base);
    }

    /**
     * 获取设备相关参数，并注册补丁结果上报
     */
    private void initTinker() {

        String version;
        // If the package lookup fails, AppVer is reported as "1.0.0", so the field is never left
        // unset.
        try {
            version = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0.0";
            e.printStackTrace();
        }

        //获取手机参数
        String TAG = "系统参数：";
        Log.e(TAG, "手机厂商：" + SystemUtil.getDeviceBrand());
        Log.e(TAG, "手机型号：" + SystemUtil.getSystemModel());
        Log.e(TAG, "手机当前系统语言：" + SystemUtil.getSystemLanguage());
        Log.e(TAG, "Android系统版本号：" + SystemUtil.getSystemVersion());

        // The device fields are added once here. Each patch result then adds ResultCode and
        // PatchVer to this same object before it is sent.
        PutPatchLogRequest putPatchLogRequest = new PutPatchLogRequest();
        putPatchLogRequest.addParams("AppVer", version);
        putPatchLogRequest.addParams("PhoneOS", SystemUtil.getSystemVersion());
        putPatchLogRequest.addParams("PhoneModel", SystemUtil.getDeviceBrand() + SystemUtil.getSystemModel());
        putPatchLogRequest.addParams("DeviceId", "");

        TinkerManager.init(this).setPatchResultCallback(new ResultCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onPatchResult(PatchResult patchResult) {
                LogUtil.e("补丁下发结果 " + patchResult.isSuccess + ":用时 " + patchResult.costTime);
                // isSuccess maps to ResultCode "1" for success and "0" for failure.
                putPatchLogRequest.addParams("ResultCode", patchResult.isSuccess ? "1" : "0");

                // The patch version is read from preferences when the result arrives, and is empty
                // if nothing was ever stored.
                String patch_version_server = SPUtil.getString("patch_version_server", "");
                putPatchLogRequest.addParams("PatchVer", patch_version_server);
                // The upload runs on the computation scheduler. Both outcomes are only logged, so
                // a failed upload is not retried.
                putPatchLogRequest.request()
                        .subscribeOn(Schedulers.computation())
                        .subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                LogUtil.e(baseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e(throwable.getMessage());
                            }
                });
            }
        });
    }
}

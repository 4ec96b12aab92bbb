package cn.zalvotec.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.VersBean;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.tinker.TinkerManager;
import cn.zalvotec.update.remote.AppInfoModel;
import cn.zalvotec.update.remote.GetAppInfoRequest;
import cn.zalvotec.update.ui.UpdateActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * description: Update Component<br>
 * update_check_and_update asks the server for the app's versions. A newer version opens
 * UpdateActivity; for the installed version a hot patch goes to TinkerManager. With
 * update_key_auto_check the check stays quiet when there is nothing to do.
 */
public class ComponentUpdate implements IComponent {

    @Override
    public String getName() {
        return "component_update";
    }

    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()) {
            case "update_check_and_update":
                Object autoCheck = cc.getParamItem("update_key_auto_check");
                checkAndUpdate(cc.getContext(), Boolean.TRUE.equals(autoCheck));
                break;
            default:
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    @SuppressLint("CheckResult")
    private void checkAndUpdate(final Context context, final boolean autoCheck) {
        final BaseActivity activity = !autoCheck && context instanceof BaseActivity ? (BaseActivity) context : null;
        if (activity != null) {
            activity.mLoadingDialog.show();
        }
        GetAppInfoRequest request = new GetAppInfoRequest() {
            @Override
            public String getUrl() {
                return "api/app/getlist";
            }
        };
        request.addParams("code", context.getPackageName());
        request.addParams("key", "YOUR_API_KEY");
        request.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppInfoModel>() {
                    @Override
                    public void accept(AppInfoModel appInfoModel) throws Exception {
                        if (activity != null) {
                            activity.mLoadingDialog.dismiss();
                        }
                        handleResult(context, appInfoModel, autoCheck);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (activity != null) {
                            activity.mLoadingDialog.dismiss();
                        }
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }

    private void handleResult(Context context, AppInfoModel appInfoModel, boolean autoCheck) throws PackageManager.NameNotFoundException {
        VersBean vers = null;
        if (appInfoModel.IsSuccess && appInfoModel.Vers != null) {
            for (VersBean bean : appInfoModel.Vers) {
                if (!bean.IsLink) {
                    vers = bean;
                    break;
                }
            }
        }
        if (vers == null) {
            if (!autoCheck && appInfoModel.Msg != null) {
                ToastHelper.showToast(appInfoModel.Msg);
            }
            return;
        }
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        int compare = compareVersion(vers.VerNo, versionName);
        LogUtil.e("当前版本:" + versionName + ",最新版本:" + vers.VerNo);
        if (compare > 0) {
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.putExtra("update_bean", vers);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        if (compare == 0 && vers.PatchAddr != null && !vers.PatchAddr.isEmpty() && vers.PatchVer != null) {
            TinkerManager.installPatch(vers.PatchAddr, vers.PatchVer);
        }
        if (!autoCheck) {
            ToastHelper.showToast(context.getString(R.string.update_is_newest));
        }
    }

    /**
     * Compares dotted versions number by number: "2.0" is newer than "1.9.9".
     */
    static int compareVersion(String a, String b) {
        String[] as = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] bs = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            long x = i < as.length && !as[i].isEmpty() ? Long.parseLong(as[i]) : 0;
            long y = i < bs.length && !bs[i].isEmpty() ? Long.parseLong(bs[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}

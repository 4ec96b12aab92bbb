/*
 * CC component registered as "component_web" that serves three actions: initialising the X5 web
 * core, opening WebActivity with a URL and title, and opening LiuLiangKaActivity with a URL. Each
 * handled action sends CCResult.success() to the caller before onCall returns. Unknown action
 * names get no result at all.
 */
package cn.zalvotec.web;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.utils.LogUtil;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.tencent.smtt.sdk.QbSdk;

public class ComponentWeb implements IComponent {

    @Override
    public String getName() {
        return "component_web";
    }

    @Override
    public boolean onCall(CC cc) {
        // The application context is used, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which both intents below set.
        Context context = cc.getContext().getApplicationContext();

        String actionName = cc.getActionName();
        switch (actionName) {
            case "web_init_webview":  //初始化webview
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                    @Override
                    public void onCoreInitFinished() {
                        LogUtil.e("x5内核使用初始化完成");
                    }

                    @Override
                    public void onViewInitFinished(boolean b) {
                        LogUtil.e("x5内核使用：" + b);
                    }
                };

                // Initialisation errors are only logged and success is still sent, so a success
                // result does not mean the core loaded. onViewInitFinished later reports through
                // its flag whether X5 is in use.
                try {

                    QbSdk.initX5Environment(context, cb);

                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "web_show_url":    //打开网页
                // The CC parameter keys are reused as the intent extra names, and values are cast
                // to String without checks.
                String url = (String) cc.getParamItem("web_key_url");
                String title = (String) cc.getParamItem("web_key_title");
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("web_key_url", url);
                intent.putExtra("web_key_title", title);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            case "web_show_liuliangka":  //打开流量卡
                String liuLiangKaUrl = (String) cc.getParamItem("web_key_url");
                Intent liuLiangKaIntent = new Intent(context, LiuLiangKaActivity.class);
                liuLiangKaIntent.putExtra("web_key_url", liuLiangKaUrl);
                liuLiangKaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(liuLiangKaIntent);
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
            default:
                break;
        }
        // Returning false tells CC that the result has already been sent synchronously, so it does
        // not wait for a later one.
        return false;
    }

}

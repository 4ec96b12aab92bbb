/*
 * Exposes the message module as a CC component, and onCall dispatches on the action name. One
 * action hands out a message fragment. Starting reads the current user from the user component,
 * caches that user's warning setting, then starts a polling service for agent users or initializes
 * PushManager for everyone else. Stopping uses the serviceIntent field to choose between stopping
 * polling and unbinding then stopping push. Unbinding posts the stored client id to the server and
 * retries once on a reported failure.
 */
package cn.zalvotec.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.msg.data.remote.BindGetuiRequest;
import cn.zalvotec.msg.data.remote.SettingRequest;
import cn.zalvotec.msg.data.remote.model.SettingModel;
import cn.zalvotec.msg.service.AlarmPollingService;
import cn.zalvotec.msg.service.GeTuiPushService;
import cn.zalvotec.msg.service.GeTuiReceiveIntentService;
import cn.zalvotec.msg.ui.MsgFragment;
import cn.zalvotec.msg.utils.Tools;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ComponentMsg implements IComponent {

    /**
     * Set only when an agent user starts polling, and cleared on stop; the stop action uses it to
     * choose between the polling and push branches.
     */
    Intent serviceIntent;

    @Override
    public String getName() {
        return "component_msg";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        // Unknown action names skip every case and still get the generic success below.
        switch (cc.getActionName()) {
            case "get_message_fragment":
                MsgFragment msgFragment = new MsgFragment();
                CC.sendCCResult(cc.getCallId(), CCResult.success("msg_key_msg_fragment", msgFragment));

                // Returning here skips the generic success result sent at the end of the method.
                return false;
            case "msg_start_msg_service":
                //开启消息服务
                User data = CC.obtainBuilder("component_user").setActionName("user_get_user")
                        .build().call().getDataItem("user_key_user");
                // When the user component returns no user, nothing is started and only the generic
                // success is sent.
                if (data != null) {
                    LogUtil.e("myUUID " + Tools.getMyUUID(context));
                    getMsgSetting(context, data);//获取消息设置项
                    // The comparison ignores case, so any casing of agent takes the polling path;
                    // every other role, including null, uses push.
                    if ("agent".equalsIgnoreCase(data.Role)) {
                        LogUtil.e("启动轮询" + data.Account);
                        // The intent is kept in the field so the stop action can stop the same
                        // service.
                        serviceIntent = new Intent(context.getApplicationContext(), AlarmPollingService.class);
                        context.getApplicationContext().startService(serviceIntent);
                    } else {
                        LogUtil.e("启动个推" + data.Account);
                        PushManager.getInstance().initialize(context.getApplicationContext(), GeTuiPushService.class);
                        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GeTuiReceiveIntentService.class);
                    }
                }
                break;
            case "msg_stop_msg_service":
                //停止消息服务
                if (serviceIntent == null) {
                    // A null intent means this instance did not start polling, so the push branch
                    // is taken.
                    LogUtil.e("停止个推服务");
                    // undoGetui only starts an asynchronous request, so stopService runs without
                    // waiting for the server's answer.
                    undoGetui();
                    PushManager.getInstance().stopService(context);
                } else {
                    LogUtil.e("停止消息轮询");
                    context.stopService(serviceIntent);
                    // Cleared so that a later stop, with no new start in between, takes the push
                    // branch.
                    serviceIntent = null;
                }
                break;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    @SuppressLint("CheckResult")
    private void getMsgSetting(final Context context, final User user) {
        SettingRequest msgSetListRequest = new SettingRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/getWarnSetting";
            }
        };
        msgSetListRequest.addParams("DeviceId", Tools.getMyUUID(context));
        msgSetListRequest.addParams("UserId", user.UserId);
        msgSetListRequest.addParams("key", "YOUR_API_KEY");
        Flowable<SettingModel> observable = msgSetListRequest.request();

        observable.subscribeOn(Schedulers.computation()) // 指定 subscribe() 发生在计算线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                .subscribe(new Consumer<SettingModel>() {
                    @Override
                    public void accept(SettingModel settingModel) throws Exception {
                        SPUtil.putString("MSG_WARN_TYPE" + user.Account, settingModel.SettingValue);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Allows one retry of a failed unbind per component instance and is never reset. After that, a
     * reported failure takes neither branch and leaves clientID stored.
     */
    private boolean bindOnece = true;
    @SuppressLint("CheckResult")
    private void undoGetui() {
        // An empty stored clientID means there is nothing to unbind, so no request is sent.
        String clientID = SPUtil.getString("clientID", "");
        if (!clientID.isEmpty()) {
            final User data = CC.obtainBuilder("component_user").setActionName("user_get_user")
                    .build().call().getDataItem("user_key_user");
            if (data != null) {
                BindGetuiRequest request = new BindGetuiRequest();
                Map<String, String> params = new HashMap<>();
                params.put("UserId", data.UserId);
                params.put("clientID", clientID);
                params.put("pushToken", "close");
                params.put("Account", data.Account);
                params.put("password", Md5Util.encode(data.password));
                request.addParams(params);
                Flowable<String> observable = request.request();

                // There is no observeOn, so both callbacks run on a computation thread.
                observable.subscribeOn(Schedulers.computation()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String baseModel) throws Exception {
                        BaseModel model = new Gson().fromJson(baseModel, BaseModel.class);
                        if (!model.IsSuccess && bindOnece) {
                            // 解绑失败时重试一次
                            bindOnece = false;
                            // The retry reads clientID and the user again and sends a new request;
                            // the failure log comes after the retry call.
                            undoGetui();
                            LogUtil.e("个推解绑失败");
                        } else if (model.IsSuccess) {
                            LogUtil.e("个推解绑成功");
                            // Clearing clientID makes later calls stop at the empty check.
                            SPUtil.putString("clientID", "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
            }
        }
    }
}

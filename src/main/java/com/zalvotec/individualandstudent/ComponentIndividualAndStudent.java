/*
 * Acts as a CC component that other modules invoke by action name to open the call, monitor or
 * member-management screens for a selected device. Each onCall reads the device from the call's
 * parameters and fetches the current user synchronously from the user component, then switches on
 * the action name. The call and monitor actions send a network request, and its result, delivered
 * on the main thread, decides which activity to open. The shared canClick flag blocks a new
 * request until the previous one's callback resets it. A success result is sent once the switch
 * ends, without waiting for either request.
 */
package com.zalvotec.individualandstudent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.base.widget.LoadingDialog;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentGetDevicePhoneNumRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentGetFamilyMemberListRequest;
import com.zalvotec.individualandstudent.ui.IASDevicePhoneNumEditActivity;
import com.zalvotec.individualandstudent.ui.IASMakeCallDialogActivity;
import com.zalvotec.individualandstudent.ui.IASMakeMonitorDialogActivity;
import com.zalvotec.individualandstudent.ui.IASMemberManagerActivity;
import com.zalvotec.individualandstudent.ui.IASMemberPhoneEditActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ComponentIndividualAndStudent implements IComponent {

    /**
     * Created and shown only for the make-call action. It is kept as a field so the asynchronous
     * callbacks can dismiss it; each new request replaces it with a fresh dialog.
     */
    private LoadingDialog loadingDialog;
    //多次点击限制
    private boolean canClick = true;

    /**
     * CC routes a call here only when the caller uses exactly this name.
     */
    @Override
    public String getName() {
        return "component_individual_and_student";
    }

    /**
     * Returns false after having already sent the result through CC.sendCCResult, so the caller
     * gets success immediately and never sees whether the request or the screen launch worked. An
     * unknown action name matches no case and still reports success.
     */
    @Override
    public boolean onCall(final CC cc) {
        final Context context = cc.getContext();
        //拿到设备信息与用户信息
        final Device mDevice = (Device) cc.getParamItem("map_key_selected_device");
        // Blocking call to the user component. If it yields no user, mUser is null and every
        // action below does nothing.
        CCResult result = CC.obtainBuilder("component_user").setActionName("user_get_user").build().call();
        final User mUser = (User) result.getDataItem("user_key_user");

        switch (cc.getActionName()) {
            case "individual_and_student_make_call":
                // All three conditions must hold; a missing device or user, or a request still in
                // flight, silently skips the action.
                if (mDevice != null && mUser != null && canClick) {
                    // Cleared before the request is sent, so a second call that arrives before the
                    // callback runs is rejected.
                    canClick = false;
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    //获取拨号号码
                    IndividualAndStudentGetDevicePhoneNumRequest individualAndStudentGetDevicePhoneNumRequest = new IndividualAndStudentGetDevicePhoneNumRequest();
                    individualAndStudentGetDevicePhoneNumRequest.addParams("id", String.valueOf(mDevice.TerId));
                    individualAndStudentGetDevicePhoneNumRequest.addParams("key", "YOUR_API_KEY"
                            );
                    // The request runs on the computation scheduler and its result is observed on
                    // the main thread, so the dialog and startActivity calls in the callbacks run
                    // on the UI thread.
                    individualAndStudentGetDevicePhoneNumRequest.request().subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String result) throws Exception {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // A null or empty number sends the user to the screen for
                                    // setting the device's number. Any other value is passed on as
                                    // the number to dial.
                                    if (TextUtils.isEmpty(result)) {//如果返回电话为空，进入设置设备号码界面
                                        Intent intent = new Intent(context, IASDevicePhoneNumEditActivity.class);
                                        intent.putExtra("map_key_selected_device", mDevice);
                                        intent.putExtra("user_key_user", mUser);
                                        // The context comes from the CC call and may not be an
                                        // Activity, and Android requires this flag to start an
                                        // activity from a non-Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, IASMakeCallDialogActivity.class);
                                        intent.putExtra("phoneNum", result);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    canClick = true;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // On failure no screen opens; the user only sees the
                                    // network-error toast, and the flag is reset so they can
                                    // retry.
                                    ToastHelper.showToast(context.getString(R.string.ias_toast_network_error));
                                    canClick = true;
                                }
                            });
                }
                break;
            case "individual_and_student_monitor":
                // Unlike make-call, this path shows no loading dialog while the request runs.
                if (mDevice != null && mUser != null && canClick) {
                    canClick = false;
                    //请求家庭成员接口
                    IndividualAndStudentGetFamilyMemberListRequest individualAndStudentGetFamilyMemberListRequest = new IndividualAndStudentGetFamilyMemberListRequest();
                    individualAndStudentGetFamilyMemberListRequest.addParams("terid", String.valueOf(mDevice.TerId));
                    individualAndStudentGetFamilyMemberListRequest.addParams("key", "YOUR_API_KEY");
                    individualAndStudentGetFamilyMemberListRequest.addParams("ver", "20180823");
                    individualAndStudentGetFamilyMemberListRequest.request().subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ArrayList<FamilyModel>>() {
                                @Override
                                public void accept(ArrayList<FamilyModel> mFamilyList) throws Exception {
                                    //家庭成员信息获取成功并且有成员
                                    if (mFamilyList != null && mFamilyList.size() > 0) {
                                        String mFamilyNumber = "";
                                        // The role string is read from resources and matched
                                        // against the user's RoleCodes. Only users holding it take
                                        // this path, which looks at entry 0 alone.
                                        if (mUser.RoleCodes != null && mUser.RoleCodes.contains(context.getResources().getString(R.string.ias_user_role_imei))) {
                                            // Entry 0 without a full phone number cannot be used
                                            // to monitor. Its edit screen is opened with operate
                                            // role 2 and isYourself true.
                                            if (TextUtils.isEmpty(mFamilyList.get(0).getFamily_phoneNum())) {
                                                //进入账号号码设置页面
                                                Intent intent = new Intent(context, IASMemberPhoneEditActivity.class);
                                                intent.putExtra("mFamilyList", mFamilyList);
                                                intent.putExtra("mFamilyIndex", 0);
                                                intent.putExtra("mOperateRole", 2);//管理员
                                                intent.putExtra("isYourself", true);//是自己
                                                intent.putExtra("terId", mDevice.TerId);
                                                intent.putExtra("account", mUser.Account);
                                                intent.putExtra("password", mUser.password);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            } else {
                                                //优先使用短号码
                                                if (TextUtils.isEmpty(mFamilyList.get(0).getFamily_short_num())) {
                                                    mFamilyNumber = mFamilyList.get(0).getFamily_phoneNum();
                                                } else {
                                                    mFamilyNumber = mFamilyList.get(0).getFamily_short_num();

                                                }
                                                Intent intent = new Intent(context, IASMakeMonitorDialogActivity.class);
                                                intent.putExtra("map_key_selected_device", mDevice);
                                                intent.putExtra("user_key_user", mUser);
                                                intent.putExtra("mFamilyList", mFamilyList);
                                                intent.putExtra("mFamilyNumber", mFamilyNumber);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            // Picks the member whose full phone number equals the
                                            // user's account, preferring that member's short
                                            // number. If several members match, the last one wins.
                                            // If none match, mFamilyNumber stays "".
                                            for (FamilyModel family : mFamilyList) {
                                                if (mUser.Account.equals(family.getFamily_phoneNum())) {
                                                    if (TextUtils.isEmpty(family.getFamily_short_num())) {
                                                        mFamilyNumber = family.getFamily_phoneNum();
                                                    }else{
                                                        mFamilyNumber = family.getFamily_short_num();
                                                    }
                                                }
                                            }
                                            //经销商使用第一个家庭成员的号码
                                            if ("agent".equals(mUser.Role)) {
                                                if (TextUtils.isEmpty(mFamilyList.get(0).getFamily_phoneNum())) {
                                                    mFamilyNumber = "";
                                                } else {
                                                    mFamilyNumber = mFamilyList.get(0).getFamily_phoneNum();
                                                }
                                            }

                                            // Opened even when mFamilyNumber is "", passing the
                                            // full list along with the chosen number.
                                            Intent intent = new Intent(context, IASMakeMonitorDialogActivity.class);
                                            intent.putExtra("map_key_selected_device", mDevice);
                                            intent.putExtra("user_key_user", mUser);
                                            intent.putExtra("mFamilyList", mFamilyList);
                                            intent.putExtra("mFamilyNumber", mFamilyNumber);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }

                                    } else {
                                        //家庭成员列表为空按单人逻辑走
                                        if (mFamilyList == null) mFamilyList = new ArrayList<FamilyModel>();
                                        if (mFamilyList.size() < 1) {
                                            // The placeholder has sort 1 and the main-guardian
                                            // name, so the edit screen receives one administrator
                                            // entry at index 0 to fill in.
                                            FamilyModel family = new FamilyModel();
                                            family.setSort(1);//设置为管理员 0普通家庭成员 1=管理员
                                            family.setFamily_name(context.getResources().getString(R.string.text_main_guardian));
                                            mFamilyList.add(family);
                                        }
                                        //进入账号号码设置页面
                                        Intent intent = new Intent(context, IASMemberPhoneEditActivity.class);
                                        intent.putExtra("mFamilyList", mFamilyList);
                                        intent.putExtra("mFamilyIndex", 0);
                                        intent.putExtra("mOperateRole", 2);//管理员
                                        intent.putExtra("isYourself", true);//是自己
                                        intent.putExtra("terId", mDevice.TerId);
                                        intent.putExtra("account", mUser.Account);
                                        intent.putExtra("password", mUser.password);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    // Reset only on this success path after the chosen screen
                                    // starts. The error callback below resets it too.
                                    canClick = true;
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ToastHelper.showToast(context.getString(R.string.ias_toast_network_error));
                                    canClick = true;
                                }
                            });
                }
                break;

            // No request and no canClick guard here: the screen opens directly whenever both
            // device and user are present.
            case "individual_and_student_open_member_manager":
                if (mDevice != null && mUser != null) {
                    Intent intent = new Intent(context, IASMemberManagerActivity.class);
                    intent.putExtra("map_key_selected_device", mDevice);
                    intent.putExtra("user_key_user", mUser);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
        // Sent synchronously for the make-call, monitor and member-manager actions alike, before
        // their callbacks have run.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

}

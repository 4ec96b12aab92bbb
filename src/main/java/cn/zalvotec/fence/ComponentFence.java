/*
 * Serves four actions by name for the CC component router: fetching a device's fence, deleting and
 * creating a one-key fence, and opening the fence list screen. The three network actions read
 * their inputs from the call's parameters and run the request on the computation scheduler. They
 * report back later through CC.sendCCResult with the call id and make onCall return true. Opening
 * the list, and any unknown action, send success at once and return false.
 */
package cn.zalvotec.fence;

import android.content.Context;
import android.content.Intent;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.DeviceFence;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.fence.data.remote.DeleteOneKeyFenceRequest;
import cn.zalvotec.fence.data.remote.DeviceFenceRequest;
import cn.zalvotec.fence.data.remote.SaveOneKeyFenceRequest;
import cn.zalvotec.fence.data.remote.request.DeleteFenceModel;
import cn.zalvotec.fence.data.remote.request.SaveFenceModel;
import cn.zalvotec.fence.ui.FenceListActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ComponentFence implements IComponent {
    @Override
    public String getName() {
        return "component_fence";
    }

    @Override
    public boolean onCall(final CC cc) {
        boolean result = false;
        switch (cc.getActionName()) {
            // 获取当前设备电子围栏信息
            case "fence_get_fence_by_terid":
                Device device = (Device) cc.getParamItem("map_key_selected_device");
                Map<String, String> params = new HashMap<>();
                // The device's TerId is sent as a string under the key Terid.
                params.put("Terid", String.valueOf(device.TerId));

                DeviceFenceRequest deviceFenceRequest = new DeviceFenceRequest();
                deviceFenceRequest.addParams(params);
                deviceFenceRequest.request().subscribeOn(Schedulers.computation()).subscribe(new Consumer<DeviceFence>() {
                    @Override
                    public void accept(DeviceFence deviceFenceModel) throws Exception {
                        if (deviceFenceModel.IsSuccess) {
                            // On success the whole DeviceFence is returned under
                            // fence_key_device_fence; if IsSuccess is false, the server's Msg
                            // becomes the error text.
                            CC.sendCCResult(cc.getCallId(), CCResult.success("fence_key_device_fence", deviceFenceModel));
                        } else {
                            CC.sendCCResult(cc.getCallId(), CCResult.error(deviceFenceModel.Msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures are logged and forwarded as an error carrying the
                        // exception message.
                        LogUtil.e(throwable.getMessage());
                        CC.sendCCResult(cc.getCallId(), CCResult.error(throwable.getMessage()));
                    }
                });
                result = true;
                break;

            // 主动删除围栏信息
            case "fence_delete_one_key_fence":
                User user = (User) cc.getParamItem("user_key_user");
                Device device1 = (Device) cc.getParamItem("map_key_selected_device");

                DeleteOneKeyFenceRequest deleteOneKeyFenceRequest = new DeleteOneKeyFenceRequest();
                DeleteFenceModel deleteFenceModel = new DeleteFenceModel();
                deleteFenceModel.account = user.Account;
                // The fence id comes from the fence data already attached to the selected device.
                deleteFenceModel.id = device1.deviceFence.fence.FenceId;
                // The password is sent as its MD5 hash, not as entered.
                deleteFenceModel.password = Md5Util.encode(user.password);
                deleteOneKeyFenceRequest.addJsonParam(new Gson().toJson(deleteFenceModel));
                deleteOneKeyFenceRequest.request().subscribeOn(Schedulers.computation()).subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        if (baseModel.IsSuccess) {
                            CC.sendCCResult(cc.getCallId(), CCResult.success());
                        } else {
                            CC.sendCCResult(cc.getCallId(), CCResult.error(baseModel.Msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(throwable.getMessage()));
                    }
                });
                result = true;
                break;

            // 一键设置超区域报警
            case "fence_set_one_key_fence":
                User user1 = (User) cc.getParamItem("user_key_user");
                Device device2 = (Device) cc.getParamItem("map_key_selected_device");

                SaveOneKeyFenceRequest saveOneKeyFenceRequest = new SaveOneKeyFenceRequest();
                SaveFenceModel saveFenceModel = new SaveFenceModel();
                saveFenceModel.TerId = device2.TerId;
                // The new fence is named after the device's IMEI.
                saveFenceModel.FenceName = device2.IMEI;
                // The is_bai_du preference, true by default, picks which coordinate pair and
                // region field are filled, and only one of BRegion and MRegion is set; for example
                // 116.4 and 39.9 give "116.4,39.9;300".
                if (SPUtil.getBoolean("is_bai_du", true)) {
                    saveFenceModel.BRegion = device2.BLongitude + "," + device2.BLatitude + ";300";
                } else {
                    saveFenceModel.MRegion = device2.MLongitude + "," + device2.MLatitude + ";300";
                }
                saveFenceModel.AlarmType = 2;
                saveFenceModel.account = user1.Account;
                saveFenceModel.password = Md5Util.encode(user1.password);
                saveOneKeyFenceRequest.addJsonParam(new Gson().toJson(saveFenceModel));
                saveOneKeyFenceRequest.request().subscribeOn(Schedulers.computation()).subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        if (baseModel.IsSuccess) {
                            CC.sendCCResult(cc.getCallId(), CCResult.success());
                        } else {
                            CC.sendCCResult(cc.getCallId(), CCResult.error(baseModel.Msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(throwable.getMessage()));
                    }
                });
                result = true;
                break;

            // 打开电子围栏界面, 随后直接返回成功
            case "fence_open_fence_list":
                // FLAG_ACTIVITY_NEW_TASK is needed because the context from CC may not be an
                // Activity, and starting an activity from a non-Activity context requires a new
                // task.
                Context context = cc.getContext();
                Device device3 = (Device) cc.getParamItem("map_key_selected_device");

                Intent intent = new Intent(context, FenceListActivity.class);
                intent.putExtra("map_key_selected_device", device3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            // There is no break above, so opening the list falls into this branch, which sends
            // success at once while result stays false.
            default:
                CC.sendCCResult(cc.getCallId(), CCResult.success());
                break;
        }
        return result;
    }
}

package cn.zalvotec.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.device.data.remote.CollectDeviceListRequest;
import cn.zalvotec.device.data.remote.DeviceDigitalRequest;
import cn.zalvotec.device.data.remote.DeviceICCIDRequest;
import cn.zalvotec.device.data.remote.GetAppFunctionListRequest;
import cn.zalvotec.device.data.remote.model.BottomMenuModel;
import cn.zalvotec.device.data.remote.model.DeviceListModel;
import cn.zalvotec.device.ui.DeviceInfoActivity;
import cn.zalvotec.device.ui.DeviceListActivity;
import cn.zalvotec.device.ui.SearchActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Component registered under "component_device": opens the device screens and answers the device
 * look-ups (location, function menu, address, collected devices, data-SIM page) of the other
 * components.
 */
public class ComponentDevice implements IComponent {

    @Override
    public String getName() {
        return "component_device";
    }

    @Override
    public boolean onCall(CC cc) {
        Context context = cc.getContext();
        switch (cc.getActionName()) {
            case "device_open_device_list":
                // DeviceListActivity answers this call itself from onDestroy.
                openScreen(context, new Intent(context, DeviceListActivity.class).putExtra("callId", cc.getCallId()));
                return true;
            case "device_open_device_search":
                // Without "AGENT_LIST" the search screen looks for devices; it answers from onDestroy.
                openScreen(context, new Intent(context, SearchActivity.class).putExtra("callId", cc.getCallId()));
                return true;
            case "device_open_device_info":
                Device selected = cc.getParamItem("map_key_selected_device");
                openScreen(context, new Intent(context, DeviceInfoActivity.class).putExtra("map_key_selected_device", selected));
                break;
            case "component_web_show_liuliangka":
                getLiuLiangKaUrl(cc);
                return true;
            case "device_get_device_digital_by_terid":
                getDeviceDigital(cc);
                return true;
            case "device_get_device_info_by_terid":
                pushDeviceDigital(cc);
                break;
            case "device_get_device_bottommenu_by_terid":
                pushBottomMenu(cc);
                break;
            case "device_get_address_by_latlng":
                getAddress(cc);
                return true;
            case "device_get_collect_device_list_by_user":
                pushCollectDeviceList(cc);
                break;
            default:
                CC.sendCCResult(cc.getCallId(), CCResult.error("unsupported action: " + cc.getActionName()));
                return false;
        }
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;
    }

    private void openScreen(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static long timeoutOf(CC cc) {
        Object timeout = cc.getParamItem("persistent_timeout");
        return timeout instanceof Number ? ((Number) timeout).longValue() : 0L;
    }

    @SuppressLint("CheckResult")
    private void getLiuLiangKaUrl(final CC cc) {
        final String appName = cc.getParamItem("web_key_app_name");
        Object terId = cc.getParamItem("web_key_device_id");
        DeviceICCIDRequest request = new DeviceICCIDRequest();
        request.addParams("id", String.valueOf(terId));
        request.addParams("key", "YOUR_API_KEY");
        request.request()
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String iccid) throws Exception {
                        if (iccid.isEmpty()) {
                            CC.sendCCResult(cc.getCallId(), CCResult.error("ICCID is null"));
                        } else {
                            // The data-SIM page is served beside the API, keyed by the card's ICCID.
                            String url = RequestT.sBaseUrl + "liuliangka/index?iccid=" + Uri.encode(iccid)
                                    + "&appName=" + Uri.encode(appName == null ? "" : appName);
                            CC.sendCCResult(cc.getCallId(), CCResult.success("web_key_url", url));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(String.valueOf(throwable.getMessage())));
                    }
                });
    }

    private static DeviceDigitalRequest digitalRequest(Device device) {
        DeviceDigitalRequest request = new DeviceDigitalRequest();
        request.addParams("id", Long.toString(device.TerId));
        request.addParams("key", "YOUR_API_KEY");
        return request;
    }

    @SuppressLint("CheckResult")
    private void getDeviceDigital(final CC cc) {
        Device device = cc.getParamItem("map_key_selected_device");
        digitalRequest(device).request()
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Device>() {
                    @Override
                    public void accept(Device digital) throws Exception {
                        if (digital.isSuccess) {
                            CC.sendCCResult(cc.getCallId(), CCResult.success("device_key_device_digital", digital));
                        } else {
                            CC.sendCCResult(cc.getCallId(), CCResult.error(""));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(String.valueOf(throwable.getMessage())));
                    }
                });
    }

    /**
     * Each location (a cached one first, within the caller's window) goes to the main map.
     */
    @SuppressLint("CheckResult")
    private void pushDeviceDigital(CC cc) {
        Device device = cc.getParamItem("map_key_selected_device");
        digitalRequest(device).request(true, timeoutOf(cc))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Device>() {
                    @Override
                    public void accept(Device digital) throws Exception {
                        if (digital.isSuccess) {
                            CC.obtainBuilder("component_dynamic_main_map")
                                    .setActionName("dynamic_main_map_receive_device")
                                    .addParam("device_key_device_digital", digital)
                                    .build()
                                    .call();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Fills the selected device's function menu, then hands the device back to the main screen,
     * which rebuilds its bottom menu from it.
     */
    @SuppressLint("CheckResult")
    private void pushBottomMenu(CC cc) {
        final Device device = cc.getParamItem("map_key_selected_device");
        GetAppFunctionListRequest request = new GetAppFunctionListRequest();
        request.addParams("key", "YOUR_APP_KEY");
        request.addParams("terId", Long.toString(device.TerId));
        request.addParams("ver", "20181206");
        request.request(true, timeoutOf(cc))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BottomMenuModel>() {
                    @Override
                    public void accept(BottomMenuModel bottomMenuModel) throws Exception {
                        if (bottomMenuModel.isSuccess && bottomMenuModel.AppFunList != null) {
                            device.menu = bottomMenuModel.AppFunList;
                            CC.obtainBuilder("component_dynamic_main")
                                    .setActionName("dynamic_main_receive_selected_device")
                                    .addParam("map_key_selected_device", device)
                                    .build()
                                    .call();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void getAddress(final CC cc) {
        String latLng = cc.getParamItem("device_key_latlog");
        String[] parts = latLng == null ? new String[0] : latLng.split(",");
        if (parts.length < 2) {
            CC.sendCCResult(cc.getCallId(), CCResult.error("no position"));
            return;
        }
        StringRequest request = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/geocoder/GetAddrByCulture";
            }
        };
        request.addParams("lat", parts[0].trim());
        request.addParams("lng", parts[1].trim());
        request.addParams("poiCount", "2");
        request.addParams("key", "YOUR_API_KEY");
        request.request()
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The address comes as a JSON string; a bare "404" (or another failed
                        // request's code) means none was found.
                        String address = s == null ? "" : s.replace("\"", "").trim();
                        if (s == null || !s.startsWith("\"") || address.isEmpty()) {
                            CC.sendCCResult(cc.getCallId(), CCResult.error("no address"));
                        } else {
                            CC.sendCCResult(cc.getCallId(), CCResult.success("device_key_device_address", address));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CC.sendCCResult(cc.getCallId(), CCResult.error(String.valueOf(throwable.getMessage())));
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void pushCollectDeviceList(CC cc) {
        User user = cc.getParamItem("user_key_user");
        CollectDeviceListRequest request = new CollectDeviceListRequest();
        request.addParams("pageIndex", "1");
        request.addParams("pageSize", "1000");
        request.addParams("account", user.Account);
        request.addParams("password", Md5Util.encode(user.password));
        request.addParams("agentId", "0");
        // Condition 1 asks for the devices the user follows.
        request.addParams("Condition", "1");
        request.request(true, timeoutOf(cc))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceListModel>() {
                    @Override
                    public void accept(DeviceListModel model) throws Exception {
                        if (model.Items != null) {
                            List<Device> deviceList = new ArrayList<>(model.Items);
                            CC.obtainBuilder("component_dynamic_main_map")
                                    .setActionName("dynamic_main_map_receive_devicelist")
                                    .addParam("device_key_device_list", deviceList)
                                    .build()
                                    .call();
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

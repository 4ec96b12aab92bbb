package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.DeviceListModel;

public class DeviceListRequest extends NetRequest<DeviceListModel> {

    @Override
    protected DeviceListModel onRequestFinish(String result) {
        DeviceListModel deviceListModel = gson.fromJson(result, DeviceListModel.class);
        // A reply that carries a page of devices counts as a success; one without (a refused
        // account, for example) is a failure.
        deviceListModel.IsSuccess = deviceListModel.Items != null;
        return deviceListModel;
    }

    @Override
    protected DeviceListModel onRequestError(int code, String message) {
        DeviceListModel deviceListModel = new DeviceListModel();
        // Failure returns an empty model with IsSuccess false; Items stays null.
        deviceListModel.IsSuccess = false;
        return deviceListModel;
    }

    @Override
    public String getUrl() {
        return "api/ter/GetPagingByUser";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

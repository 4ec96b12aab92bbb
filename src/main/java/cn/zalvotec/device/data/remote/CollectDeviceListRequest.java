/*
 * Requests a page of collected devices and parses it into DeviceListModel. An error still returns
 * a model, with Msg holding the error message.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.DeviceListModel;

public class CollectDeviceListRequest extends NetRequest<DeviceListModel> {

    @Override
    protected DeviceListModel onRequestFinish(String result) {
        // IsSuccess is not set here, so on success it comes only from the reply's own JSON.
        DeviceListModel deviceModel = gson.fromJson(result, DeviceListModel.class);
        return deviceModel;
    }

    @Override
    protected DeviceListModel onRequestError(int code, String message) {
        DeviceListModel model = new DeviceListModel();
        model.Msg = message;
        return model;
    }

    @Override
    public String getUrl() {
        return "api/ter/GetCollectionPagingByUser";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

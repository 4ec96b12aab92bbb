/*
 * Fetches a device's full detail record and parses it into DeviceInfoModel, marking the result
 * with isSuccess true or false.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;

public class DeviceInfoRequest extends NetRequest<DeviceInfoModel> {

    @Override
    protected DeviceInfoModel onRequestFinish(String result) {
        DeviceInfoModel deviceInfoModel = gson.fromJson(result, DeviceInfoModel.class);
        // isSuccess is not in the reply; it is set here so callers can tell a parsed record from
        // the empty one built on error.
        deviceInfoModel.isSuccess = true;
        return deviceInfoModel;
    }

    @Override
    protected DeviceInfoModel onRequestError(int code, String message) {
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        deviceInfoModel.isSuccess = false;
        return deviceInfoModel;
    }

    @Override
    public String getUrl() {
        return "api/ter/GetDetail";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

/*
 * Fetches a device's status into DeviceStatus. An error yields a freshly constructed DeviceStatus
 * with no field set by this request, so nothing here marks it as failed.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.bean.DeviceStatus;
import cn.zalvotec.base.network.NetRequest;

public class DeviceStatusRequest extends NetRequest<DeviceStatus> {

    @Override
    protected DeviceStatus onRequestFinish(String result) {
        DeviceStatus deviceStatus = gson.fromJson(result, DeviceStatus.class);
        return deviceStatus;
    }

    @Override
    protected DeviceStatus onRequestError(int code, String message) {
        DeviceStatus deviceStatus = new DeviceStatus();
        return deviceStatus;
    }

    @Override
    public String getUrl() {
        return "api/ter/GetTerStatus";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

/*
 * Fetches a device's location record into Device and stamps isSuccess true on a parsed reply or
 * false on an error, so callers test that flag rather than null.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.network.NetRequest;

public class DeviceDigitalRequest extends NetRequest<Device> {

    @Override
    protected Device onRequestFinish(String result) {
        Device device = gson.fromJson(result, Device.class);
        device.isSuccess = true;
        return device;
    }

    @Override
    protected Device onRequestError(int code, String message) {
        // The fallback Device has only isSuccess set; every other field stays at its default.
        Device device = new Device();
        device.isSuccess = false;
        return device;
    }

    @Override
    public String getUrl() {
        return "api/ter/GetTerLocation";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

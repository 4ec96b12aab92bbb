/*
 * Fetches the device fence data and maps both the reply and any error to a DeviceFence. The key
 * parameter is added in the constructor, so every instance sends it.
 */
package cn.zalvotec.fence.data.remote;

import cn.zalvotec.base.bean.DeviceFence;
import cn.zalvotec.base.network.NetRequest;

import java.util.HashMap;
import java.util.Map;

public class DeviceFenceRequest extends NetRequest<DeviceFence> {

    public DeviceFenceRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        addParams(params);
    }

    @Override
    protected DeviceFence onRequestFinish(String result) {
        DeviceFence deviceFenceModel = gson.fromJson(result, DeviceFence.class);
        return deviceFenceModel;
    }

    @Override
    protected DeviceFence onRequestError(int code, String message) {
        DeviceFence deviceFenceModel = new DeviceFence();
        deviceFenceModel.IsSuccess = false;
        deviceFenceModel.Msg = message;
        return deviceFenceModel;
    }

    @Override
    public String getUrl() {
        return "api/fence/GetFenceKey";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }


}

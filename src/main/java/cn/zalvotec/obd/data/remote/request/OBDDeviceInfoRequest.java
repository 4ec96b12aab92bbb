/*
 * Fetches one device's OBD snapshot and maps the JSON object body onto OBDDeviceInfoModel with the
 * inherited Gson instance.
 */
package cn.zalvotec.obd.data.remote.request;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.obd.data.remote.model.OBDDeviceInfoModel;

public class OBDDeviceInfoRequest extends NetRequest<OBDDeviceInfoModel> {
    @Override
    public String getUrl() {
        return "api/car/getobdinfo";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected OBDDeviceInfoModel onRequestFinish(String result) {

        // Only a body starting with "{" is parsed. Anything else, such as "[]" or plain text,
        // gives an all-default model instead of null.
        if (result.startsWith("{")) {
            OBDDeviceInfoModel obdDeviceInfoModel = gson.fromJson(result, OBDDeviceInfoModel.class);
            return obdDeviceInfoModel;
        } else {
            return new OBDDeviceInfoModel();
        }
    }

    @Override
    protected OBDDeviceInfoModel onRequestError(int errorCode, String msg) {
        return new OBDDeviceInfoModel();
    }
}

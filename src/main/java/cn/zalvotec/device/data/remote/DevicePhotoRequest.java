/*
 * Fetches a device's picture list as DevicePhotoModel entries; an error or a reply of exactly "[]"
 * gives an empty ArrayList instead of going through Gson.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.DevicePhotoModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DevicePhotoRequest extends NetRequest<List<DevicePhotoModel>> {

    @Override
    public String getUrl() {
        return "api/CustomerInfo/GetPictureList";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected List<DevicePhotoModel> onRequestFinish(String result) {
        List<DevicePhotoModel> list;
        // result must be non-null, since equals is called on it; an empty array written with
        // spaces still goes through Gson.
        if (result.equals("[]")) {
            list = new ArrayList<>();
        } else {
            list = gson.fromJson(result, new TypeToken<List<DevicePhotoModel>>() {
            }.getType());
        }
        return list;
    }

    @Override
    protected List<DevicePhotoModel> onRequestError(int code, String message) {
        List<DevicePhotoModel> list = new ArrayList<>();
        return list;
    }

}

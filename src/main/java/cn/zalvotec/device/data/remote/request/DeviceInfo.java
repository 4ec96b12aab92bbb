package cn.zalvotec.device.data.remote.request;

import cn.zalvotec.device.data.remote.model.DeviceInfoModel;

/**
 * Body of the device saves (api/ter/put and api/ter/putcar), written out with Gson; fields left
 * null are not sent.
 */
public class DeviceInfo {

    public String account;
    public String password;
    public int TerId;
    public String TerName;
    public DeviceInfoModel.CarBean model;
}

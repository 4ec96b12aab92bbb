/*
 * Plain holder for a setting save: key and value with account credentials and a device id.
 */
package cn.zalvotec.msg.data.remote.request;

public class SaveSettingModel {

    public String key;
    public String account;
    public String password;
    public String DeviceId;
    public String settingValue;


}

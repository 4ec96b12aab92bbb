/*
 * One user setting as code, name and value, tied to a device id and user id.
 */
package cn.zalvotec.msg.data.remote.model;

public class SettingModel {

    public String SettingCode;
    public String SettingName;
    public String SettingValue;
    public String DeviceId;
    public int UserId;


}

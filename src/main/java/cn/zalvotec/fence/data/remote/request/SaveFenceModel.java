/*
 * Request body for creating a fence, serialised with Gson. The save path fills only one of BRegion
 * or MRegion.
 */
package cn.zalvotec.fence.data.remote.request;

/**
 * 保存一键设防围栏
 */

public class SaveFenceModel {

    public String account;
    public String password;
    public String FenceName;
    public String BRegion;
    public String MRegion;
    public long TerId;
    public int AlarmType;
}

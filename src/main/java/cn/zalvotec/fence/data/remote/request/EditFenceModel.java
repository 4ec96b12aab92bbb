/*
 * Request body for editing a fence, which FenceAddEditActivity serialises with Gson. The nested
 * ModelBean carries the fence itself, and only one of BRegion or MRegion gets filled.
 */
package cn.zalvotec.fence.data.remote.request;

/**
 * 编辑围栏
 */

public class EditFenceModel {

    public String    account;
    public String    password;
    public int       alarmType;
    public long      terId;
    public ModelBean model;

    public static class ModelBean {

        public int    FenceId;
        public String Name;
        public String FenceType;
        public String BRegion;
        public String MRegion;
        public String CreateUser;
        public String UpdateUser;
    }
}

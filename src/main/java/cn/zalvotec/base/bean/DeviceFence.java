package cn.zalvotec.base.bean;

import cn.zalvotec.base.base.BaseModel;

public class DeviceFence extends BaseModel{

    public Fence fence;
    public TerOrder terOrder;
    /**
     * Nested payload of the same type, so fence and terOrder may sit on this object or on
     * ExtraData.
     */
    public DeviceFence ExtraData;

    public static class Fence{

        public int FenceId;
        public String Name;
        public int FenceType;
        public String BRegion;
        public String MRegion;
        public String CreateUser;
        public String CreateTime;
        public Object UpdateUser;
        public String UpdateTime;
        public Object Remark;
        public int TerCount;

    }

    public static class TerOrder{
        /**
         * TerId	int	终端Id
         IMEI	string	IMEI号
         OrderCode	string	命令代码
         OrderValue	string	命令内容
         ResponseTime	string	应答时间
         */
        public int TerId;
        public String IMEI;
        public String OrderCode;
        public String OrderValue;
        public String ResponseTime;
    }
}

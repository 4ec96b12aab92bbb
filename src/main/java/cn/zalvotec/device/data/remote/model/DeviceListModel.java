/*
 * Holds one page of devices plus paging counters, on top of BaseModel's IsSuccess and Msg, which
 * the list requests set or fill on error.
 */
package cn.zalvotec.device.data.remote.model;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.Device;

import java.util.List;

public class DeviceListModel extends BaseModel {

    public int ItemsPerPage;
    public Object Context;
    public int TotalItems;
    public int CurrentPage;
    public int TotalPages;
    public List<Device> Items;
    public String type;
}

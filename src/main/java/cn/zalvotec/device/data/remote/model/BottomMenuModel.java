/*
 * Parsed reply for the app function list; isSuccess is set by the request, not the JSON.
 */
package cn.zalvotec.device.data.remote.model;

import cn.zalvotec.base.bean.Menu;

import java.util.List;

public class BottomMenuModel {

    public boolean isSuccess;
    public List<Menu> AppFunList;

}

/*
 * Holds one fence list entry: its alarm type, fence id and fence details.
 */
package cn.zalvotec.fence.data.remote.model;

import cn.zalvotec.base.bean.FenceBean;

/**
 * 围栏列表
 */

public class FenceListModel {

    public int           AlarmType;
    public int           FenceId;
    public FenceBean Fence;
}

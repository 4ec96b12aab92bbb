package cn.zalvotec.device.data.local;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 主设备
 */
@Entity(tableName = "tb_parent_data")
public class ParentBean {
    /**
     * As in AgentBean, 0 means unassigned and lets SQLite allocate the id on insert.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int _id;// 数据库id
    public int agentid;// 代理设备id

    public ParentBean(int agentid) {
        this.agentid = agentid;
    }
}

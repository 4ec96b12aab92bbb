package cn.zalvotec.device.data.local;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 代理设备
 */
@Entity(tableName = "tb_agent_data")
public class AgentBean {
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int _id;// 数据库id
    public int agentid;// 代理设备id
    public int state;// 状态

    /**
     * Leaves _id at 0, which the insert maps to NULL so SQLite assigns a key.
     */
    public AgentBean(int agentid, int state) {
        this.agentid = agentid;
        this.state = state;
    }
}

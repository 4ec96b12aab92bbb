/*
 * Room entity for table tb_net_data, one row per string key, holding a nullable string value and a
 * long timestamp. The key is the non-null primary key, so a second row with the same key conflicts
 * with the first.
 */
package cn.zalvotec.base.mykvdb;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "tb_net_data")
public class KVBean {

    /**
     * 主键
     */
    @PrimaryKey
    @NonNull
    private String vkey;

    /**
     * 数据
     */
    private String vvalue;

    /**
     * 缓存时间
     */
    private long timeStamp;

    /**
     * Room ignores this constructor and builds rows through the three-argument one; beans made
     * here keep timeStamp at 0 unless setTimeStamp is called.
     */
    @Ignore
    public KVBean(@NonNull String vkey, String vvalue) {
        this.vkey = vkey;
        this.vvalue = vvalue;
    }

    public KVBean(@NonNull String vkey, String vvalue, long timeStamp) {
        this.vkey = vkey;
        this.vvalue = vvalue;
        this.timeStamp = timeStamp;
    }

    @NonNull
    public String getVkey() {
        return vkey;
    }

    public void setVkey(@NonNull String vkey) {
        this.vkey = vkey;
    }

    public String getVvalue() {
        return vvalue;
    }

    public void setVvalue(String vvalue) {
        this.vvalue = vvalue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

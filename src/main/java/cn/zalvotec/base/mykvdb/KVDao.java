/*
 * Room data-access contract for tb_net_data: a replacing insert, deletes by bean or by key that
 * return the affected row count, and a one-shot or observable lookup by key.
 */
package cn.zalvotec.base.mykvdb;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface KVDao {

    /**
     * 更新数据
     * <p>
     * OnConflictStrategy.REPLACE：
     * 如果已经存在就替换旧值。这可能导致其他一些值被删除，
     * 因为如果这会导致任何约束被违反。
     * </p>
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKV(KVBean kvBean);

    /**
     * 删除单个数据
     */
    @Delete
    int deleteKV(KVBean kvBean);

    /**
     * 删除指定key的数据
     */
    @Query("delete from tb_net_data where vkey=(:vkey)")
    int deleteKV(String vkey);

    /**
     * 获取指定key的缓存数据
     */
    @Query("select vkey,vvalue,timeStamp from tb_net_data where vkey=(:vkey)")
    KVBean queryKV(String vkey);

    /**
     * Same query as queryKV, but the LiveData emits the row again, or null when the key is absent,
     * after tb_net_data changes.
     */
    @Query("select vkey,vvalue,timeStamp from tb_net_data where vkey=(:vkey)")
    LiveData<KVBean> queryKVL(String vkey);
}

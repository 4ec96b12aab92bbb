/*
 * Declares the Room operations on tb_record: a paged per-terId query returned as LiveData, inserts
 * that replace on conflict, delete and update by key, and a delete of every row. Pages start at 1,
 * so pageIndex 2 with pageSize 10 skips 10 rows and returns up to 10.
 */
package cn.zalvotec.record.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * Interface for database access on Recode related operations.
 */
@Dao
public interface RecordDao {
    /**
     * 按上传时间倒序分页查询
     */
    @Query("select * from tb_record where terId =:terId order by UploadTime desc limit (:pageIndex-1)*:pageSize,:pageSize")
    LiveData<List<Record>> queryRecodeList(int pageIndex, int pageSize, long terId);

    @Delete
    void deleteRecode(List<Record> records);

    /**
     * REPLACE means a record whose FileName already exists overwrites that row, even if its terId
     * differs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecodes(List<Record> records);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecode(Record recode);

    @Update
    void updateRecord(Record recode);

    @Query("delete from tb_record")
    void delectAll();
}

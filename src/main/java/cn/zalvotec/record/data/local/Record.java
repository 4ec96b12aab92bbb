/*
 * Room entity for one row of tb_record. The DAO and the old-store copy read and write its public
 * fields directly.
 */
package cn.zalvotec.record.data.local;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "tb_record")
public class Record {
    /**
     * FileName is the key that replace, update and delete match on.
     */
    @PrimaryKey
    @NonNull
    public String FileName;//完整名
    public int RecID;//文件ID
    public String FileDir;//文件路径
    public int FileQty;//段数
    public int FileSize;//文件大小
    public String FinishedTime;//完成时间
    public int Item;
    public int Status;//状态
    public String Title;//标题
    public String UploadTime;//上传时间
    public String content;//内容
    public boolean isRead;//已读状态
    public long terId;
}

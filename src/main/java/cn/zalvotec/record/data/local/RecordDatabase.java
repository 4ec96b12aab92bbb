/*
 * Keeps one Room database in record_data.db for the account of the User last passed in.
 * getInstance reopens it when the account changes. The first time an instance sees a terId, it
 * copies that terId's .amr rows from the old store into tb_record and then deletes them there. The
 * instance methods delegate to the DAO: reads come back as LiveData, while writes are queued on
 * the disk executor and return before they run.
 */
package cn.zalvotec.record.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.AppExecutors;
import cn.zalvotec.record.data.local.olddb.RecordEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Database(entities = {Record.class}, version = 1, exportSchema = false)
public abstract class RecordDatabase extends RoomDatabase {
    // Account the current sInstance was opened for, compared ignoring case in getInstance.
    private static String sAccount = "";
    private static RecordDatabase sInstance;
    // terIds already copied into the current sInstance; only getInstance touches this set, under
    // the class lock.
    private static final Set<Long> sCopiedTerIds = new HashSet<>();

    // If the account matches (case ignored), the cached instance is returned. Otherwise the old
    // one is closed, and a new one is built. Each terId is filled from the old store once.
    public static synchronized RecordDatabase getInstance(Context ctx, long terId, User user) {
        // The starting account is an empty string, and no instance exists yet, so the first call
        // always builds the instance.
        if (sInstance != null && sAccount.equalsIgnoreCase(user.Account)) {
            // Set.add returns true only for a terId not yet present, so the copy from the old
            // store runs once per terId for this instance.
            if (sCopiedTerIds.add(terId)) {
                copyOldDB(ctx.getApplicationContext(), Long.toString(terId));
            }
            return sInstance;
        } else {
            // The whole method holds the class lock, so calls for different accounts do not
            // overlap.
            if (sInstance != null) {
                sInstance.close();
                sInstance = null;
            }
            sAccount = user.Account;
            synchronized (RecordDatabase.class) {
                if (sInstance == null) {
                    // After the build, the copied set is cleared and holds only this terId, so
                    // every other terId is copied again into the new instance on its first
                    // request.
                    sInstance = buildDatabase(ctx.getApplicationContext());
                    //copy old
                    sCopiedTerIds.clear();
                    sCopiedTerIds.add(terId);
                    copyOldDB(ctx.getApplicationContext(), Long.toString(terId));
                }
            }
            return sInstance;
        }
    }

    private static RecordDatabase buildDatabase(Context applicationContext) {
        // Every account opens the same file name, so switching accounts closes and reopens this
        // one database rather than using a separate one per account.
        RecordDatabase build = Room.databaseBuilder(applicationContext,
                RecordDatabase.class, "record_data.db")
                .addCallback(new Callback() {
                    // Both callbacks only call super and add nothing.
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                }).build();
        return build;
    }



    public static void copyOldDB(Context applicationContext, final String terId) {
        final cn.zalvotec.record.data.local.olddb.RecordDao recordDao = new cn.zalvotec.record.data.local.olddb.RecordDao(applicationContext);
        // The read from the old store and the mapping run on the calling thread, which inside
        // getInstance still holds the class lock.
        final ArrayList<RecordEntity> allRecordMsgByAccount = recordDao.getAllRecordMsgByAccount(terId);
        final List<Record> records = new ArrayList<>();
        for (RecordEntity recordEntity : allRecordMsgByAccount) {
            // Only rows whose FileName ends in .amr are carried over. FinishedTime and FileQty are
            // not set, so they keep null and 0.
            if (recordEntity.getFileName().endsWith(".amr")) {
                Record record = new Record();
                record.FileName = recordEntity.getFileName();
                record.RecID = recordEntity.getRecID();
                record.FileDir = recordEntity.getFileDir();
                record.FileSize = recordEntity.getFileSize();
                record.Item = recordEntity.getItem();
                record.Status = recordEntity.getStatus();
                record.Title = recordEntity.getTitle();
                record.UploadTime = recordEntity.getUpLoadTime();
                record.content = recordEntity.getContent();
                record.isRead = recordEntity.getIsRead() != 0;
                // content is assigned a second time here, so every copied row ends with content
                // "recordItem", whatever the old row held.
                record.content = "recordItem";
                record.terId = Long.parseLong(terId);
                records.add(record);
            }
        }
        // The old rows are deleted on the disk executor after the insert has run.
        final RecordDatabase db = sInstance;
        db.mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                db.mRecodeDao().insertRecodes(records);
                // The old store is cleared for this terId whenever its query returned any row,
                // including rows the .amr filter skipped.
                if (allRecordMsgByAccount.size() > 0) {
                    recordDao.deleteByTerId(terId);
                }
            }
        });
    }

    public abstract RecordDao mRecodeDao();

    // The LiveData refreshes itself when tb_record changes, so writes still queued show up after
    // they run.
    public LiveData<List<Record>> queryRecodes(int pageIndex, int pageSize, long terId) {
        LiveData<List<Record>> listLiveData = sInstance.mRecodeDao().queryRecodeList(pageIndex, pageSize, terId);
        return listLiveData;
    }

    // Each write is queued on the disk executor and returns at once. Callers see the result only
    // through the query LiveData.
    public void insertRecords(final List<Record> records) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.mRecodeDao().insertRecodes(records);
            }
        });
    }

    public void delectAll() {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.mRecodeDao().delectAll();
            }
        });
    }

    public void insertRecord(final Record record) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.mRecodeDao().insertRecode(record);
            }
        });
    }

    public void updateRecord(final Record record) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.mRecodeDao().updateRecord(record);
            }
        });
    }

    public void deleteRecords(final List<Record> recordList) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.mRecodeDao().deleteRecode(recordList);
            }
        });
    }

    // Each database instance creates its own AppExecutors, used by copyOldDB and every write
    // method above.
    private final AppExecutors mExecutors = new AppExecutors();
}

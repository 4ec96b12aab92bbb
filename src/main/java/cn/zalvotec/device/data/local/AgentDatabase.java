/*
 * Holds one Room database per account and opens a different file when another account is
 * requested. It wraps the two DAOs so reads return LiveData and writes run on a disk-IO executor.
 * Call getInstance first, because getAgentList and getParentList query through the static instance
 * it stores.
 */
package cn.zalvotec.device.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.mykvdb.KVDatabase;
import cn.zalvotec.base.utils.AppExecutors;

import java.util.List;

/**
 * 创建数据库
 * 1. @Dao 在子接口上
 * 2. 在@Database里面声明entities
 * 3. 添加获取Dao的抽象方法
 */
@Database(entities = {AgentBean.class, ParentBean.class}, version = 1, exportSchema = false)
public abstract class AgentDatabase extends RoomDatabase {

    private static AgentDatabase sInstance;
    // Starts empty; the first call always builds a database, as no instance exists yet.
    private static String sAccount = "";
    private final AppExecutors mExecutors = new AppExecutors();

    public static synchronized AgentDatabase getInstance(final Context context, String account) {
        // The account match ignores case: after u1, a call with U1 returns the cached instance,
        // while u2 closes it and opens another file.
        if (sInstance != null && sAccount.equalsIgnoreCase(account)) {
        } else {
            if (sInstance != null) {
                // Closing leaves any earlier reference to the previous account's database unusable
                // for further queries.
                sInstance.close();
                sInstance = null;
            }
            sAccount = account;
            // The switch-and-build path runs under the class lock of this method; construction is
            // additionally guarded by KVDatabase.class.
            synchronized (KVDatabase.class) {
                if (sInstance == null) {
                    // Passing the application context keeps the database from holding on to an
                    // Activity.
                    sInstance = buildDatabase(context.getApplicationContext(), account);
                }
            }
        }
        return sInstance;
    }

    /**
     * 按账号创建DB对象
     */
    private static AgentDatabase buildDatabase(Context applicationContext, String account) {
        // The file name is per account, e.g. account u1 opens u1_agent_data.db.
        return Room.databaseBuilder(applicationContext, AgentDatabase.class, account + "_agent_data" + ".db")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                })
                .build();
    }

    public abstract AgentDao agentDao();

    public LiveData<List<AgentBean>> getAgentList() {
        // Reads sInstance, the database of the account last passed to getInstance.
        return sInstance.agentDao().queryList();
    }

    public void insertAgentList(final List<AgentBean> list) {
        // The insert runs on the disk-IO executor, so this method returns before the rows are
        // stored and the caller gets no result or error.
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                agentDao().insertList(list);
            }
        });
    }

    public abstract ParentDao parentDao();

    public LiveData<List<ParentBean>> getParentList() {
        return sInstance.parentDao().queryList();
    }

    public void insertParentList(final List<ParentBean> list) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                parentDao().insertList(list);
            }
        });
    }

    public void cleanTable() {
        // Both deletes share one task, but each commits in its own transaction, so the agent table
        // can already be cleared while the parent table delete has not yet run.
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                agentDao().deleteTable();
                parentDao().deleteTable();
            }
        });
    }
}

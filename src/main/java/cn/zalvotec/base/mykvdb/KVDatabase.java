package cn.zalvotec.base.mykvdb;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.utils.AppExecutors;

/**
 * Version 1 with no migrations; a schema change means raising the version and handling the
 * upgrade.
 */
@Database(entities = {KVBean.class}, version = 1, exportSchema = false)
public abstract class KVDatabase extends RoomDatabase {

    // Used as the account, and so as the file-name prefix, when no account is given.
    private static final String DATABASE_NAME = "default";

    private static KVDatabase sInstance;

    // Starts empty; the first call always builds a database, as no instance exists yet.
    private static String sAccount = "";

    private static final AppExecutors mExecutors = new AppExecutors();

    public abstract KVDao userDao();

    // Keeps one open database per account; switching accounts closes the old one. The whole
    // check, close and rebuild runs under the class lock.
    public static synchronized KVDatabase getInstance(Context context, String account) {
        if (account == null) {
            account = DATABASE_NAME;
        }
        // The match ignores case, so "Abc" and "abc" share one database file.
        if (sInstance != null && sAccount.equalsIgnoreCase(account)) {
            return sInstance;
        }
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
        sAccount = account;

        synchronized (KVDatabase.class) {
            if (sInstance == null) {
                sInstance = buildDatabase(context.getApplicationContext(), account);
            }
        }
        return sInstance;
    }

    private static KVDatabase buildDatabase(Context applicationContext, String account) {
        // Each account gets its own file, e.g. account "default" opens "default_net_data.db".
        KVDatabase build = Room.databaseBuilder(applicationContext, KVDatabase.class, account + "_net_data.db")
                .addCallback(new RoomDatabase.Callback() {

                    /**
                     * Called when the database is created for the first time. This is called
                     * after all the tables are created.
                     *
                     * @param db The database.
                     */
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    /**
                     * Called when the database is opened.
                     *
                     * @param db The database.
                     */
                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                })
                .build();

        return build;
    }

    // getKV and getKVL act on the current static sInstance, which may differ from this object after
    // an account switch; queued writes and deletes act on this object.
    public KVBean getKV(String key) {
        // Runs the query on the calling thread; Room rejects main-thread queries unless the
        // builder allows them.
        return sInstance.userDao().queryKV(key);
    }

    public LiveData<KVBean> getKVL(String key) {
        return sInstance.userDao().queryKVL(key);
    }

    // Writes go to the disk executor and return at once, so a read straight after may not see the
    // change yet.
    public void insertKV(final KVBean kvBean) {
        mExecutors.diskIO().execute(new Runnable() {

            /**
             * Starts executing the active part of the class' code. This method is
             * called when a thread is started that has been created with a class which
             * implements {@code Runnable}.
             */
            @Override
            public void run() {
                // The write goes to this object's database, so it stays with the account it was
                // queued for.
                KVDatabase.this.userDao().insertKV(kvBean);
            }
        });
    }

    public void deleteKV(KVBean kvBean) {
        mExecutors.diskIO().execute(new Runnable() {

            /**
             * Starts executing the active part of the class' code. This method is
             * called when a thread is started that has been created with a class which
             * implements {@code Runnable}.
             */
            @Override
            public void run() {
                KVDatabase.this.userDao().deleteKV(kvBean);
            }
        });
    }

    public void deleteKV(final String key) {
        mExecutors.diskIO().execute(new Runnable() {

            /**
             * Starts executing the active part of the class' code. This method is
             * called when a thread is started that has been created with a class which
             * implements {@code Runnable}.
             */
            @Override
            public void run() {
                KVDatabase.this.userDao().deleteKV(key);
            }
        });
    }

}

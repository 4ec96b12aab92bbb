/*
 * Holds the single Room database of saved accounts in table tb_user and queues writes on a disk
 * executor. getInstance builds it once under a class lock, then copies rows from the older account
 * store into it and deletes that store's file. The instance helpers use the static instance rather
 * than this, so they work only after getInstance has run.
 */
package cn.zalvotec.user.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.utils.AppExecutors;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.user.data.local.dao.UserDao;
import cn.zalvotec.user.data.local.entiry.UserBean;
import cn.zalvotec.user.data.local.olddb.AccountDao;
import cn.zalvotec.user.data.local.olddb.User;

import java.util.ArrayList;
import java.util.List;

@Database(entities = UserBean.class,version = 3,exportSchema = false)//版本号从1代表数据库第一次被初始化，2代表你的数据库第一次被修改。
public abstract class UserDatabase extends RoomDatabase{

    private static final String DATABASE_NAME = "yuntu_user.db";

    private static UserDatabase sInstance;

    /**
     * Static, yet assigned in the instance constructor, so it exists only once Room has built an
     * instance; copyOldDB and the write helpers rely on that order.
     */
    private static AppExecutors mExecutors;

    public abstract UserDao userDao();

    public UserDatabase(){
        mExecutors = new AppExecutors();
    }

    /**
     * The second null test inside the lock stops two threads that both passed the first from
     * building two databases or running the copy twice.
     */
    public static UserDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserDatabase.class) {
                if (sInstance == null) {
                    // Must come before copyOldDB, which reads both sInstance and mExecutors set
                    // during this build.
                    sInstance = buildDatabase(context.getApplicationContext());
                    //查询旧版数据库，复制到新数据库内
                    copyOldDB(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private static UserDatabase buildDatabase(Context applicationContext) {
        UserDatabase build = Room.databaseBuilder(applicationContext, UserDatabase.class, DATABASE_NAME)
                .addCallback(new RoomDatabase.Callback(){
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

    public static void copyOldDB(Context applicationContext) {
        // Old rows are filtered by the current UI language, so accounts saved under another
        // language are not copied, yet they go when the old file is deleted below.
        String language = applicationContext.getResources().getConfiguration().locale.getLanguage();
        AccountDao accountDao = new AccountDao(applicationContext);
        ArrayList<User> allAccount = accountDao.getAllAccount(language);
        for (User user : allAccount) {
            mExecutors.diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The lowercased account becomes the primary key, so old entries differing
                    // only in case collapse into one row under replace; userId and role start as
                    // empty strings.
                    sInstance.userDao().insertUser(new UserBean(user.getAccount().toLowerCase(),user.getPassword(),"",""));
                }
            });
        }
        // Deletes only when at least one row was found, so an empty old store is left in place.
        if (allAccount.size()>0){
            boolean user = applicationContext.deleteDatabase("user");
            LogUtil.e("删除旧版用户数据库"+user);

        }
    }


    public LiveData<List<UserBean>> getUserList() {
        return sInstance.userDao().queryUserList();
    }

    /**
     * Queued on the disk executor and returns at once, with no sign of completion to the caller.
     */
    public void insertUser(final UserBean userBean){
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.userDao().insertUser(userBean);
            }
        });
    }

    public void deleteUser(final UserBean userBean){
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                sInstance.userDao().deleteUser(userBean);

            }
        });
    }

    public List<UserBean> getUsers(){
        return sInstance.userDao().getUesrs();
    }
}

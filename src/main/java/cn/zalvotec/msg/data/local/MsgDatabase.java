/*
 * Room database for tb_alarm, with one file per user and one open instance per process that is
 * swapped when another user id is requested. The first time a user is selected in a process,
 * messages from the older push store are copied in. DAO work is posted to a disk-IO executor, and
 * query results come back on the main thread through one of three LiveData chosen by type. The
 * schema is at version 2, and an upgrade from version 1 adds the Msg column.
 */
package cn.zalvotec.msg.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zalvotec.base.utils.AppExecutors;
import cn.zalvotec.msg.data.local.olddb.PushMsgPollDao;
import cn.zalvotec.msg.data.local.olddb.PushMsgPollEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Database(entities = {Alarm.class},version = 2,exportSchema = false)
public abstract class MsgDatabase extends RoomDatabase {

    // The only open database; it belongs to the user in sUserId.
    private static MsgDatabase sInstance;
    // Id whose database sInstance holds; getInstance compares each requested id against it.
    private static String sUserId = "";
    // Kept in memory only, so after a process restart the copy runs again for each user.
    private static final Set<String> sCopiedUserIds = new HashSet<>();

    // Each user has an own database file; switching users closes the previous one
    public static MsgDatabase getInstance(Context context,String userId) {
        // Case is ignored, so ids that differ only in case share the open instance.
        if(sUserId.equalsIgnoreCase(userId)){
            return sInstance;
        }else {
            if(sInstance!=null){
                sInstance.close();
                sInstance = null;
            }
            // Updated before the build, so a later call with the same id returns the instance
            // directly.
            sUserId = userId;
            synchronized (MsgDatabase.class) {
                if (sInstance == null) {
                    // Built from the application context, so the static instance keeps no
                    // reference to the caller's context.
                    sInstance = buildDatabase(context.getApplicationContext(),userId);
                    // Runs on the first switch to a user in this process. Because inserts
                    // REPLACE, copied rows overwrite same-id rows, including their IsRead and Msg.
                    if (sCopiedUserIds.add(userId)) {
                        copyOldDB(context.getApplicationContext(),userId);
                    }
                }
            }
            return sInstance;
        }
    }

    private static MsgDatabase buildDatabase(Context applicationContext,String account) {

        // One file per user: user id 42 opens 42_msg_data.db.
        MsgDatabase build = Room.databaseBuilder(applicationContext,
                MsgDatabase.class, account+"_msg_data.db").addMigrations(MIGRATION_1_2).addCallback(new Callback() {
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

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Adds a nullable TEXT column, so existing rows keep their data and get a null Msg.
            database.execSQL("ALTER TABLE tb_alarm ADD COLUMN " + "Msg" + " TEXT");
        }
    };

    // Moves the messages of the old push message store into this database
    public static void copyOldDB(Context applicationContext,String userId) {
        // Inserts through sInstance, so sInstance must already be built for this userId; the
        // insert is queued on the disk executor and finishes later.
        try {
            PushMsgPollDao pushMsgPollDao = new PushMsgPollDao(applicationContext);
            // Reads all old messages of this user into one list.
            ArrayList<PushMsgPollEntity> allPushMsgByUserId = pushMsgPollDao.getAllPushMsgByUserId(userId);
            List<Alarm>alarmList = new ArrayList<>();
            Alarm temAlarm;
            // Copies field by field; fields not set below, such as UserId, the agent fields, Msg
            // and showTime, keep their Java defaults.
            for (PushMsgPollEntity data : allPushMsgByUserId) {
                temAlarm = new Alarm();
                temAlarm.AlarmId = data.AlarmId;
                temAlarm.TerId = data.TerId;
                temAlarm.IMEI = data.IMEI;
                temAlarm.AlarmCode = data.AlarmCode;
                temAlarm.AlarmContent = data.AlarmContent;
                temAlarm.EndTime = data.EndTime;
                temAlarm.IntervalDesc = data.IntervalDesc;
                temAlarm.CreateTime = data.CreateTime;
                temAlarm.TerName = data.TerName;
                temAlarm.Longitude = data.Longitude;
                temAlarm.Latitude = data.Latitude;
                temAlarm.MLongitude = data.MLongitude;
                temAlarm.MLatitude = data.MLatitude;
                temAlarm.BLongitude = data.BLongitude;
                temAlarm.BLatitude = data.BLatitude;
                temAlarm.PushContent = data.PushContent;
                // The old store keeps read state as an int: 1 becomes true, and 0 or any other
                // value false.
                temAlarm.IsRead = data.getIsRead() == 1 ? true : false;
                temAlarm.BLongitude = data.BLongitude;
                alarmList.add(temAlarm);
            }
            // Nothing is inserted when the old store has no rows for this user.
            if(allPushMsgByUserId.size()>0){
                sInstance.insertAlarms(alarmList);
            }
        }catch (Exception e){

        }
    }

    // Room generates the implementation.
    public abstract AlarmDao alarmDao();

    static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE student_new (" +
                            "student_id TEXT, " +
                            "student_name TEXT, " +
                            "phone_num INTEGER, " +
                            "PRIMARY KEY(student_id))");
            database.execSQL(
                    "INSERT INTO student_new (" +
                            "student_id, " +
                            "student_name, " +
                            "phone_num) " +
                            "SELECT student_id, " +
                            "student_name, " +
                            "phone_num FROM student");
            database.execSQL("DROP TABLE student");
            database.execSQL("ALTER TABLE student_new RENAME TO students");
        }
    };

    // One LiveData per type group and per instance. Each queryAlarms call for a group returns the
    // same object, so its earlier observers also get the new result, and after a user switch the
    // new instance has fresh ones.
    private MutableLiveData<List<Alarm>> gaojing = new MutableLiveData<>();
    private MutableLiveData<List<Alarm>> liuliangka = new MutableLiveData<>();
    private MutableLiveData<List<Alarm>> gonggao = new MutableLiveData<>();

    // Supplies the disk-IO executor for DAO calls and the main-thread executor for posting
    // results.
    private final AppExecutors mExecutors = new AppExecutors();

    // type 103: announcements, 102: data card messages, otherwise alarms
    public LiveData<List<Alarm>> queryAlarms(final int type) {
       // Example: type 102 picks liuliangka and queries codes LLK and LLKC, while type 5 falls to
       // gaojing and queries every code except GGG, LLK and LLKC.
       final MutableLiveData<List<Alarm>> data;
        if (type == 103) {
            data = gonggao;
        }else if (type == 102) {
            data = liuliangka;
        }else {
            data = gaojing;
        }
        // Room rejects queries on the main thread by default, so the DAO call runs on the disk
        // executor.
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the field of the same name.
                final List<Alarm> gaojing;
                if (type == 103) {
                    gaojing = MsgDatabase.this.alarmDao().queryAlarmList("GGG");
                } else if (type == 102) {
                    gaojing = MsgDatabase.this.alarmDao().queryAlarmList1("LLK","LLKC");
                } else {
                    gaojing = MsgDatabase.this.alarmDao().queryAlarmList2("GGG", "LLK", "LLKC");
                }

                // setValue is allowed only on the main thread, so the result is handed over there.
                mExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        data.setValue(gaojing);
                    }
                });
            }
        });
        // Returned before the query ends, so it shows this group's previous result until then.
        return data;
    }

    // Queued and not awaited; rows with an existing AlarmId are replaced.
    public void insertAlarms(final List<Alarm> alarms) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MsgDatabase.this.alarmDao().insertAlarms(alarms);
            }
        });
    }

    // Returns before the delete runs, and the count of removed rows is not passed back.
    public void delectAll(final List<Alarm> alarms) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MsgDatabase.this.alarmDao().delectAll(alarms);
            }
        });
    }

    public void insertAlarm(final Alarm alarm) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MsgDatabase.this.alarmDao().insertAlarm(alarm);
            }
        });
    }

    // Queued like the inserts, so the call returns before the rows are updated.
    public void updateAlarmRead(final List<Alarm>alarms) {
        mExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                MsgDatabase.this.alarmDao().updateAlarmRead(alarms);
            }
        });
    }
}

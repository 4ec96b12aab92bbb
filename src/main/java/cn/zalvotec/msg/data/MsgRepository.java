/*
 * Loads alarms and three device settings from the server and hands them to callers as LiveData,
 * and forwards local alarm storage to the per-user MsgDatabase. Each network method sets the
 * shared loading flag and builds a request from user and device values. It runs the request on the
 * computation scheduler and handles the reply on the main thread, where it clears the flag and
 * either posts the result or logs the error. Each getter returns the same LiveData field on every
 * call, so repeated calls refresh one stream. The storage methods look the database up by mUserId
 * on every call, so any of them can switch the shared database to this user.
 */
package cn.zalvotec.msg.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.data.local.MsgDatabase;
import cn.zalvotec.msg.data.remote.AlarmRequest;
import cn.zalvotec.msg.data.remote.MsgSetRequest;
import cn.zalvotec.msg.data.remote.SettingRequest;
import cn.zalvotec.msg.data.remote.model.AlarmModel;
import cn.zalvotec.msg.data.remote.model.MsgSetModel;
import cn.zalvotec.msg.data.remote.model.SettingModel;
import cn.zalvotec.msg.utils.Tools;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MsgRepository {

    /**
     * Used for the device id from Tools.getMyUUID and for opening the database.
     */
    private Context mContext;
    private MutableLiveData<List<Alarm>> mAlarmListLiveData = new MutableLiveData<>();
    private MutableLiveData<List<MsgSetModel>> mMsgSetListLiveData = new MutableLiveData<>();
    /**
     * One flag shared by all four network methods that follows the latest start or finish, so with
     * overlapping requests the first reply turns it false while others are still running.
     */
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();
    private MutableLiveData<SettingModel> mWarnSettingMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<SettingModel> mDontDisturbModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<SettingModel> mWarnStyleMutableLiveData = new MutableLiveData<>();
    /**
     * Set only by the User constructor. Every network method reads it, so they need that
     * constructor, while the storage methods use mUserId alone.
     */
    private User mUser;
    /**
     * Key that selects the database file through MsgDatabase.getInstance.
     */
    private String mUserId;

    public MsgRepository(Context context, User user) {
        this.mContext = context;
        this.mUserId = user.UserId;
        this.mUser = user;
    }

    /**
     * Enough for the storage methods; mUser stays null with this constructor.
     */
    public MsgRepository(Context context, String userId) {
        this.mContext = context;
        this.mUserId = userId;
    }

    /**
     * 拉取新的
     */
    @SuppressLint("CheckResult")
    public LiveData<List<Alarm>> getAlarm(Map<String, String> params) {
        // Must be called on the main thread, since mIsLoading.setValue runs before subscribing;
        // the LiveData is filled later, when the reply arrives.
        AlarmRequest alarmRequest = new AlarmRequest();
        // Writes UserId into the caller's own map, replacing any value already there.
        params.put("UserId", mUser.UserId);
        alarmRequest.addParams(params);
        mIsLoading.setValue(true);
        // The request runs off the main thread, and observeOn brings the reply back because
        // setValue may only be called there.
        alarmRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<AlarmModel>() {
                    @Override
                    public void accept(AlarmModel alarmModel) throws Exception {
                        mIsLoading.setValue(false);
                        // A reply without Items leaves the last list in place, so observers get no
                        // new value.
                        if (alarmModel.Items != null) {
                            mAlarmListLiveData.setValue(alarmModel.Items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        // Returns at once with the same field earlier calls returned, which may still hold the
        // previous result.
        return mAlarmListLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<List<MsgSetModel>> getMsgSetList() {
        MsgSetRequest msgSetRequest = new MsgSetRequest();
        // Keyed by the account, not by UserId or device id like the settings calls.
        msgSetRequest.addParams("Account", mUser.Account);
        msgSetRequest.addParams("key", "YOUR_API_KEY");
        mIsLoading.setValue(true);
        msgSetRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<MsgSetModel>>() {
                    @Override
                    public void accept(List<MsgSetModel> msgSetModels) throws Exception {
                        mIsLoading.setValue(false);
                        mMsgSetListLiveData.setValue(msgSetModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mMsgSetListLiveData;
    }

    /**
     * 推送消息设置
     */
    @SuppressLint("CheckResult")
    public LiveData<SettingModel> getMsgSetList2() {
        // The anonymous subclass changes only getUrl, so the three settings calls share
        // SettingRequest's handling and differ only in endpoint and parameters.
        SettingRequest msgSetListRequest = new SettingRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/getWarnSetting";
            }
        };
        // Settings are per device, identified by Tools.getMyUUID for this context.
        msgSetListRequest.addParams("DeviceId",Tools.getMyUUID(mContext));
        msgSetListRequest.addParams("UserId",mUser.UserId);
        msgSetListRequest.addParams("key", "YOUR_API_KEY");
        mIsLoading.setValue(true);
        msgSetListRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<SettingModel>() {
                    @Override
                    public void accept(SettingModel settingModel) throws Exception {
                        mIsLoading.setValue(false);
                        mWarnSettingMutableLiveData.setValue(settingModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mWarnSettingMutableLiveData;
    }

    /**
     * 免打扰
     */
    @SuppressLint("CheckResult")
    public LiveData<SettingModel> getDontDisturb() {
        SettingRequest dontDisturbRequest = new SettingRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/getDoNotDisturb";
            }
        };
        dontDisturbRequest.addParams("DeviceId",Tools.getMyUUID(mContext));
        dontDisturbRequest.addParams("Account",mUser.Account);
        // The stored password is not sent as is; it goes through Md5Util.encode first.
        dontDisturbRequest.addParams("password", Md5Util.encode(mUser.password));
        dontDisturbRequest.addParams("UserId",mUser.UserId);
        dontDisturbRequest.addParams("key", "YOUR_API_KEY");
        mIsLoading.setValue(true);
        dontDisturbRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<SettingModel>() {
                    @Override
                    public void accept(SettingModel settingModel) throws Exception {
                        mIsLoading.setValue(false);
                        // No setting stored yet on the server: fill in defaults
                        if (settingModel.DeviceId == null) {
                            settingModel.DeviceId = Tools.getMyUUID(mContext);
                            // Six semicolon-separated slots, each a time range followed by a comma
                            // and a two-digit field, all zero.
                            settingModel.SettingValue = "00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00";
                            settingModel.SettingCode = "DoNotDisturb";
                            // Integer.valueOf throws for a non-numeric UserId; the error then
                            // reaches the error consumer and nothing is posted.
                            settingModel.UserId = Integer.valueOf(mUser.UserId);
                        }
                        mDontDisturbModelMutableLiveData.setValue(settingModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mDontDisturbModelMutableLiveData;
    }

    /**
     * Backs all network methods: true from a call's start until its reply or error.
     */
    public LiveData<Boolean> isLoading() {
        return mIsLoading;
    }


    /**
     * 提醒样式
     */
    @SuppressLint("CheckResult")
    public LiveData<SettingModel> getWarnStyle() {
        SettingRequest dontDisturbRequest = new SettingRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/getWarnStyleSetting";
            }
        };
        dontDisturbRequest.addParams("DeviceId",Tools.getMyUUID(mContext));
        dontDisturbRequest.addParams("Account",mUser.Account);
        dontDisturbRequest.addParams("password", Md5Util.encode(mUser.password));
        dontDisturbRequest.addParams("UserId",mUser.UserId);
        dontDisturbRequest.addParams("key", "YOUR_API_KEY");
        mIsLoading.setValue(true);
        dontDisturbRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<SettingModel>() {
                    @Override
                    public void accept(SettingModel settingModel) throws Exception {
                        mIsLoading.setValue(false);
                        // No setting stored yet on the server: fill in defaults
                        if (settingModel.DeviceId == null) {
                            settingModel.DeviceId = Tools.getMyUUID(mContext);
                            // Default style is two comma-separated values, both 1.
                            settingModel.SettingValue = "1,1";
                            settingModel.SettingCode = "WarnStyle";
                            settingModel.UserId = Integer.valueOf(mUser.UserId);
                        }
                        mWarnStyleMutableLiveData.setValue(settingModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mWarnStyleMutableLiveData;
    }


    /**
     * Storage calls return at once because MsgDatabase queues the write on its disk executor, so a
     * read made right after may not see it yet.
     */
    public void insertAlarms(final List<Alarm> alarms) {
        MsgDatabase.getInstance(mContext, mUserId).insertAlarms(alarms);
    }

    /**
     * Removes rows whose AlarmId matches an entry of the list; their other fields play no part.
     */
    public void delectAll(final List<Alarm> alarms) {
        MsgDatabase.getInstance(mContext,mUserId).delectAll(alarms);
    }

    public void insertAlarm(final Alarm alarm) {
        MsgDatabase.getInstance(mContext,mUserId).insertAlarm(alarm);
    }

    /**
     * Returns the group LiveData of the current database instance, refreshed asynchronously.
     */
    public LiveData<List<Alarm>> queryAlarms(int type) {
        return MsgDatabase.getInstance(mContext,mUserId).queryAlarms(type);
    }

    /**
     * Room's update writes every column of each Alarm matched by AlarmId, so pass fully filled
     * objects, not ones carrying only IsRead.
     */
    public void updateAlarmRead(final List<Alarm>alarms) {
        MsgDatabase.getInstance(mContext,mUserId).updateAlarmRead(alarms);
    }
}

/*
 * Shows and edits a user's message settings: which message types are switched on, one
 * do-not-disturb time window, and the sound and vibrate alert flags. On creation it loads these
 * through MsgSetViewModel observers, which fill the fields and views. Clicks and the time-picker
 * dialog change the same fields and set hasChange. When the screen is closed, finish() rebuilds
 * each setting string and, if any differs from the loaded value, asks whether to save. Saving
 * chains three POST requests (do-not-disturb, then warn style, then the type list), each started
 * only after the previous one reports success; the last one closes the screen.
 */
package cn.zalvotec.msg.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.adapter.MsgSetAdapter;
import cn.zalvotec.msg.data.MsgRepository;
import cn.zalvotec.msg.data.remote.model.MsgSetModel;
import cn.zalvotec.msg.data.remote.model.SettingModel;
import cn.zalvotec.msg.data.remote.request.SaveSettingModel;
import cn.zalvotec.msg.utils.Tools;
import cn.zalvotec.msg.viewmodel.MsgSetViewModel;
import cn.zalvotec.msg.widget.PickerView;

import com.billy.cc.core.component.CC;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

// 消息设置
// 消息免打扰
// 消息过滤
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message types shown in the list, minus those with code "qtgj". The adapter holds this same
     * list instance, so items are added to it in place and the adapter is notified, never
     * replaced.
     */
    private List<MsgSetModel> mMsgSetModelList = new ArrayList<>();// 过滤的mMsgSetModelList
    private MsgSetAdapter mMsgSetAdapter;
    private CheckBox mCbMiandarao;// cb_miandarao
    private RelativeLayout mRlStartTime, mRlEndTime;// 开始时间, end time
    private TextView mTvStartTime, mTvEndTime;// 开始时间, end time
    private AlertDialog mTimeSelectDialog;

    private CheckBox mCbSound, mCbVibrate;
    /**
     * Sound and vibrate flags, "1" for on and "0" for off. They are joined as "sound,vibrate" both
     * for the save request and for the comparison with svSettingValueS in finish().
     */
    private String soundSet = "1";
    private String vibrateSet = "1";
    /**
     * Fetched from the system on the first vibrate click and reused afterwards.
     */
    private Vibrator vibrator = null;

    /**
     * Set to true by any click on the three switches or by a confirmed time, and reset in
     * onCreate. While false, finish() closes the screen without comparing anything or asking.
     * Being static, it is shared by every instance of this screen.
     */
    public static boolean hasChange = false;
    private User mUser;

    /**
     * Start and end hour and minute of the do-not-disturb window. They double as picker indexes,
     * because the hour list runs 0..23 and the minute list 0..59. The defaults give 00:00-08:00.
     */
    private int shourIndex = 0;
    private int sminIndex = 0;
    private int ehourIndex = 8;
    private int eminIndex = 0;

    /**
     * Enabled type codes, each followed by a comma, e.g. "a,b,", matching the format finish()
     * builds in tmp. It is empty until the server value arrives, and null if that value is null.
     */
    private String settingValueS = "";// code
    /**
     * Raw do-not-disturb string as loaded, compared in finish() with the rebuilt
     * DoNotDisturbSettingValue.
     */
    private String DoNotDisturbSettingValueS = "";
    /**
     * Raw "sound,vibrate" string as loaded, e.g. "1,0".
     */
    private String svSettingValueS = "";

    @Override
    protected void setOrientation() {

    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must find the views before subscribeUI, because the
        // observers write into those views and fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        hasChange = false;
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user").build().call().getDataItem("user_key_user");
        initView();
        // Routes clicks on all six ids to onClick below.
        addListener(R.id.rl_return, R.id.cb_miandarao, R.id.cb_sound, R.id.rl_start_time, R.id.rl_end_time, R.id.cb_vibrate);

        subscribeUI();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.msg_setting);

        RecyclerView rv_msg_set = findViewById(R.id.rv_msg_set);
        rv_msg_set.setLayoutManager(new LinearLayoutManager(this));
        mMsgSetAdapter = new MsgSetAdapter(this, mMsgSetModelList);
        rv_msg_set.setAdapter(mMsgSetAdapter);

        mCbMiandarao = findViewById(R.id.cb_miandarao);
        mRlStartTime = findViewById(R.id.rl_start_time);
        mRlEndTime = findViewById(R.id.rl_end_time);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mCbSound = findViewById(R.id.cb_sound);
        mCbVibrate = findViewById(R.id.cb_vibrate);
    }


    @Override
    public void addListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Goes through the overridden finish(), so leaving by the return button also runs the
        // unsaved-change check.
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.cb_miandarao) {
            hasChange = true;
            // The time rows are visible only while do-not-disturb is checked.
            boolean checked = ((CheckBox) v).isChecked();
            mRlStartTime.setVisibility(checked ? View.VISIBLE : View.GONE);
            mRlEndTime.setVisibility(checked ? View.VISIBLE : View.GONE);
        } else if (id == R.id.rl_start_time) {
            showTimeSelectDialog(true);
        } else if (id == R.id.rl_end_time) {
            showTimeSelectDialog(false);

        } else if (id == R.id.cb_vibrate) {
            hasChange = true;
            boolean isChecked = ((CheckBox) v).isChecked();
            if (vibrator == null)
                vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
            if (isChecked) {
                // Waits 100 ms, vibrates 400 ms, and does so twice. A repeat index of -1 plays the
                // pattern once as a preview.
                long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);
            } else {
                vibrator.cancel();
            }
            vibrateSet = isChecked ? "1" : "0";
        } else if (id == R.id.cb_sound) {
            hasChange = true;
            boolean isChecked = ((CheckBox) v).isChecked();
            // Sound is previewed only when it is switched on; switching it off just records "0".
            if (isChecked)
                playAudio();
            soundSet = isChecked ? "1" : "0";

        }
    }

    /**
     * Opens one dialog with an hour and a minute picker, editing either the start (isStart true)
     * or the end of the window. The stored fields change only when the user confirms and the
     * window is valid.
     */
    private void showTimeSelectDialog(boolean isStart) {
        mTimeSelectDialog = new AlertDialog.Builder(this,R.style.AlertDialog).create();
        View view = View.inflate(this, R.layout.msg_dialog_time_select, null);
        // Holds the picker indexes in an array so the anonymous listeners can write them. It is
        // seeded with the stored values, so confirming without scrolling keeps the old time.
        final int[] pick = {isStart ? shourIndex : ehourIndex, isStart ? sminIndex : eminIndex};
        PickerView pv_time_hour = view.findViewById(R.id.pv_time_hour);
        PickerView pv_time_min = view.findViewById(R.id.pv_time_min);

        ArrayList<String> hourList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Pads to two digits, e.g. 7 becomes "07", 12 stays "12".
            hourList.add((i < 10 ? "0" : "") + i);
        }
        pv_time_hour.setDataList(hourList);
        //设置选择监听
        pv_time_hour.setOnScrollChangedListener(new PickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
            }

            @Override
            public void onScrollFinished(int curIndex) {
                // The index is held as soon as scrolling stops and stored when confirm is pressed.
                pick[0] = curIndex;
            }
        });

        ArrayList<String> minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minList.add((i < 10 ? "0" : "") + i);
        }
        pv_time_min.setDataList(minList);
        //设置选择监听
        pv_time_min.setOnScrollChangedListener(new PickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
            }

            @Override
            public void onScrollFinished(int curIndex) {
                pick[1] = curIndex;
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeSelectDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Merges the edited side with the stored values of the other side, so both checks
                // always see a full start and end.
                int sh = isStart ? pick[0] : shourIndex, sm = isStart ? pick[1] : sminIndex;
                int eh = isStart ? ehourIndex : pick[0], em = isStart ? eminIndex : pick[1];
                // Passes only when the start is not later than the end: an earlier hour, or the
                // same hour with a minute that is not later. Example: start 09:30, end 09:15 gives
                // sh == eh and sm > em, so the toast is shown. A window that crosses midnight,
                // such as 22:00-06:00, cannot be entered.
                if (!(sh <= eh && (sh != eh || sm <= em))) {
                    ToastHelper.showToast(getResources().getString(R.string.toast_starttime_cannot_later_than_finishtime));
                } else if (sh == eh && sm == em) {
                    ToastHelper.showToast(getResources().getString(R.string.toast_starttime_cannot_equal_to_finishtime));
                } else {
                    // Fields are written only after both checks pass; cancelling or a rejected
                    // time leaves them unchanged.
                    shourIndex = sh;
                    sminIndex = sm;
                    ehourIndex = eh;
                    eminIndex = em;
                    hasChange = true;
                    if (isStart) {
                        String time = ((shourIndex < 10 ? "0" : "") + shourIndex) + ":" + ((sminIndex < 10 ? "0" : "") + sminIndex);
                        mTvStartTime.setText(time);
                    } else {
                        String time = ((ehourIndex < 10 ? "0" : "") + ehourIndex) + ":" + ((eminIndex < 10 ? "0" : "") + eminIndex);
                        mTvEndTime.setText(time);
                    }
                    mTimeSelectDialog.dismiss();
                }


            }
        });

        // Puts each picker on the stored value before the dialog is shown.
        pv_time_hour.moveTo(isStart ? shourIndex : ehourIndex);
        pv_time_min.moveTo(isStart ? sminIndex : eminIndex);

        mTimeSelectDialog.setView(view);
        mTimeSelectDialog.show();
    }

    private void subscribeUI() {

        // The repository is built with mUser, which onCreate must have set before this call.
        MsgSetViewModel.Factory factory = new MsgSetViewModel.Factory(new MsgRepository(this, mUser));
        MsgSetViewModel msgSetViewModel = ViewModelProviders.of(this, factory).get(MsgSetViewModel.class);

        msgSetViewModel.getMsgSetList().observe(this, new Observer<List<MsgSetModel>>() {
            @Override
            public void onChanged(@Nullable List<MsgSetModel> msgSetModels) {
                // 过滤 qtgj
                for (MsgSetModel msgSetModel : msgSetModels) {
                    if (!msgSetModel.Code.equalsIgnoreCase("qtgj")) {
                        mMsgSetModelList.add(msgSetModel);
                    }
                }

                // The two loads can arrive in either order. The merge runs here if the setting
                // string has already arrived (non-empty) or is null; otherwise the next observer
                // runs it once the string arrives.
                if (settingValueS == null || !settingValueS.isEmpty()) {
                    hebing();
                }
            }
        });

        msgSetViewModel.getMsgSetList2().observe(this, new Observer<SettingModel>() {
            @Override
            public void onChanged(@Nullable SettingModel settingModel) {
                settingValueS = settingModel.SettingValue;
                // Adds a trailing comma so the format matches tmp in finish(), e.g. "a,b" becomes
                // "a,b,".
                if (settingValueS != null && !settingValueS.endsWith(",")) {
                    settingValueS = settingValueS + ",";
                }
                LogUtil.e("settingValueS " + settingValueS);
                // Merges only if the type list has already arrived; otherwise the observer above
                // does it.
                if(mMsgSetModelList.size()>0){
                    hebing();
                }
            }
        });


        msgSetViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });

        msgSetViewModel.getDontDisturb().observe(this, new Observer<SettingModel>() {
            @Override
            public void onChanged(@Nullable SettingModel dontDisturbModel) {
                DoNotDisturbSettingValueS = dontDisturbModel.SettingValue;
                // Expected format: ";"-separated entries of the form "HH:MM-HH:MM,flag", of which
                // only the first is read. Example: "22:00-23:30,FF;..." gives start 22:00 and end
                // 23:30, and the flag "FF" (any case) checks the do-not-disturb switch.
                String[] dds = dontDisturbModel.SettingValue.split(";");

                String[] tv = dds[0].split(",");
                if (tv[1].equalsIgnoreCase("ff")) {
                    mCbMiandarao.setChecked(true);
                    mRlStartTime.setVisibility(View.VISIBLE);
                    mRlEndTime.setVisibility(View.VISIBLE);
                }
                String[] ts = tv[0].split("-");
                String[] ss = ts[0].split(":");

                shourIndex = Integer.parseInt(ss[0]);
                sminIndex = Integer.parseInt(ss[1]);

                ss = ts[1].split(":");

                ehourIndex = Integer.parseInt(ss[0]);
                eminIndex = Integer.parseInt(ss[1]);

                // A stored 00:00-00:00 window is treated as unset: the end becomes 08:00, and the
                // reference string is swapped for the default. With the switch off, the
                // 00:00-08:00 string rebuilt in finish() then matches it and is not taken as a
                // change.
                if (shourIndex == 0 && sminIndex == 0 && shourIndex == ehourIndex && sminIndex == eminIndex) {
                    ehourIndex = 8;
                    DoNotDisturbSettingValueS = "00:00-08:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00";


                }
                String time = ((shourIndex < 10 ? "0" : "") + shourIndex) + ":" + ((sminIndex < 10 ? "0" : "") + sminIndex);
                mTvStartTime.setText(time);
                time = ((ehourIndex < 10 ? "0" : "") + ehourIndex) + ":" + ((eminIndex < 10 ? "0" : "") + eminIndex);
                mTvEndTime.setText(time);
            }
        });


        msgSetViewModel.getWarnStyle().observe(this, new Observer<SettingModel>() {
            @Override
            public void onChanged(@Nullable SettingModel settingModel) {
                svSettingValueS = settingModel.SettingValue;
                // Example: "1,0" checks sound and unchecks vibrate.
                String[] style = settingModel.SettingValue.split(",");
                soundSet = style[0];
                vibrateSet = style[1];
                mCbSound.setChecked(style[0].equals("1") ? true : false);
                mCbVibrate.setChecked(style[1].equals("1") ? true : false);

                // Broadcasts the loaded style under MSG_WARN_SET; saveWarnStyle sends the same
                // action after a successful save.
                Intent intent = new Intent("action_send_refresh_time");
                intent.putExtra("MSG_WARN_SET", settingModel.SettingValue);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Sets each item's IsOpen by testing whether settingValueS contains its code. If settingValueS
     * is null, the flags are left as loaded. The adapter is refreshed in both cases.
     */
    private void hebing() {
        if (settingValueS != null) {
            for (MsgSetModel model : mMsgSetModelList) {
                model.IsOpen = settingValueS.contains(model.Code) ? 1 : 0;
            }
        }
        mMsgSetAdapter.notifyDataSetChanged();
    }

    /**
     * Volume state used by playAudio: currentVol is restored when playback completes, and maxVol
     * is used during the preview.
     */
    private AudioManager mAudioManager;
    private int currentVol, maxVol;
    private MediaPlayer mMediaPlayer = null;


    /**
     * If a preview is playing, it is stopped and reset; otherwise the music stream's volumes are
     * recorded. A player is then created for the default notification sound, the music stream is
     * raised to its maximum, and playback starts. The completion listener restores the recorded
     * volume.
     */
    private void playAudio() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        } else {
            // Makes the hardware volume keys act on the music stream while this screen is shown.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Null when no default notification sound is set; in that case no new player is created.
        Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        if (alert != null)
            mMediaPlayer = MediaPlayer.create(this, alert);
        if (mMediaPlayer != null)
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.reset();
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 4);
                    }
                }
            });
        if (mMediaPlayer != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 4);
            mMediaPlayer.start();
        }
    }

    /**
     * One Gson instance serves every request body and response in this screen.
     */
    Gson gson = new Gson();

    /**
     * Built in finish() and read by saveDoNotDisturb, so the save chain is only correct when
     * started from finish().
     */
    private String DoNotDisturbSettingValue;
    @Override
    public void finish() {
        // Nothing was touched since onCreate, so the screen closes without comparing values.
        if (!hasChange) {
            mLoadingDialog.dismiss();
            super.finish();
        } else {
            String tmp = "";
            boolean change = false;
            // tmp gets each enabled code followed by a comma, the same format as settingValueS.
            // change records whether any item is off, and is used only when settingValueS is null.
            for (MsgSetModel msgSetModel : mMsgSetModelList) {
                if (msgSetModel.IsOpen == 1) {
                    tmp += msgSetModel.Code + ",";
                }else{
                    change = true;
                }
            }


            // Example: 07:05-08:00 with the switch on gives "07:05-08:00,FF" followed by five
            // "00:00-00:00,00" entries joined by ";". Each ternary yields either a padded String
            // or a plain int, but concatenation turns both into the same text.
            DoNotDisturbSettingValue = (shourIndex < 10 ? "0" + shourIndex : shourIndex)
                    + ":" + (sminIndex < 10 ? "0" + sminIndex : sminIndex)
                    + "-"
                    + (ehourIndex < 10 ? "0" + ehourIndex : ehourIndex)
                    + ":" + (eminIndex < 10 ? "0" + eminIndex : eminIndex) + "," + ((mCbMiandarao.isChecked() ? "FF" : "00"))
                    + ";00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00;00:00-00:00,00";
            // Asks to save if the type list, the do-not-disturb string or the sound/vibrate pair
            // differs from what was loaded; otherwise it closes.
            if (
                    (settingValueS == null && change) ||
                            (settingValueS != null && !tmp.equals(settingValueS)) ||
                            (!DoNotDisturbSettingValue.equals(DoNotDisturbSettingValueS)) ||
                            (!svSettingValueS.equals(soundSet + "," + vibrateSet))
                    ) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.save_set_tip))
                        .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts the three-request chain. The screen stays open until the
                                // last request succeeds; any failure shows a toast or logs and
                                // leaves it open.
                                saveDoNotDisturb();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Discards the edits and closes.
                                superFinish();
                            }
                        })
                        .show();
            } else superFinish();


        }
    }

    /**
     * Calls the base finish directly, skipping the override above, so the response callbacks and
     * the dialog can close the screen without running the change check again.
     */
    private void superFinish() {
        super.finish();
    }


    @SuppressLint("CheckResult")
    private void saveDoNotDisturb() {
        // Request to the do-not-disturb endpoint; the comment beside the method code marks 1 as
        // POST.
        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/PostDoNotDisturb";
            }

            @Override
            public int getHttpMethod() {
                return 1;// POST
            }
        };
        SaveSettingModel saveMsgSetModel = new SaveSettingModel();
        saveMsgSetModel.account = mUser.Account;
        // The password is sent as an Md5Util hash; all three save requests carry the same account,
        // password, device id and key fields.
        saveMsgSetModel.password = Md5Util.encode(mUser.password);
        saveMsgSetModel.DeviceId = Tools.getMyUUID(this);
        saveMsgSetModel.settingValue = DoNotDisturbSettingValue;
        saveMsgSetModel.key = "YOUR_API_KEY";
        stringRequest.addJsonParam(gson.toJson(saveMsgSetModel));
        // The request runs on the computation scheduler, and its result comes back on the main
        // thread so the callbacks can show toasts and start the next step. Errors are only logged.
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   BaseModel baseModel = gson.fromJson(s, BaseModel.class);
                                   if (baseModel.IsSuccess) {

                                       // Continues the chain only on success; on failure the
                                       // remaining saves are not attempted.
                                       saveWarnStyle();

                                   } else {
                                       ToastHelper.showToast(getResources().getString(R.string.toast_operation_failure) + baseModel.Msg);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtil.e(throwable.getMessage());
                               }
                           }
                );
    }

    @SuppressLint("CheckResult")
    private void saveWarnStyle() {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/PostWarnStyleSetting";
            }

            @Override
            public int getHttpMethod() {
                return 1;// POST
            }
        };
        SaveSettingModel saveMsgSetModel = new SaveSettingModel();
        saveMsgSetModel.account = mUser.Account;
        saveMsgSetModel.password = Md5Util.encode(mUser.password);
        saveMsgSetModel.DeviceId = Tools.getMyUUID(this);
        // Same "sound,vibrate" format that was loaded and compared in finish().
        saveMsgSetModel.settingValue = soundSet + "," + vibrateSet;
        saveMsgSetModel.key = "YOUR_API_KEY";
        stringRequest.addJsonParam(gson.toJson(saveMsgSetModel));
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   BaseModel baseModel = gson.fromJson(s, BaseModel.class);
                                   if (baseModel.IsSuccess) {
                                       // Tells listeners the new style only after the server
                                       // accepts it.
                                       Intent intent = new Intent("action_send_refresh_time");
                                       intent.putExtra("MSG_WARN_SET", soundSet + "," + vibrateSet);
                                       sendBroadcast(intent);

                                       saveSetting();

                                   } else {
                                       ToastHelper.showToast(getResources().getString(R.string.toast_operation_failure) + baseModel.Msg);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtil.e(throwable.getMessage());
                               }
                           }
                );
    }

    @SuppressLint("CheckResult")
    private void saveSetting() {

        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/UserDeviceSetting/PostWarnSetting";
            }

            @Override
            public int getHttpMethod() {
                return 1;// POST
            }
        };
        // Rebuilds the enabled-code list in the same format as tmp. It is stored in the field so
        // the success callback broadcasts and caches exactly what was sent.
        settingValueS = "";
        for (MsgSetModel msgSetModel : mMsgSetModelList) {
            if (msgSetModel.IsOpen == 1) {
                settingValueS = settingValueS + msgSetModel.Code + ",";
            }
        }
        SaveSettingModel saveMsgSetModel = new SaveSettingModel();
        saveMsgSetModel.account = mUser.Account;
        saveMsgSetModel.password = Md5Util.encode(mUser.password);
        saveMsgSetModel.DeviceId = Tools.getMyUUID(this);
        saveMsgSetModel.settingValue = settingValueS;
        saveMsgSetModel.key = "YOUR_API_KEY";
        stringRequest.addJsonParam(gson.toJson(saveMsgSetModel));
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   BaseModel baseModel = gson.fromJson(s, BaseModel.class);
                                   if (baseModel.IsSuccess) {
                                       ToastHelper.showToast(getResources().getString(R.string.toast_operation_success));
                                       Intent intent = new Intent("action_send_refresh_time");
                                       intent.putExtra("MSG_WARN_TYPE", settingValueS);
                                       sendBroadcast(intent);
                                       // Caches the saved list per account, under "MSG_WARN_TYPE"
                                       // followed by the account.
                                       SPUtil.putString("MSG_WARN_TYPE" + mUser.Account, settingValueS);
                                       // Last step of the chain: the screen closes only after all
                                       // three saves succeed.
                                       superFinish();
                                   } else {
                                       ToastHelper.showToast(getResources().getString(R.string.toast_operation_failure) + ", " + baseModel.Msg);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   LogUtil.e(throwable.getMessage());
                               }
                           }
                );
    }
}

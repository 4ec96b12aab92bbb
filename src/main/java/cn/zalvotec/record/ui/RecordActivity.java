package cn.zalvotec.record.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.FileDownload;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.record.R;
import cn.zalvotec.record.adapter.RecordAdapter;
import cn.zalvotec.record.data.RecordRepository;
import cn.zalvotec.record.data.local.Record;
import cn.zalvotec.record.data.remote.model.PostRecordModel;
import cn.zalvotec.record.data.remote.model.RecordListModel;
import cn.zalvotec.record.utils.TimeUtil;
import cn.zalvotec.record.viewmodel.RecordViewModel;
import cn.zalvotec.record.widget.refresh.RefreshLayout;

import com.billy.cc.core.component.CC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音: the device's recordings and the results of the record orders sent to it, newest first.
 * The list shows the local Room cache; the server's list is fetched into it for the time window
 * since the last fetch, so recordings deleted here don't come back.
 */
public class RecordActivity extends BaseActivity implements RecordAdapter.OnPlayAudioClickListener {
    /**
     * 删除模式: the adapter shows the check boxes while this is true.
     */
    public static boolean isDeleteClick = false;

    private static final int PAGE_SIZE = 20;
    /**
     * 录音时长(秒), sent as the value of the record order VK1167.
     */
    private static final int RECORD_SECONDS = 30;
    private static final String RECORD_ITEM = "recordItem";
    private static final String SYNC_TIME_KEY = "record_sync_time_";

    private Device mDevice;
    private User mUser;
    private RecordRepository mRecordRepository;
    private RecordViewModel mRecordViewModel;
    private RefreshLayout mRefreshLayout;
    private RecordAdapter mRecordAdapter;

    private LiveData<List<Record>> mLocalRecords;
    private Observer<List<Record>> mLocalObserver;
    private Observer<RecordListModel> mRecordListObserver;
    private Observer<PostRecordModel> mPostRecordObserver;
    /**
     * Number of local pages shown; load-more raises it.
     */
    private int mPageIndex = 1;
    private String mSyncStart;
    private String mSyncEnd;
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mDevice = getIntent().getParcelableExtra("map_key_selected_device");
        if (mDevice == null) {
            finish();
            return;
        }
        mUser = (User) CC.obtainBuilder("component_user").setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");
        isDeleteClick = false;
        RecordAdapter.isPlayingFileName = "";
        initView();
        addListener(R.id.rl_return, R.id.btn_record_start, R.id.btn_record_delete);
        subscribeUI();
        queryLocal();
        syncRemote(1);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(TextUtils.isEmpty(mDevice.TerName) ? mDevice.IMEI : mDevice.TerName);
        mRefreshLayout = findViewById(R.id.srf_refresh);
        ListView listView = findViewById(R.id.lv_record);
        mRecordAdapter = new RecordAdapter(this);
        mRecordAdapter.setOnPlayAudioClickListener(this);
        listView.setAdapter(mRecordAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncRemote(1);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mPageIndex++;
                queryLocal();
            }
        });
    }

    private void subscribeUI() {
        mRecordRepository = new RecordRepository(mUser);
        RecordViewModel.Factory factory = new RecordViewModel.Factory(mRecordRepository);
        mRecordViewModel = ViewModelProviders.of(this, factory).get(RecordViewModel.class);
        mRecordViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                if (loading) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        mLocalObserver = new Observer<List<Record>>() {
            @Override
            public void onChanged(@Nullable List<Record> records) {
                mRefreshLayout.setLoading(false);
                mRecordAdapter.setData(records);
            }
        };
        mRecordListObserver = new Observer<RecordListModel>() {
            @Override
            public void onChanged(@Nullable RecordListModel model) {
                mRefreshLayout.setRefreshing(false);
                // Items is null when the request failed.
                if (model == null || model.Items == null) {
                    return;
                }
                for (Record record : model.Items) {
                    record.terId = mDevice.TerId;
                    // A row with a sound file is a recording; any other row is a result message
                    // keyed by its status code.
                    record.content = record.FileName.endsWith(".amr") ? RECORD_ITEM : String.valueOf(record.Status);
                }
                mRecordRepository.insertRecordList(RecordActivity.this, model.Items, mDevice.TerId);
                if (model.CurrentPage < model.TotalPages) {
                    syncRemote(model.CurrentPage + 1);
                } else {
                    SPUtil.putString(SYNC_TIME_KEY + mDevice.TerId, mSyncEnd);
                }
            }
        };
        mPostRecordObserver = new Observer<PostRecordModel>() {
            @Override
            public void onChanged(@Nullable PostRecordModel model) {
                // The order's result is kept as a message row: the server's code, -1 when it
                // refused without one, -2 when it could not be reached.
                int status = model.Success;
                if (model.errorCode != 0) {
                    status = -2;
                } else if (!model.IsSuccess && status >= 0) {
                    status = -1;
                }
                long now = System.currentTimeMillis();
                Record record = new Record();
                record.FileName = "VK1167_" + now;
                record.RecID = model.RecID;
                record.UploadTime = TimeUtil.getStringFromLong(now);
                record.content = String.valueOf(status);
                record.isRead = true;
                record.terId = mDevice.TerId;
                mRecordRepository.insertRecord(RecordActivity.this, record, mDevice.TerId);
                if (!TextUtils.isEmpty(model.Msg)) {
                    ToastHelper.showToast(model.Msg);
                }
            }
        };
    }

    /**
     * Shows the first mPageIndex pages of the local cache; Room sends the list again whenever the
     * table changes.
     */
    private void queryLocal() {
        if (mLocalRecords != null) {
            mLocalRecords.removeObserver(mLocalObserver);
        }
        mLocalRecords = mRecordRepository.queryRecordList(this, 1, PAGE_SIZE * mPageIndex, mDevice.TerId);
        mLocalRecords.observe(this, mLocalObserver);
    }

    /**
     * Fetches the server's rows uploaded since the last complete fetch, page by page.
     */
    private void syncRemote(int pageIndex) {
        if (pageIndex == 1) {
            mSyncStart = SPUtil.getString(SYNC_TIME_KEY + mDevice.TerId, TimeUtil.getStringFromLong(0));
            mSyncEnd = TimeUtil.getStringFromLong(System.currentTimeMillis());
        }
        mRecordViewModel.getRecordList(mDevice.TerId, mSyncStart, mSyncEnd, pageIndex, PAGE_SIZE)
                .observe(this, mRecordListObserver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.btn_record_start) {
            mRecordViewModel.postRecord(mDevice.TerId, mUser, RECORD_SECONDS).observe(this, mPostRecordObserver);
        } else if (id == R.id.btn_record_delete) {
            // The first press shows the check boxes, the second deletes the checked rows.
            if (isDeleteClick) {
                if (mRecordAdapter.deleteRecordList.size() > 0) {
                    mRecordRepository.deleteRecords(this, new ArrayList<>(mRecordAdapter.deleteRecordList), mDevice.TerId);
                }
                isDeleteClick = false;
            } else {
                mRecordAdapter.deleteRecordList.clear();
                isDeleteClick = true;
            }
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays the cached copy of the recording, fetching it from FileDir first.
     */
    @Override
    public void OnPlayAudioClick(final Record model) {
        final File file = new File(new File(getCacheDir(), "record"), model.FileName);
        if (file.exists()) {
            play(model, file);
            return;
        }
        if (TextUtils.isEmpty(model.FileDir)) {
            ToastHelper.showToast(getString(R.string.record_play_failed));
            return;
        }
        mLoadingDialog.show();
        FileDownload.get().download(model.FileDir + model.FileName, file.getAbsolutePath(), new FileDownload.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen closed meanwhile keeps the file for later and plays nothing.
                        if (isDestroyed()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        play(model, file);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        file.delete();
                        ToastHelper.showToast(getString(R.string.record_play_failed));
                    }
                });
            }
        });
    }

    private void play(Record record, File file) {
        stopPlaying();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(file.getAbsolutePath());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A file that doesn't play is dropped, so the next tap fetches it again.
            file.delete();
            stopPlaying();
            ToastHelper.showToast(getString(R.string.record_play_failed));
            return;
        }
        RecordAdapter.isPlayingFileName = record.FileName;
        if (!record.isRead) {
            record.isRead = true;
            mRecordRepository.updateRecord(this, record, mDevice.TerId);
        }
        mRecordAdapter.notifyDataSetChanged();
    }

    private void stopPlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        RecordAdapter.isPlayingFileName = "";
        mRecordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (mRecordAdapter != null) {
            stopPlaying();
        }
        isDeleteClick = false;
        super.onDestroy();
    }
}

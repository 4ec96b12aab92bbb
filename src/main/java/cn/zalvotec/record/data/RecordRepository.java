/*
 * Fetches and uploads recordings over the network and reads and writes them in the local Room
 * store for the user given at construction. Each network call sets isloading and subscribes on the
 * computation scheduler. Back on the main thread it clears isloading and pushes its result into a
 * LiveData field that every call of that method returns, so observers of an earlier return also
 * see later results. Each local method asks RecordDatabase.getInstance with the context, terId and
 * stored user, which may reopen the database or copy old rows before delegating.
 */
package cn.zalvotec.record.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.record.data.local.Record;
import cn.zalvotec.record.data.local.RecordDatabase;
import cn.zalvotec.record.data.remote.GetSoundRecordQueryRequest;
import cn.zalvotec.record.data.remote.PostSoundRecordRequest;
import cn.zalvotec.record.data.remote.model.PostRecordModel;
import cn.zalvotec.record.data.remote.model.RecordListModel;
import cn.zalvotec.record.data.remote.request.PostSoundRecordRequestModel;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class RecordRepository {

    /**
     * Its Account decides whether RecordDatabase reuses or reopens its instance on every local
     * call.
     */
    private User mUser;

    /**
     * Shared by both network calls: set true before a request and false when it succeeds or fails.
     */
    MutableLiveData<Boolean> isloading = new MutableLiveData<>();


    /**
     * 录音列表
     */
    MutableLiveData<RecordListModel> mRecodeListModelMutableLiveData = new MutableLiveData<>();

    /**
     * 上传录音结果
     */
    MutableLiveData<PostRecordModel> mPostRecordModelMutableLiveData = new MutableLiveData<>();

    public RecordRepository(User user) {
        mUser = user;
    }

    /**
     * Must be called on the main thread, because isloading.setValue is called here directly. The
     * parameters are added as given. On failure only the error message is logged, and the list
     * LiveData keeps its previous value, or none.
     */
    @SuppressLint("CheckResult")
    public LiveData<RecordListModel> getRecordList(Map<String, String> params) {
        GetSoundRecordQueryRequest getSoundRecordQueryRequest = new GetSoundRecordQueryRequest();
        getSoundRecordQueryRequest.addParams(params);
        isloading.setValue(true);
        // Observing on the main thread is what allows both callbacks to use setValue instead of
        // postValue.
        getSoundRecordQueryRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RecordListModel>() {
            @Override
            public void accept(RecordListModel recordListModel) throws Exception {
                isloading.setValue(false);
                mRecodeListModelMutableLiveData.setValue(recordListModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                isloading.setValue(false);
                LogUtil.e(throwable.getMessage());
            }
        });
        return mRecodeListModelMutableLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<PostRecordModel> postRecord(PostSoundRecordRequestModel postSoundRecordRequestModel) {
        PostSoundRecordRequest postSoundRecordRequest = new PostSoundRecordRequest();
        // Gson serializes the whole request model into one JSON parameter.
        postSoundRecordRequest.addJsonParam(new Gson().toJson(postSoundRecordRequestModel));
        isloading.setValue(true);

        postSoundRecordRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PostRecordModel>() {
            @Override
            public void accept(PostRecordModel postRecordModel) throws Exception {
                isloading.setValue(false);
                mPostRecordModelMutableLiveData.setValue(postRecordModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A reply that can't be read is passed on as a refused order, so the caller still
                // records the failure.
                isloading.setValue(false);
                mPostRecordModelMutableLiveData.setValue(new PostRecordModel());
                LogUtil.e(throwable.getMessage());
            }
        });

        return mPostRecordModelMutableLiveData;
    }

    public LiveData<Boolean> isLoading() {
        return isloading;
    }

    /**
     * RecordDatabase queues the write, so it is not done when this returns.
     */
    public void insertRecordList(Context ctx, List<Record> records, long terId) {
        RecordDatabase.getInstance(ctx, terId, mUser).insertRecords(records);
    }

    public void insertRecord(Context ctx, Record record, long terId) {
        RecordDatabase.getInstance(ctx, terId, mUser).insertRecord(record);
    }

    public void updateRecord(Context ctx, Record record, long terId) {
        RecordDatabase.getInstance(ctx, terId, mUser).updateRecord(record);
    }

    /**
     * Pages start at 1 and come back newest UploadTime first. The LiveData refreshes whenever
     * tb_record changes.
     */
    public LiveData<List<Record>> queryRecordList(Context ctx, int pageIndex, int pageSize, long terId) {
        return RecordDatabase.getInstance(ctx, terId, mUser).queryRecodes(pageIndex, pageSize, terId);
    }

    public void deleteRecords(Context ctx, List<Record> records, long terId) {
        RecordDatabase.getInstance(ctx, terId, mUser).deleteRecords(records);
    }

    /**
     * terId only picks the instance and may trigger the old-store copy; the delete removes rows of
     * every terId.
     */
    public void deleteAllRecords(Context ctx, long terId) {
        RecordDatabase.getInstance(ctx, terId, mUser).delectAll();
    }
}

/*
 * Turns UI requests for sound records into repository calls that return LiveData. getRecordList
 * packs the terminal id, time range and paging into a string map. postRecord fills a request
 * object with the user's account, an MD5 of the password and a fixed order code. Factory gives
 * every view model it creates the same repository.
 */
package cn.zalvotec.record.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.record.data.RecordRepository;
import cn.zalvotec.record.data.remote.model.PostRecordModel;
import cn.zalvotec.record.data.remote.model.RecordListModel;
import cn.zalvotec.record.data.remote.request.PostSoundRecordRequestModel;

import java.util.HashMap;
import java.util.Map;

public class RecordViewModel extends ViewModel {

    private RecordRepository mRecordRepository;

    public RecordViewModel(RecordRepository recordRepository) {
        mRecordRepository = recordRepository;
    }

    /**
     * Every parameter is sent as a string. The keys are passed exactly as spelled here, so
     * changing their spelling or case changes the request the repository sends.
     */
    public LiveData<RecordListModel> getRecordList(long terId,String strTime, String endTime, int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("terId", Long.toString(terId));
        params.put("startTimE", strTime);
        params.put("endTimE", endTime);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("key", "YOUR_API_KEY");
        return mRecordRepository.getRecordList(params);
    }

    public LiveData<PostRecordModel> postRecord(long terId,User user,int orderValue){
        PostSoundRecordRequestModel postSoundRecordRequestModel = new PostSoundRecordRequestModel();
        postSoundRecordRequestModel.terId = terId;
        postSoundRecordRequestModel.account = user.Account;
        // The password is sent as the Md5Util hash of the stored value. user must be non-null,
        // since its fields are read directly.
        postSoundRecordRequestModel.password = Md5Util.encode(user.password);
        postSoundRecordRequestModel.orderCode = "VK1167";
        postSoundRecordRequestModel.orderValue = orderValue;
        return mRecordRepository.postRecord(postSoundRecordRequestModel);
    }

    /**
     * The loading flag comes straight from the repository, so observers see one shared state for
     * list and post requests.
     */
    public LiveData<Boolean> isLoading(){
        return mRecordRepository.isLoading();
    }

    public static class Factory implements ViewModelProvider.Factory {
        private RecordRepository mRepository;

        public Factory(RecordRepository repository) {
            mRepository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The cast is unchecked: whatever class is requested, a RecordViewModel is built and
            // returned.
            return (T) new RecordViewModel(mRepository);
        }
    }
}

package cn.zalvotec.msg.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.msg.data.MsgRepository;
import cn.zalvotec.msg.data.local.Alarm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the paging request of the alarm lists and passes through the repository's LiveData.
 */
public class MsgViewModel extends ViewModel {

    private MsgRepository mMsgRepository;

    public MsgViewModel(MsgRepository msgRepository) {
        this.mMsgRepository = msgRepository;
    }

    /**
     * Times are "yyyy-MM-dd HH:mm:ss"; condition is the comma-joined list of enabled alarm codes.
     * The repository adds UserId.
     */
    public LiveData<List<Alarm>> getAlarm(String startTime, String endTime, int pageIndex, int pageSize, String condition) {
        Map<String, String> params = new HashMap<>();
        params.put("StartTime", startTime);
        params.put("EndTime", endTime);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("condition", condition);
        params.put("key", "YOUR_API_KEY");
        return mMsgRepository.getAlarm(params);
    }

    public LiveData<Boolean> isLoading() {
        return mMsgRepository.isLoading();
    }

    /**
     * Needed because the view model takes a constructor argument.
     */
    public static class Factory implements ViewModelProvider.Factory {
        private MsgRepository mRepository;

        public Factory(MsgRepository msgRepository) {
            this.mRepository = msgRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MsgViewModel(mRepository);
        }
    }
}

package cn.zalvotec.map.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.map.data.MapRepository;
import cn.zalvotec.map.data.remote.model.DateModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateViewModel extends ViewModel {
    private MapRepository mMapRepository;

    public DateViewModel(MapRepository mapRepository) {
        super();
        mMapRepository = mapRepository;
    }

    public LiveData<Boolean> getIsLoading() {
        return mMapRepository.getIsLoading();
    }

    /** The days between the two times that have a trip. */
    public LiveData<List<DateModel>> getDate(String startTime, String endTime, String terId) {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("terId", terId);
        return mMapRepository.getDate(params);
    }

    public static class Factory implements ViewModelProvider.Factory {
        private MapRepository mMapRepository;

        public Factory(MapRepository mapRepository) {
            mMapRepository = mapRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DateViewModel(mMapRepository);
        }
    }
}

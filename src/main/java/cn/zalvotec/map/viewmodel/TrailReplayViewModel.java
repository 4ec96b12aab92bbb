package cn.zalvotec.map.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.zalvotec.map.data.MapRepository;
import cn.zalvotec.map.data.remote.model.NewlyTrailModel;
import cn.zalvotec.map.data.remote.model.TrackLogModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrailReplayViewModel extends ViewModel {
    private MapRepository mMapRepository;
    private MediatorLiveData<List<TrackLogModel>> mHistoryTrail = new MediatorLiveData<>();
    private MediatorLiveData<NewlyTrailModel> mNewlyTrail = new MediatorLiveData<>();

    private Observer<List<TrackLogModel>> mHistoryObserver = new Observer<List<TrackLogModel>>() {
        @Override
        public void onChanged(@Nullable List<TrackLogModel> trackLogModels) {
            mHistoryTrail.setValue(trackLogModels);
        }
    };
    private Observer<NewlyTrailModel> mNewlyObserver = new Observer<NewlyTrailModel>() {
        @Override
        public void onChanged(@Nullable NewlyTrailModel newlyTrailModel) {
            mNewlyTrail.setValue(newlyTrailModel);
        }
    };

    public TrailReplayViewModel(MapRepository mapRepository) {
        super();
        mMapRepository = mapRepository;
    }

    private static Map<String, String> params(String terId, String excLocateType, String excLocateTypes, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("terId", terId);
        params.put("excLocateType", excLocateType);
        params.put("excLocateTypes", excLocateTypes);
        params.put("type", type);
        return params;
    }

    /** The latest trail ("11") or the latest three ("13"). */
    public void QueryTrail(String terId, String excLocateType, String excLocateTypes, String type) {
        mNewlyTrail.addSource(mMapRepository.getNewlyTrailModel(params(terId, excLocateType, excLocateTypes, type)), mNewlyObserver);
    }

    /** The track between two times ("2000"). */
    public void QueryTrail(String terId, String excLocateType, String excLocateTypes, String type, String startTime, String endTime) {
        Map<String, String> params = params(terId, excLocateType, excLocateTypes, type);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        mHistoryTrail.addSource(mMapRepository.getHistoryTrail(params), mHistoryObserver);
    }

    public LiveData<List<TrackLogModel>> getHistoryTrailByTime() {
        return mHistoryTrail;
    }

    public LiveData<NewlyTrailModel> getNewlyTrail() {
        return mNewlyTrail;
    }

    public LiveData<Boolean> getIsLoading() {
        return mMapRepository.getIsLoading();
    }

    public static class Factory implements ViewModelProvider.Factory {
        private MapRepository mMapRepository;

        public Factory(MapRepository mapRepository) {
            mMapRepository = mapRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new TrailReplayViewModel(mMapRepository);
        }
    }
}

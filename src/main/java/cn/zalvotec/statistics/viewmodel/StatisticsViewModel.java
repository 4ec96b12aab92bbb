/*
 * Turns a statistics query into a parameter map and hands it to the repository, returning its
 * LiveData result along with the repository's loading flag; the nested Factory injects the
 * repository when a ViewModelProvider creates the instance.
 */
package cn.zalvotec.statistics.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.statistics.remote.StatisticsModel;
import cn.zalvotec.statistics.remote.StatisticsRepository;

import java.util.HashMap;
import java.util.Map;

public class StatisticsViewModel extends ViewModel {
    private StatisticsRepository mRepository;

    public StatisticsViewModel(StatisticsRepository repository){
        mRepository = repository;
    }

    public LiveData<Boolean> isLoading(){
        return mRepository.isLoading();
    }

    public LiveData<StatisticsModel> getStatistics(String type, String terid, String daysAgoTime, String nowTime){
        // Each call builds a fresh map under the keys QueryType, TerID, StartTime and EndTime, so
        // repeated requests never share parameters; a fixed key entry is always added as well.
        Map<String,String> params = new HashMap<>();
        params.put("QueryType", type);
        params.put("TerID", terid);
        params.put("StartTime", daysAgoTime);
        params.put("EndTime", nowTime);
        params.put("key", "YOUR_API_KEY");
        return mRepository.getStatistics(params);
    }

    public static class Factory implements ViewModelProvider.Factory{

        private StatisticsRepository mRepository;

        public Factory(StatisticsRepository repository){
            mRepository = repository;
        }

        /**
         * Like the battery factory, create() ignores modelClass and always builds a
         * StatisticsViewModel.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new StatisticsViewModel(mRepository);
        }
    }
}

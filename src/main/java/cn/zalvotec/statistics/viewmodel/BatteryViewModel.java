/*
 * Gives the UI battery data and a loading flag as LiveData by passing each call straight to one
 * StatisticsRepository; the nested Factory lets a ViewModelProvider build it with that repository.
 */
package cn.zalvotec.statistics.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.statistics.remote.StatisticsRepository;
import cn.zalvotec.statistics.remote.model.BatteryModel;

public class BatteryViewModel extends ViewModel {

    private StatisticsRepository mRepository;

    public BatteryViewModel(StatisticsRepository repository){
        mRepository = repository;
    }

    public LiveData<Boolean> isLoading(){
        return mRepository.isLoading();
    }

    public LiveData<BatteryModel> getBattery( String terId, String startTime, String endTime ){
        return mRepository.getBattery(terId, startTime, endTime);
    }

    public static class Factory implements ViewModelProvider.Factory{

        private StatisticsRepository mRepository;

        public Factory(StatisticsRepository repository){
            mRepository = repository;
        }

        /**
         * Ignores modelClass and always returns a BatteryViewModel, so the unchecked cast holds
         * only when the provider asks for that class.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new BatteryViewModel(mRepository);
        }
    }
}

/*
 * Passes the loading flag and the fence list requests straight to one FenceRepository, which its
 * factory supplies. Each getFenceList call returns whatever LiveData the repository gives. The
 * activity observes only the first, so later calls update the screen only if the repository reuses
 * that LiveData.
 */
package cn.zalvotec.fence.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.fence.data.FenceRepository;
import cn.zalvotec.fence.data.remote.model.FenceListModel;

import java.util.List;

public class FenceListViewModel extends ViewModel {
    private FenceRepository mFenceRepository;

    public FenceListViewModel(FenceRepository fenceRepository) {
        super();

        mFenceRepository = fenceRepository;
    }

    public LiveData<Boolean> getIsLoading() {
        return mFenceRepository.getIsLoading();
    }

    public LiveData<List<FenceListModel>> getFenceList(String sTerId) {
        return mFenceRepository.getFenceList(sTerId);
    }

    public static class Factory implements ViewModelProvider.Factory {
        private FenceRepository mFenceRepository;

        public Factory(FenceRepository fenceRepository) {
            mFenceRepository = fenceRepository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds a FenceListViewModel whatever class is requested, through an unchecked cast.
            return (T) new FenceListViewModel(mFenceRepository);
        }
    }
}

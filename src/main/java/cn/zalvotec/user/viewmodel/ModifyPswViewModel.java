/*
 * Forwards password changes and the loading flag to UserRepository. Each modifyPsw call returns
 * the LiveData the repository gives for that request, and Factory lets ViewModelProvider build the
 * model around a supplied repository.
 */
package cn.zalvotec.user.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.user.data.UserRepository;

public class ModifyPswViewModel extends ViewModel {

    private UserRepository mRepository;

    public ModifyPswViewModel(UserRepository repository) {
        mRepository = repository;
    }

    public LiveData<BaseModel> modifyPsw(String newPsw) {
        return mRepository.modifyPsw(newPsw);
    }

    public LiveData<Boolean> isLoading() {
        return mRepository.isLoading();
    }

    public static class Factory implements ViewModelProvider.Factory {
        private UserRepository mRepository;

        public Factory(UserRepository repository) {
            mRepository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // As with LoginViewModel.Factory, modelClass is ignored, and every model this factory
            // creates shares the one repository passed in.
            return (T) new ModifyPswViewModel(mRepository);
        }
    }
}

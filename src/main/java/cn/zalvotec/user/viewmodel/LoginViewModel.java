/*
 * Drives the login screen. login() builds a request map from the global ComponentUser.sUser and
 * pushes it into mParams. The switchMap then runs the repository login for each new map and
 * exposes the outcome through loginResult(). The loading flag, the stored user list and deletion
 * pass straight through to the same UserRepository.
 */
package cn.zalvotec.user.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.user.ComponentUser;
import cn.zalvotec.user.data.UserRepository;
import cn.zalvotec.user.data.local.entiry.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginViewModel extends ViewModel {

    private UserRepository mRepository;

    private MutableLiveData<Map<String,String>> mParams;

    private LiveData<User> mUserLiveData;

    public LoginViewModel(UserRepository repository) {

        mParams = new MutableLiveData<>();

        mRepository = repository;

        // switchMap only calls the repository while loginResult() has an active observer. Each new
        // params value replaces the previous login LiveData, so results of an earlier request stop
        // reaching observers once a new map is set.
        mUserLiveData = Transformations.switchMap(mParams, new Function<Map<String, String>, LiveData<User>>() {

            @Override
            public LiveData<User> apply(Map<String, String> input) {
                return mRepository.login(input);
            }
        });

    }

    public void login() {
        Map<String,String> params = new HashMap<>();
        params.put("account", ComponentUser.sUser.Account);
        // The password is hashed with Md5Util before sending, and account and password are read at
        // call time, so sUser must be filled before login() runs.
        params.put("password", Md5Util.encode(ComponentUser.sUser.password));
        params.put("loginType", "1");
        params.put("ver", "20160502");
        // setValue must run on the main thread. Every call stores a new map and switchMap applies
        // the function on each change, so repeating a login with the same credentials still issues
        // a new request.
        mParams.setValue(params);
    }

    public LiveData<User> loginResult() {
        return mUserLiveData;
    }

    public LiveData<Boolean> isLoading() {
        return mRepository.isLoading();
    }

    public LiveData<List<UserBean>> getUserList() {
        return mRepository.getUserList();
    }

    public void deleteUser(UserBean userBean) {
        mRepository.deleteUser(userBean);
    }

    public static class Factory implements ViewModelProvider.Factory {
        private UserRepository mRepository;

        public Factory(UserRepository repository) {
            mRepository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked and a LoginViewModel is always returned, so this factory
            // must only be used to request LoginViewModel.
            return (T) new LoginViewModel(mRepository);
        }
    }
}

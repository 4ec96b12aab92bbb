/*
 * Requests the agent list through DeviceRepository, using the account and password of the User
 * given at construction. The nested Factory hands the same repository and user to each view model
 * it creates. The loading flag comes straight from the repository, so it reflects whatever
 * requests that repository is running.
 */
package cn.zalvotec.device.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.AgentModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentListViewModel extends ViewModel {

    private DeviceRepository mDeviceRepository;
    private User mUser;

    public AgentListViewModel(DeviceRepository deviceRepository, User user) {
        mDeviceRepository = deviceRepository;
        mUser = user;
    }

    public LiveData<List<AgentModel>> getAgentList() {
        // The password is not sent as stored. It is passed through Md5Util.encode first, and the
        // repository returns the LiveData that carries the result.
        Map<String, String> params = new HashMap<>();
        params.put("Account", mUser.Account);
        params.put("password", Md5Util.encode(mUser.password));
        return mDeviceRepository.getAgentList(params);
    }

    public LiveData<Boolean> getIsLoading() {
        return mDeviceRepository.getIsLoading();
    }

    public static class Factory implements ViewModelProvider.Factory {

        private DeviceRepository mDeviceRepository;
        private User mUser;

        public Factory(DeviceRepository deviceRepository, User user) {
            mDeviceRepository = deviceRepository;
            mUser = user;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked. The cast only holds when the provider asks for
            // AgentListViewModel.
            return (T) new AgentListViewModel(mDeviceRepository, mUser);
        }
    }
}

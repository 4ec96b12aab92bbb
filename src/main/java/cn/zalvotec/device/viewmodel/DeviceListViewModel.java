/*
 * Builds one request map per call for a paged, sorted and filtered device list, adding the stored
 * user's account and encoded password. The map and the isSave flag go unchanged to
 * DeviceRepository, which returns the LiveData result. The loading state is read from that same
 * repository.
 */
package cn.zalvotec.device.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceListModel;

import java.util.HashMap;
import java.util.Map;

public class DeviceListViewModel extends ViewModel {

    private DeviceRepository mDeviceRepository;
    private User mUser;

    public DeviceListViewModel(DeviceRepository deviceRepository, User user) {
        mDeviceRepository = deviceRepository;
        mUser = user;
    }

    /**
     * pageIndex and pageSize are sent as decimal text. For example, page 2 of 20 becomes "2" and
     * "20". HashMap accepts null values, so a null sortField, sortWay, condition or agentId is
     * still put into the map under its key.
     */
    public LiveData<DeviceListModel> getDeviceList(int pageIndex,
                                                   int pageSize,
                                                   String sortField,
                                                   String sortWay,
                                                   String condition,
                                                   String agentId,
                                                   boolean isSave) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("sortField", sortField);
        params.put("Account", mUser.Account);
        // The password goes through Md5Util.encode, the same as in the agent list request.
        params.put("password", Md5Util.encode(mUser.password));
        params.put("sortWay", sortWay);
        params.put("condition", condition);
        params.put("AgentID", agentId);
        // isSave is not part of the map. It is passed to the repository as a separate argument.
        return mDeviceRepository.getDeviceList(params, isSave);
    }

    public LiveData<Boolean> getIsLoading() {
        return mDeviceRepository.getIsLoading();
    }

    public static class Factory implements ViewModelProvider.Factory {

        private DeviceRepository mDeviceRepository;
        private User mUser;

        public Factory(DeviceRepository repository, User user) {
            mDeviceRepository = repository;
            mUser = user;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@android.support.annotation.NonNull Class<T> modelClass) {
            // modelClass is not checked. The cast only holds when the provider asks for
            // DeviceListViewModel.
            return (T) new DeviceListViewModel(mDeviceRepository, mUser);
        }
    }
}

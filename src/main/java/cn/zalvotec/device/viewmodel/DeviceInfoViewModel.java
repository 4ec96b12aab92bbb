/*
 * Turns device ids and DeviceInfo objects into requests on DeviceRepository. Queries are sent as
 * string maps, saves as Gson JSON, and uploads and deletes as string ids. Each call returns the
 * repository's LiveData directly. The loading flag is read from that same repository.
 */
package cn.zalvotec.device.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.model.InstallPicModel;
import cn.zalvotec.device.data.remote.request.DeviceInfo;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoViewModel extends ViewModel {

    private DeviceRepository mDeviceRepository;
    private User mUser;

    public DeviceInfoViewModel(DeviceRepository deviceRepository, User user) {
        mDeviceRepository = deviceRepository;
        mUser = user;
    }

    /**
     * The numeric id is sent as decimal text under "id", together with a fixed key and "ver"
     * value. For example, terId 42 becomes "42".
     */
    public LiveData<DeviceInfoModel> getDeviceInfo(long terId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", Long.toString(terId));
        params.put("key", "YOUR_API_KEY");
        params.put("ver", "20181030");
        return mDeviceRepository.getDeviceInfo(params);
    }

    public LiveData<InstallPicModel> getDevicePic(long terId) {
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the id under "terid" rather than "id", and it sends no version
        // parameter.
        params.put("terid", Long.toString(terId));
        params.put("key", "YOUR_API_KEY");
        return mDeviceRepository.getDevicePic(params);
    }

    public LiveData<BaseModel> saveDeviceInfo(DeviceInfo deviceInfo) {
        // The whole DeviceInfo object is serialized, so every non-null field Gson can see goes
        // into the request body.
        String json = new Gson().toJson(deviceInfo);
        return mDeviceRepository.saveDeviceInfo(json);
    }

    public LiveData<BaseModel> saveDeviceName(DeviceInfo deviceInfo) {
        // Uses the same serialization as saveDeviceInfo, but goes through a different repository
        // call.
        String json = new Gson().toJson(deviceInfo);
        return mDeviceRepository.saveDeviceName(json);
    }

    public LiveData<BaseModel> saveDeviceTraficCardName(int terId, String Mobile, String account, String password) {
        return mDeviceRepository.saveDeviceTraficCardName(terId, Mobile, account, password);
    }

    /**
     * The int id becomes its decimal string before it reaches the repository, just as the long ids
     * do below.
     */
    public LiveData<BaseModel> setDeviceIcon(int terId, String icon) {
        return mDeviceRepository.setDeviceIcon(Integer.toString(terId), icon);
    }

    public LiveData<BaseModel> uploadDeviceHead(long terId, String path) {
        return mDeviceRepository.uploadDeviceHead(Long.toString(terId), path);
    }

    public LiveData<BaseModel> deleteDeviceHead(long terId) {
        return mDeviceRepository.deleteDeviceHead(Long.toString(terId));
    }

    public LiveData<BaseModel> uploadDevicePic(long terId, String path) {
        return mDeviceRepository.uploadDevicePic(Long.toString(terId), path);
    }

    /**
     * Takes the same arguments as uploadDevicePic, but calls a separate repository method.
     */
    public LiveData<BaseModel> uploadDevicePic2(long terId, String path) {
        return mDeviceRepository.uploadDevicePic2(Long.toString(terId), path);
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
            // This create method also ignores modelClass, so it should only be asked for
            // DeviceInfoViewModel.
            return (T) new DeviceInfoViewModel(mDeviceRepository, mUser);
        }
    }
}

/*
 * Exposes OBD device queries to the UI as LiveData by building request parameter maps and handing
 * them to the repository passed in. The nested factory lets a ViewModelProvider build the view
 * model with that repository.
 */
package cn.zalvotec.obd.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.obd.data.OBDDeviceRepository;
import cn.zalvotec.obd.data.remote.model.OBDCarBrandInfoModel;
import cn.zalvotec.obd.data.remote.model.OBDDeviceInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OBDDeviceInfoViewModel extends ViewModel {

    private OBDDeviceRepository mOBDDeviceRepository;

    public OBDDeviceInfoViewModel(OBDDeviceRepository repository) {
        mOBDDeviceRepository = repository;
    }

    /**
     * The terminal id goes in under "terid" beside a fixed key entry; a null terid is stored as
     * is, since HashMap accepts null values.
     */
    public LiveData<OBDDeviceInfoModel> getOBDDeviceInfo(String terid) {
        Map<String, String> params = new HashMap<>();
        params.put("terid", terid);
        params.put("key", "YOUR_API_KEY");

        return mOBDDeviceRepository.getOBDDeviceInfo(params);
    }

    public LiveData<ArrayList<OBDCarBrandInfoModel>> getOBDCarBrandListInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");

        return mOBDDeviceRepository.getOBDCarBrandListInfo(params);
    }

    /**
     * The JSON string is passed through unchanged, and no key entry is added for this call.
     */
    public LiveData<BaseModel> saveOBDCarInfo(final String json) {

        return mOBDDeviceRepository.saveOBDCarInfo(json);
    }


    public static class Factory implements ViewModelProvider.Factory {

        private OBDDeviceRepository mOBDDeviceRepository;

        public Factory(OBDDeviceRepository repository) {
            mOBDDeviceRepository = repository;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is not consulted, so the unchecked cast holds only when the
            // caller asks for OBDDeviceInfoViewModel.
            T t = (T) new OBDDeviceInfoViewModel(mOBDDeviceRepository);
            return t;
        }
    }
}

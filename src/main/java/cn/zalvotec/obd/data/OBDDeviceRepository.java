/*
 * Fetches OBD device details and the car brand list, and posts car info as JSON, each through a
 * network request. Each request runs on the computation scheduler and its result is delivered on
 * the main thread, because MutableLiveData.setValue must be called there. Each method returns its
 * own field at once, and the value arrives later. These three fields are reused across calls on
 * the same repository, so a repeated call overwrites the earlier result, and observers from any
 * earlier call also receive it. Errors are only logged, so the LiveData keeps its previous value,
 * or none.
 */
package cn.zalvotec.obd.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.obd.data.remote.model.OBDCarBrandInfoModel;
import cn.zalvotec.obd.data.remote.model.OBDDeviceInfoModel;
import cn.zalvotec.obd.data.remote.request.OBDCarBrandListInfoRequest;
import cn.zalvotec.obd.data.remote.request.OBDDeviceInfoRequest;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

public class OBDDeviceRepository {

    /**
     * Shared across every getOBDDeviceInfo call on this instance; observers see only the latest
     * response.
     */
    MutableLiveData<OBDDeviceInfoModel> obdDeviceInfo = new MutableLiveData<>();

    MutableLiveData<ArrayList<OBDCarBrandInfoModel>> obdCarBrandListInfo = new MutableLiveData<>();

    MutableLiveData<BaseModel> obdSaveCarInfo = new  MutableLiveData<>();

    public LiveData<OBDDeviceInfoModel> getOBDDeviceInfo(Map<String,String> params){
        OBDDeviceInfoRequest obdDeviceInfoRequest = new OBDDeviceInfoRequest();
        obdDeviceInfoRequest.addParams(params);
        // The params map must be filled before this call, since the request is started right after
        // addParams.
        obdDeviceInfoRequest.request().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OBDDeviceInfoModel>() {
                    @Override
                    public void accept(OBDDeviceInfoModel obdDeviceInfoModel) throws Exception {
                        obdDeviceInfo.setValue(obdDeviceInfoModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return obdDeviceInfo;
    }

    public LiveData<ArrayList<OBDCarBrandInfoModel>> getOBDCarBrandListInfo(Map<String,String> params){
        OBDCarBrandListInfoRequest obdCarBrandListInfoRequest = new OBDCarBrandListInfoRequest();
        obdCarBrandListInfoRequest.addParams(params);
        obdCarBrandListInfoRequest.request().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<OBDCarBrandInfoModel>>() {
                    @Override
                    public void accept(ArrayList<OBDCarBrandInfoModel> obdCarBrandInfoModels) throws Exception {
                        obdCarBrandListInfo.setValue(obdCarBrandInfoModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
        // Returned before the request finishes; an observer receives the list only if the request
        // succeeds.
        return obdCarBrandListInfo;
    }


    public LiveData<BaseModel> saveOBDCarInfo(String json){

        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                // A relative path, so the StringRequest base class must supply the host.
                return "api/sendorder/postobd";
            }

            @Override
            public int getHttpMethod() {
                // POST
                return 1;
            }

        };

        // The caller's JSON text is sent as the request body as is, with no parsing or checking
        // here.
        stringRequest.addJsonParam(json);

        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        BaseModel model;
                        // A body that does not start with "{" (for example a plain "ok") becomes a
                        // default BaseModel instead of going to Gson, so observers always get a
                        // model object for a non-JSON reply.
                        if(!s.startsWith("{")){
                            model = new BaseModel();
                        }else {
                            model = new Gson().fromJson(s, BaseModel.class);
                        }
                        obdSaveCarInfo.setValue(model);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return obdSaveCarInfo;
    }

}

/*
 * Wraps the device-related HTTP calls behind LiveData. Each public method builds a request and
 * subscribes to it on the computation scheduler. It posts the parsed reply to a field-level
 * MutableLiveData on the main thread and returns that same field. The fields exist once per
 * repository, so calling a method again does not create a new stream; it pushes a new value into
 * the one the caller already observes. Every request except getDevicePic drives the shared
 * isLoading flag: true before sending, false on success or error. File uploads go through
 * FileUpload and return to the main thread via AppExecutors.
 */
package cn.zalvotec.device.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.FileUpload;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.AppExecutors;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.device.data.remote.AgentListRequest;
import cn.zalvotec.device.data.remote.DeviceInfoRequest;
import cn.zalvotec.device.data.remote.DeviceListRequest;
import cn.zalvotec.device.data.remote.model.AgentModel;
import cn.zalvotec.device.data.remote.model.DeviceInfoModel;
import cn.zalvotec.device.data.remote.model.DeviceListModel;
import cn.zalvotec.device.data.remote.model.InstallPicModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state for everything that shares it; none of the methods here replace the
 * LiveData fields, which is what lets callers keep observing after a method is called again.
 */
public class DeviceRepository {
    /**
     * Receives each device-list page from getDeviceList, tagged with its sort key in type.
     */
    MutableLiveData<DeviceListModel> deviceList = new MutableLiveData<>();
    MutableLiveData<List<AgentModel>> agentList = new MutableLiveData<>();
    /**
     * Shared by every request method; with overlapping requests, the first one to finish sets it
     * false while others may still be running.
     */
    MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    MutableLiveData<DeviceInfoModel> deviceInfo = new MutableLiveData<>();
    /**
     * Written by both saveDeviceInfo and saveDeviceName, so an observer of either returned
     * LiveData sees replies from both calls.
     */
    MutableLiveData<BaseModel> saveDeviceInfo = new MutableLiveData<>();
    MutableLiveData<InstallPicModel> devicePic = new MutableLiveData<>();
    MutableLiveData<BaseModel> setDeviceIcon = new MutableLiveData<>();
    MutableLiveData<BaseModel> deleteDeviceHead = new MutableLiveData<>();
    /**
     * Single result stream for all three upload methods.
     */
    MutableLiveData<BaseModel> upload = new MutableLiveData<>();
    MutableLiveData<BaseModel> saveDeviceTraficCardInfo = new MutableLiveData<>();
    /**
     * Used only to move FileUpload callbacks back onto the main thread; the Rx calls use observeOn
     * instead.
     */
    private final AppExecutors mExecutors = new AppExecutors();


    /**
     * Fetches a page of devices; isSave only changes the second argument of request from 0 to 30,
     * while the other two stay true. CheckResult is suppressed because the returned Disposable is
     * dropped, so callers have no handle to cancel the subscription.
     */
    @SuppressLint("CheckResult")
    public LiveData<DeviceListModel> getDeviceList(final Map<String, String> params, boolean isSave) {
        DeviceListRequest deviceListRequest = new DeviceListRequest();
        deviceListRequest.addParams(params);
        // Set on the calling thread before subscribing; LiveData.setValue requires that to be the
        // main thread.
        isLoading.setValue(true);
        Flowable<DeviceListModel> flowable;
        if (isSave) {
            flowable = deviceListRequest.request(true, 30L, true);
        } else {
            flowable = deviceListRequest.request(true, 0L, true);
        }
        // subscribeOn moves the request work to the computation pool and observeOn returns results
        // to the main thread, where the setValue calls below are allowed.
        flowable.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceListModel>() {
                    @Override
                    public void accept(DeviceListModel deviceListModel) throws Exception {
                        // Builds the tag from the captured params map; for example, sortField
                        // "name" and condition "asc" give "nameasc", and a missing key contributes
                        // the text "null", as in "namenull".
                        String type = params.get("sortField") + params.get("condition");
                        isLoading.setValue(false);
                        // The tag is written before setValue, so observers always see it already
                        // set on the delivered model.
                        deviceListModel.type = type;
                        deviceList.setValue(deviceListModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only clear the flag and log; deviceList keeps its previous value,
                        // so observers get no signal of the failure.
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        // Returned immediately, before any reply exists; the value arrives later through the
        // shared field.
        return deviceList;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Loads agents for the given params; the "account" entry is also passed separately to request,
     * so a map without it passes null there.
     */
    @SuppressLint("CheckResult")
    public LiveData<List<AgentModel>> getAgentList(final Map<String, String> params) {
        AgentListRequest agentListRequest = new AgentListRequest();
        agentListRequest.addParams(params);
        isLoading.setValue(true);
        agentListRequest.request(true, params.get("account"), 30L, true)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AgentModel>>() {
                    @Override
                    public void accept(List<AgentModel> agentModels) throws Exception {
                        isLoading.setValue(false);
                        // Posts the list as received, even if empty.
                        agentList.setValue(agentModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return agentList;
    }

    /**
     * Loads details of one device; unlike the list calls, request takes no arguments here.
     */
    @SuppressLint("CheckResult")
    public LiveData<DeviceInfoModel> getDeviceInfo(final Map<String, String> params) {
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
        deviceInfoRequest.addParams(params);
        isLoading.setValue(true);
        deviceInfoRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceInfoModel>() {

                    @Override
                    public void accept(DeviceInfoModel deviceInfoModel) throws Exception {
                        isLoading.setValue(false);
                        // Only successful replies are posted; a reply with isSuccess false clears
                        // the loading flag but leaves deviceInfo unchanged.
                        if (deviceInfoModel.isSuccess) {
                            deviceInfo.setValue(deviceInfoModel);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return deviceInfo;
    }


    /**
     * Fetches installation images as raw text and parses it here with Gson; this is the one
     * request that never touches isLoading.
     */
    @SuppressLint("CheckResult")
    public LiveData<InstallPicModel> getDevicePic(final Map<String, String> params) {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/SetupInfo/GetCatImg";
            }
        };
        stringRequest.addParams(params);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        InstallPicModel installPicModel = new Gson().fromJson(s, InstallPicModel.class);
                        // Gson returns null for a JSON null body, in which case nothing is posted.
                        if (installPicModel != null) {
                            devicePic.setValue(installPicModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures only log; in RxJava 2 an exception thrown inside the success
                        // consumer, such as a Gson parse error, is also routed here.
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return devicePic;
    }

    /**
     * Sends the caller's JSON string as the request body to the putcar endpoint, with the method
     * code overridden to 1 instead of the StringRequest default.
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> saveDeviceInfo(String json) {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public int getHttpMethod() {
                return 1;
            }

            @Override
            public String getUrl() {
                return "api/ter/putcar";
            }
        };
        stringRequest.addJsonParam(json);
        isLoading.setValue(true);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        isLoading.setValue(false);
                        // The raw reply is logged at error level before parsing.
                        LogUtil.e(s);
                        // A malformed reply throws here after isLoading was already cleared, and
                        // the exception then goes to the error consumer below.
                        BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                        saveDeviceInfo.setValue(baseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return saveDeviceInfo;
    }

    /**
     * Same flow as saveDeviceInfo but against the put endpoint; its reply is posted to
     * saveDeviceInfo and that same LiveData is returned.
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> saveDeviceName(String json) {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public int getHttpMethod() {
                return 1;
            }

            @Override
            public String getUrl() {
                return "api/ter/put";
            }
        };
        stringRequest.addJsonParam(json);
        isLoading.setValue(true);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(s);
                        BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                        saveDeviceInfo.setValue(baseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return saveDeviceInfo;
    }

    /**
     * Builds the JSON body itself from the four arguments instead of taking a prepared string, and
     * posts to its own LiveData.
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> saveDeviceTraficCardName(int terId,String Mobile,String account,String password) {
        StringRequest stringRequest = new StringRequest() {
            @Override
            public int getHttpMethod() {
                return 1;
            }

            @Override
            public String getUrl() {
                return "api/ter/PutTerMobile";
            }
        };
        JSONObject model=new JSONObject();
        // If put throws, the exception is only printed and the body is still sent with the fields
        // added before it.
        try {
             model.put("terId",terId);
             model.put("Mobile",Mobile);
             model.put("account",account);
             // The plain password is not put in the body; only the result of Md5Util.encode is.
             model.put("password", Md5Util.encode(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.addJsonParam(model.toString());
        isLoading.setValue(true);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        isLoading.setValue(false);

                        LogUtil.e(s);
                        BaseModel baseModel;
                        // Unlike the other save methods, a parse error is caught and replaced by a
                        // new BaseModel, so it still yields a posted value instead of reaching the
                        // error consumer.
                        try {
                            baseModel = new Gson().fromJson(s, BaseModel.class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            baseModel = new BaseModel();
                        }
                        saveDeviceTraficCardInfo.setValue(baseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return saveDeviceTraficCardInfo;
    }

    /**
     * Sends terId, icon and a fixed key as request params, using the default StringRequest method
     * code.
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> setDeviceIcon(String terId, String icon) {
        StringRequest stringRequest = new StringRequest() {

            @Override
            public String getUrl() {
                return "api/ter/PutTerIcon";
            }
        };
        stringRequest.addParams("terId", terId);
        stringRequest.addParams("icon", icon);
        stringRequest.addParams("key", "YOUR_API_KEY");
        isLoading.setValue(true);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Parsing runs before isLoading is cleared, so a parse exception skips the
                        // next line and the error consumer clears the flag instead.
                        BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                        isLoading.setValue(false);
                        // A null parse result clears loading but posts nothing.
                        if (baseModel != null) {
                            setDeviceIcon.setValue(baseModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return setDeviceIcon;
    }


    /**
     * Removes the device's head picture; the id is sent as Terid, the same spelling upload uses,
     * not terId.
     */
    @SuppressLint("CheckResult")
    public LiveData<BaseModel> deleteDeviceHead(String terId) {
        StringRequest stringRequest = new StringRequest() {

            @Override
            public String getUrl() {
                return "api/ter/DELETETerPic";
            }
        };
        // Same key param as setDeviceIcon and upload.
        stringRequest.addParams("Terid", terId);
        stringRequest.addParams("key", "YOUR_API_KEY");
        isLoading.setValue(true);
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // As in setDeviceIcon, parsing precedes clearing the flag, so a parse
                        // error reaches the error consumer.
                        BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                        isLoading.setValue(false);
                        if (baseModel != null) {
                            deleteDeviceHead.setValue(baseModel);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return deleteDeviceHead;
    }


    /**
     * The three upload methods differ only in endpoint and all return the shared upload LiveData,
     * so a result from one is seen by observers of the others.
     */
    public LiveData<BaseModel> uploadDeviceHead(String terId, String path) {
        upload("api/ter/UploadPic", terId, path);
        return upload;
    }

    public LiveData<BaseModel> uploadDevicePic(String terId, String path) {
        upload("api/SetupInfo/UploadCatImg", terId, path);
        return upload;
    }

    public LiveData<BaseModel> uploadDevicePic2(String terId, String path) {
        upload("api/SetupInfo/UploadCatImg2", terId, path);
        return upload;
    }

    /**
     * Uploads the file at path with Terid and key as params, turning FileUpload callbacks into
     * main-thread LiveData updates.
     */
    private void upload(String url, String terId, String path) {
        FileUpload fileUpload = FileUpload.get(url);

        Map<String, String> params = new HashMap<>();

        params.put("Terid", terId);
        params.put("key", "YOUR_API_KEY");

        // Set on the calling thread, which must be the main thread, before the upload starts.
        isLoading.setValue(true);
        fileUpload.upload(path, params, new FileUpload.OnUploadListener() {

            @Override
            public void onUploadSuccess(final String result) {
                // Parsing happens on the callback thread before the hop, and only the finished
                // model is captured by the Runnable.
                final BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                // Upload callbacks arrive off the main thread; LiveData must be set on it
                mExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        isLoading.setValue(false);
                        if (baseModel != null) {
                            upload.setValue(baseModel);
                        }
                    }
                });
            }

            // Progress is ignored.
            @Override
            public void uploadProgress(int progress) {
            }

            @Override
            public void onUploadFailed(final String message) {
                // Failure only clears the flag, through the same main-thread hop; upload keeps its
                // previous value and the message is dropped.
                mExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        isLoading.setValue(false);
                    }
                });
            }
        });
    }
}

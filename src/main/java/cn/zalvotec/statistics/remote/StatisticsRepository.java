/*
 * Runs the track count and battery requests off the main thread and publishes their results
 * through LiveData on the main thread. Both calls share one loading flag, which is set true before
 * a request is sent and false when it succeeds or fails. Each method returns the same LiveData
 * instance on every call, so an observer sees whichever reply arrived last, and a failed request
 * leaves the earlier value in place.
 */
package cn.zalvotec.statistics.remote;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.statistics.remote.model.BatteryModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class StatisticsRepository {

    /**
     * Shared by both requests, so with two in flight the first to finish sets it false while the
     * other is still running.
     */
    private MutableLiveData<Boolean> isloading = new MutableLiveData<>();

    private MutableLiveData<StatisticsModel> mListMutableLiveData = new MutableLiveData<>();

    private MutableLiveData<BatteryModel> mBatteryModelMutableLiveData = new MutableLiveData<>();

    public LiveData<Boolean> isLoading(){
        return isloading;
    }

    @SuppressLint("CheckResult")
    public LiveData<StatisticsModel> getStatistics(final Map<String, String> params) {
        GetTrackCountRequest getTrackCountRequest = new GetTrackCountRequest();
        isloading.setValue(true);
        getTrackCountRequest.addParams(params);
        getTrackCountRequest.request(true)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StatisticsModel>() {
                               @Override
                               public void accept(StatisticsModel listBaseModel) throws Exception {
                                   // If params has no QueryType key, the reply's QueryType is set
                                   // to null.
                                   listBaseModel.QueryType = params.get("QueryType");
                                   isloading.setValue(false);
                                   mListMutableLiveData.setValue(listBaseModel);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only the loading flag changes; the statistics
                                // LiveData keeps its earlier value and the message is only logged.
                                isloading.setValue(false);
                                LogUtil.e(throwable.getMessage()) ;
                            }
                        });
        // Returned at once, before the request completes; its value is set later when the reply
        // arrives.
        return mListMutableLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<BatteryModel> getBattery(String terId,String startTime,String endTime){
        GetBatteryStatisticsInfoRequest getBatteryStatisticsInfoRequest = new GetBatteryStatisticsInfoRequest();
        getBatteryStatisticsInfoRequest.addParams("terId", terId);
        getBatteryStatisticsInfoRequest.addParams("key", "YOUR_API_KEY");
        getBatteryStatisticsInfoRequest.addParams("startTime",startTime);
        getBatteryStatisticsInfoRequest.addParams("endTime",endTime);
        isloading.setValue(true);
        // On error the loading flag is cleared and the error is logged; the battery LiveData is
        // not updated.
        getBatteryStatisticsInfoRequest.request(true,30L, false)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BatteryModel>() {
                    @Override
                    public void accept(BatteryModel batteryModel) throws Exception {
                        isloading.setValue(false);
                        mBatteryModelMutableLiveData.setValue(batteryModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isloading.setValue(false);
                        LogUtil.e(throwable.getMessage()) ;
                    }
                });
        return mBatteryModelMutableLiveData;
    }
}

/*
 * Fetches four kinds of remote data (history trail, newest trail, route list and dates) and
 * exposes each through a long-lived LiveData. Each getter builds a request, adds the caller's
 * params, sets the shared loading flag to true, and subscribes so results arrive on the main
 * thread. It then returns its LiveData at once. Because the LiveData fields are created once,
 * repeated calls push new values into the same object. Callers must call from the main thread,
 * since setValue is used directly.
 */
package cn.zalvotec.map.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.map.data.remote.DateRequest;
import cn.zalvotec.map.data.remote.HistoryTrailRequest;
import cn.zalvotec.map.data.remote.NewTrailRequest;
import cn.zalvotec.map.data.remote.RouteRequest;
import cn.zalvotec.map.data.remote.model.DateModel;
import cn.zalvotec.map.data.remote.model.NewlyTrailModel;
import cn.zalvotec.map.data.remote.model.RouteListModel;
import cn.zalvotec.map.data.remote.model.TrackLogModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class MapRepository {
    /**
     * One instance per data kind for the repository's lifetime; observers attached once see every
     * later fetch.
     */
    private MutableLiveData<List<TrackLogModel>> mHistoryTrailModelLiveData = new MutableLiveData<>();
    private MutableLiveData<NewlyTrailModel> mNewlyTrailModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<RouteListModel> mRouteListModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<List<DateModel>> mDateListModelMutableLiveData = new MutableLiveData<>();

    /**
     * Shared by all four requests, so it turns false when any of them finishes, even if another is
     * still pending.
     */
    private MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public LiveData<List<TrackLogModel>> getHistoryTrail(Map<String, String> params) {
        HistoryTrailRequest historyTrailRequest = new HistoryTrailRequest();
        historyTrailRequest.addParams(params);
        // Set before subscribing and on the calling thread, which must be the main thread because
        // setValue rejects other threads.
        mIsLoading.setValue(true);
        // subscribeOn acts upstream wherever it sits, so placing it after observeOn still delivers
        // results on the main thread.
        historyTrailRequest.request(true, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Consumer<List<TrackLogModel>>() {
                    @Override
                    public void accept(List<TrackLogModel> historyTrailModels) throws Exception {
                        // Loading is cleared before the data is published, so loading observers
                        // see false before data observers fire.
                        mIsLoading.setValue(false);
                        mHistoryTrailModelLiveData.setValue(historyTrailModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the message is logged; the data LiveData keeps its
                        // previous value, or null if it never had one.
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        // Returned before the request completes; it holds the last successful result until the new
        // one arrives.
        return mHistoryTrailModelLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<NewlyTrailModel> getNewlyTrailModel(Map<String, String> params) {
        NewTrailRequest newTrailRequest = new NewTrailRequest();
        newTrailRequest.addParams(params);
        mIsLoading.setValue(true);
        // Same flow as the history request: params, loading flag, main-thread delivery, and
        // failures that keep the old value.
        newTrailRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewlyTrailModel>() {
                    @Override
                    public void accept(NewlyTrailModel newlyTrailModel) throws Exception {
                        mIsLoading.setValue(false);
                        mNewlyTrailModelMutableLiveData.setValue(newlyTrailModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mNewlyTrailModelMutableLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<RouteListModel> getRouteList(Map<String, String> params) {
        RouteRequest routeRequest = new RouteRequest();
        routeRequest.addParams(params);
        mIsLoading.setValue(true);
        // Results replace the route list held by the shared LiveData; failures leave the earlier
        // list in place.
        routeRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RouteListModel>() {
                    @Override
                    public void accept(RouteListModel routeListModel) throws Exception {
                        mIsLoading.setValue(false);
                        mRouteListModelMutableLiveData.setValue(routeListModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mRouteListModelMutableLiveData;
    }

    @SuppressLint("CheckResult")
    public LiveData<List<DateModel>> getDate(Map<String, String> params) {
        DateRequest dateRequest = new DateRequest();
        dateRequest.addParams(params);
        mIsLoading.setValue(true);
        // Any successful response, even an empty list, is published and replaces the previous
        // dates.
        dateRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DateModel>>() {

                    @Override
                    public void accept(List<DateModel> dateModels) throws Exception {
                        mIsLoading.setValue(false);
                        mDateListModelMutableLiveData.setValue(dateModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mDateListModelMutableLiveData;
    }

    /**
     * A single flag for all requests; it stays null until the first fetch starts.
     */
    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }
}

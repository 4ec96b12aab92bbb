/*
 * Loads the fence list for one terminal and exposes it, together with a loading flag, as LiveData.
 * getFenceList raises the flag and runs the request off the main thread. Back on the main thread,
 * it clears the flag and either publishes the list or logs the error.
 */
package cn.zalvotec.fence.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.fence.data.remote.GetFenceListByTerIdRequest;
import cn.zalvotec.fence.data.remote.model.FenceListModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FenceRepository {
    MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * The same instance is returned from every call, so observers from earlier calls also receive
     * later results.
     */
    MutableLiveData<List<FenceListModel>> mFenceListModelMutableLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }


    @SuppressLint("CheckResult")
    public LiveData<List<FenceListModel>> getFenceList(String terId) {
        GetFenceListByTerIdRequest getFenceListByTerIdRequest = new GetFenceListByTerIdRequest();
        getFenceListByTerIdRequest.addParams("terid", terId);
        getFenceListByTerIdRequest.addParams("key", "YOUR_API_KEY");
        // setValue is called here synchronously, so getFenceList must be called on the main
        // thread.
        isLoading.setValue(true);
        getFenceListByTerIdRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FenceListModel>>() {
                    @Override
                    public void accept(List<FenceListModel> fenceListModels) throws Exception {
                        isLoading.setValue(false);
                        if (fenceListModels.size()>= 0) {
                            mFenceListModelMutableLiveData.setValue(fenceListModels);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the flag is cleared, but the list keeps whatever value it
                        // held before.
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });
        return mFenceListModelMutableLiveData;
    }




}

/*
 * Runs order requests off the main thread and publishes their results through LiveData:
 * getOrderList fetches the order list, and sendOrder posts one order as JSON to one of two
 * endpoints chosen by its code. Each kind of result has one LiveData object held for the
 * repository's lifetime, so every call returns the same instance. Both requests drive the one
 * shared loading flag.
 */
package cn.zalvotec.order.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.order.R;
import cn.zalvotec.order.data.remote.OrderRequest;
import cn.zalvotec.order.data.remote.model.OrderModel;

import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class OrderRepository {

    /**
     * Left unchanged when the list request fails, so observers keep the last list they received.
     */
    MutableLiveData<List<OrderModel>> orderLIst = new MutableLiveData<>();
    MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    MutableLiveData<BaseModel> setOrder = new MutableLiveData<>();

    @SuppressLint("CheckResult")
    public LiveData<List<OrderModel>> getOrderList(Map<String, String> params) {

        OrderRequest orderRequest = new OrderRequest();
        orderRequest.addParams(params);

        // setValue must run on the main thread, so both request methods must be called from it.
        isLoading.setValue(true);

        // Work runs on the computation scheduler and results come back on the main thread, where
        // setValue is allowed.
        orderRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OrderModel>>() {
                    @Override
                    public void accept(List<OrderModel> orderModels) throws Exception {
                        isLoading.setValue(false);
                        orderLIst.setValue(orderModels);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                    }
                });

        return orderLIst;
    }

    public LiveData<BaseModel> sendOrder(final String orderCode, String json) {
        StringRequest stringRequest = new StringRequest() {

            @Override
            public String getUrl() {

                // These six codes, with or without the VK prefix, go to the postspec endpoint;
                // every other code goes to post.
                switch (orderCode) {
                    case "VK1072":
                    case "1072":
                    case "1081":
                    case "VK1081":
                    case "1087":
                    case "VK1087":
                        return "api/sendorder/postspec";

                    default:
                        return "api/sendorder/post";
                }
            }

            @Override
            public int getHttpMethod() {
                // POST
                return 1;
            }
        };
        // The JSON string becomes the request body as given; it is not checked here.
        stringRequest.addJsonParam(json);

        isLoading.setValue(true);

        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        isLoading.setValue(false);

                        BaseModel baseModel = new Gson().fromJson(s, BaseModel.class);
                        setOrder.setValue(baseModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isLoading.setValue(false);
                        LogUtil.e(throwable.getMessage());
                        // A send that fails (no network, or a reply that is no result) is told to
                        // the caller as a failed result.
                        BaseModel baseModel = new BaseModel();
                        // Only Msg is filled, read through the application context because no
                        // Activity is held here.
                        baseModel.Msg = RequestT.sApplicationContext.getString(R.string.text_network_error);
                        setOrder.setValue(baseModel);
                    }
                });

        // The same setOrder object is returned for every send, so an observer of an earlier send
        // also receives later results.
        return setOrder;
    }

    /**
     * Shared by both request kinds: it goes false when either one finishes, even if the other is
     * still running.
     */
    public LiveData<Boolean> isLoading() {
        return isLoading;
    }
}

/*
 * Turns a device id plus the signed-in user's credentials into repository calls: a parameter map
 * to fetch orders and a Gson JSON body to send one. Both calls hand back the repository's LiveData
 * directly, and isLoading exposes its loading flag, so the UI observes results instead of
 * receiving them. The Factory lets a ViewModelProvider build it with the repository and user it
 * needs.
 */
package cn.zalvotec.order.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.Md5Util;
import cn.zalvotec.order.data.OrderRepository;
import cn.zalvotec.order.data.remote.model.OrderModel;
import cn.zalvotec.order.data.remote.model.SendOrderModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderViewModel extends ViewModel {
    private User mUser;
    private OrderRepository mOrderRepository;

    public static class Factory implements ViewModelProvider.Factory {
        private OrderRepository mOrderRepository;
        private User mUser;

        public Factory(OrderRepository orderRepository, User user) {
            mOrderRepository = orderRepository;
            mUser = user;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds an OrderViewModel from the stored repository and user whatever class is
            // requested.
            return (T) new OrderViewModel(mOrderRepository, mUser);
        }
    }

    public OrderViewModel(OrderRepository repository, User user) {
        mOrderRepository = repository;
        mUser = user;
    }

    /**
     * Needs mUser to be non-null. Its password goes through Md5Util.encode before it is sent, and
     * the map keys are used exactly as spelled and cased here.
     */
    public LiveData<List<OrderModel>> getOrderListByTerId(long terId) {
        Map<String, String> params = new HashMap<>();
        params.put("Account", mUser.Account);
        params.put("password", Md5Util.encode(mUser.password));
        params.put("terid", String.valueOf(terId));
        params.put("ver", "20180907");

        return mOrderRepository.getOrderList(params);
    }

    public LiveData<Boolean> isLoading() {
        return mOrderRepository.isLoading();
    }

    /**
     * The JSON keys are SendOrderModel's field names, so renaming a field changes the body;
     * orderCode is also passed to the repository on its own.
     */
    public LiveData<BaseModel> sendOrder(long terId, String orderCode, String orderValue) {
        SendOrderModel sendOrderModel = new SendOrderModel();
        sendOrderModel.account = mUser.Account;
        sendOrderModel.password = Md5Util.encode(mUser.password);
        sendOrderModel.terId = terId;
        sendOrderModel.orderCode = orderCode;
        sendOrderModel.orderValue = orderValue;
        String modelStr = new Gson().toJson(sendOrderModel);

        return mOrderRepository.sendOrder(orderCode, modelStr);
    }
}

/*
 * Defines the order-list request: its relative URL, its method code, and how a reply becomes a
 * List<OrderModel>, with null returned on error.
 */
package cn.zalvotec.order.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.order.data.remote.model.OrderModel;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OrderRequest extends NetRequest<List<OrderModel>> {

    @Override
    protected List<OrderModel> onRequestFinish(String respStr) {
        // The TypeToken subclass keeps the generic element type, so Gson builds OrderModel objects
        // instead of plain maps.
        List<OrderModel> orderModelList =  gson.fromJson(respStr, new TypeToken<List<OrderModel>>(){}.getType());
        return orderModelList;
    }

    @Override
    protected List<OrderModel> onRequestError(int errCode, String msg) {
        return null;
    }

    @Override
    public String getUrl() {
        return "api/order/getlist";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

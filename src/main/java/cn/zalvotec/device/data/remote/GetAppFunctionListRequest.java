/*
 * Fetches the app function list and parses it into BottomMenuModel, whose AppFunList is filled
 * from the reply's array under that key.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.BottomMenuModel;

public class GetAppFunctionListRequest extends NetRequest<BottomMenuModel> {

    @Override
    protected BottomMenuModel onRequestFinish(String result) {
        BottomMenuModel bottomMenuModel = gson.fromJson(result, BottomMenuModel.class);
        // isSuccess is set by this request, not read from JSON: true after parsing, false on error
        // with AppFunList left null.
        bottomMenuModel.isSuccess = true;
        return bottomMenuModel;
    }

    @Override
    protected BottomMenuModel onRequestError(int code, String message) {
        BottomMenuModel bottomMenuModel = new BottomMenuModel();
        bottomMenuModel.isSuccess = false;
        return bottomMenuModel;
    }

    @Override
    public String getUrl() {
        return "api/AppFunction/GetAppFunctionList";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

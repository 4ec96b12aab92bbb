/*
 * Submits an order to the sendorder post endpoint and parses the reply into BaseModel; an error
 * yields IsSuccess false with Msg holding the error message.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class SendorderRequest extends NetRequest<BaseModel> {

    @Override
    protected BaseModel onRequestFinish(String result) {
        BaseModel baseModel = gson.fromJson(result, BaseModel.class);
        return baseModel;
    }

    @Override
    protected BaseModel onRequestError(int code, String message) {
        BaseModel baseModel = new BaseModel();
        baseModel.IsSuccess = false;
        baseModel.Msg = message;
        return baseModel;
    }

    @Override
    public String getUrl() {
        return "api/sendorder/post";
    }

    @Override
    public int getHttpMethod() {
        // Returns 1, like PostDisarmFortificationRequest.
        return 1;
    }

}

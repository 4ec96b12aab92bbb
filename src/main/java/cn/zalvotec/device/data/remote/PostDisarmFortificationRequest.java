/*
 * Submits to the PostDisarmFortification order endpoint and parses the reply into BaseModel.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class PostDisarmFortificationRequest extends NetRequest<BaseModel> {

    @Override
    protected BaseModel onRequestFinish(String result) {
        // IsSuccess and Msg come straight from the reply's JSON.
        BaseModel baseModel = gson.fromJson(result, BaseModel.class);
        return baseModel;
    }

    @Override
    protected BaseModel onRequestError(int code, String message) {
        // On error, IsSuccess false and Msg set to the error message.
        BaseModel baseModel = new BaseModel();
        baseModel.IsSuccess = false;
        baseModel.Msg = message;
        return baseModel;
    }

    @Override
    public String getUrl() {
        return "api/sendorder/PostDisarmFortification";
    }

    @Override
    public int getHttpMethod() {
        // Returns 1, as SendorderRequest does, where the read requests here return 0.
        return 1;
    }

}

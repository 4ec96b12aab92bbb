/*
 * Sends an edited fence to the server and parses the JSON reply into a BaseModel, using the same
 * method value, 1, as the delete and save requests.
 */
package cn.zalvotec.fence.data.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class EditFenceRequest extends NetRequest<BaseModel> {
    @Override
    protected BaseModel onRequestFinish(String result) {
        BaseModel baseModel = gson.fromJson(result, BaseModel.class);
        return baseModel;
    }

    @Override
    protected BaseModel onRequestError(int code, String message) {
        BaseModel baseModel = new BaseModel();
        baseModel.Msg = message;
        return baseModel;
    }

    @Override
    public String getUrl() {
        return "api/fence/put";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}

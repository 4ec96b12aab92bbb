/*
 * Sends a one-key fence save request and parses the JSON reply into a BaseModel.
 */
package cn.zalvotec.fence.data.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class SaveOneKeyFenceRequest extends NetRequest<BaseModel> {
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
        return "api/fence/SaveOneKey";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}

/*
 * Builds the request that sends a Tinker patch log to the server path below, parsing the JSON
 * reply into a BaseModel with the inherited gson instance.
 */
package cn.zalvotec.tinker.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class PutPatchLogRequest extends NetRequest<BaseModel> {
    @Override
    protected BaseModel onRequestFinish(String data) {
        BaseModel baseModel = gson.fromJson(data, BaseModel.class);
        return baseModel;
    }

    @Override
    protected BaseModel onRequestError(int e, String error) {
        // Errors become a failed BaseModel carrying the error text, so callers always get one
        // result type.
        BaseModel baseModel = new BaseModel();
        baseModel.IsSuccess = false;
        baseModel.Msg = error;
        return baseModel;
    }

    @Override
    public String getUrl() {
        return "/api/PatchResult/PutPatchLog";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}

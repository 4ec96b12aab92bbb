/*
 * Sends a password change over the network: the response body is parsed into a BaseModel, and an
 * error yields a new BaseModel carrying the error message.
 */
package cn.zalvotec.user.data.remote;

import cn.zalvotec.base.base.BaseModel;
import cn.zalvotec.base.network.NetRequest;

public class ModifyPswRequest extends NetRequest<BaseModel> {

    @Override
    public String getUrl() {
        return "api/userinfo/putpassword";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    protected BaseModel onRequestFinish(String result) {
        BaseModel baseModel = gson.fromJson(result, BaseModel.class);

        return baseModel;
    }

    @Override
    protected BaseModel onRequestError(int code, String message) {
        // Only Msg is assigned here; any other field keeps what BaseModel's constructor gives it.
        BaseModel userModel = new BaseModel();

        userModel.Msg = message;
        return userModel;
    }
}

/*
 * Turns a raw JSON response into an AppInfoModel marked successful, or an error into an empty
 * model marked failed that carries the error message.
 */
package cn.zalvotec.update.remote;

import cn.zalvotec.base.network.NetRequest;

public abstract class GetAppInfoRequest extends NetRequest<AppInfoModel> {

    @Override
    protected AppInfoModel onRequestFinish(String json) {
        // Gson fills the model's fields, including Vers, by matching JSON keys to field names.
        AppInfoModel appInfoModel = gson.fromJson(json, AppInfoModel.class);
        appInfoModel.IsSuccess = true;
        return appInfoModel;
    }

    @Override
    protected AppInfoModel onRequestError(int errorCode, String message) {
        // The failure model is built from scratch, so its Vers list stays null.
        AppInfoModel appInfoModel = new AppInfoModel();
        appInfoModel.IsSuccess = false;
        appInfoModel.Msg = message;
        return appInfoModel;
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

/*
 * Sends the record command to a relative endpoint and turns the reply into a PostRecordModel,
 * building one itself on failure.
 */
package cn.zalvotec.record.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.record.data.remote.model.PostRecordModel;

/**
 * 请求下发录音命令
 */
public class PostSoundRecordRequest extends NetRequest<PostRecordModel> {
    @Override
    protected PostRecordModel onRequestFinish(String response) {
        PostRecordModel model = gson.fromJson(response, PostRecordModel.class);
        return model;
    }

    @Override
    protected PostRecordModel onRequestError(int httpResponseCode, String msg) {
        PostRecordModel model = new PostRecordModel();
        // Unlike the list request, a failure keeps the HTTP code in errorCode and marks IsSuccess
        // false, while Msg and RecID stay at their defaults.
        model.errorCode = httpResponseCode;
        model.IsSuccess = false;
        return model;
    }

    @Override
    public String getUrl() {
        return "api/SendOrder/PostSoundRecord";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }
}

/*
 * Requests the record list from a relative endpoint, parsing the response with the inherited gson
 * into a RecordListModel or returning a blank one on failure.
 */
package cn.zalvotec.record.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.record.data.remote.model.RecordListModel;

/**
 * 获取录音列表
 */
public class GetSoundRecordQueryRequest extends NetRequest<RecordListModel> {
    @Override
    protected RecordListModel onRequestFinish(String response) {
        RecordListModel model = gson.fromJson(response, RecordListModel.class);
        return model;
    }

    @Override
    protected RecordListModel onRequestError(int httpResponseCode, String msg) {
        // The code and message are dropped, so the counts stay zero and Items stays null.
        RecordListModel model = new RecordListModel();
        return model;
    }

    @Override
    public String getUrl() {
        return "api/SendOrder/GetSoundRecordQuery";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

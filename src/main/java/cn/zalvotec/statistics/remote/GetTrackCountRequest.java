/*
 * Requests track count statistics from the GetTrackCountInfo endpoint and maps the reply, or an
 * error, into a StatisticsModel.
 */
package cn.zalvotec.statistics.remote;

import cn.zalvotec.base.network.NetRequest;

public class GetTrackCountRequest extends NetRequest<StatisticsModel> {

    @Override
    protected StatisticsModel onRequestFinish(String result) {
        StatisticsModel baseModel = gson.fromJson(result,StatisticsModel.class);
        return baseModel;
    }

    @Override
    protected StatisticsModel onRequestError(int code, String message) {
        // The error path gives IsSuccess false with the message in Msg, and ExtraData and
        // QueryType stay null.
        StatisticsModel baseModel = new StatisticsModel();
        baseModel.IsSuccess = false;
        baseModel.Msg = message;
        return baseModel;
    }

    @Override
    public String getUrl() {
        return "/api/TrackLog/GetTrackCountInfo";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

/*
 * Requests the latest trail as a single NewlyTrailModel parsed from a JSON object. On error it
 * returns a fresh model whose Msg holds the error message and whose TrackPointList stays null.
 */
package cn.zalvotec.map.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.map.data.remote.model.NewlyTrailModel;

public class NewTrailRequest extends NetRequest<NewlyTrailModel> {
    @Override
    public String getUrl() {
        return "api/tracklog/getlist";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected NewlyTrailModel onRequestFinish(String result) {
        NewlyTrailModel trailBackModel = gson.fromJson(result, NewlyTrailModel.class);
        return trailBackModel;
    }

    @Override
    protected NewlyTrailModel onRequestError(int code, String message) {
        NewlyTrailModel trailBackModel = new NewlyTrailModel();
        trailBackModel.Msg = message;
        return trailBackModel;
    }
}

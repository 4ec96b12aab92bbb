/*
 * Requests track-log points and parses the JSON array response into TrackLogModel objects. On
 * error it returns a one-element list whose only entry carries the error message in Msg, so
 * callers can tell a failure from an empty result by checking that field.
 */
package cn.zalvotec.map.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.map.data.remote.model.TrackLogModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrailRequest extends NetRequest<List<TrackLogModel>> {
    @Override
    public String getUrl() {
        return "api/tracklog/gettracklog";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected List<TrackLogModel> onRequestFinish(String result) {
        List<TrackLogModel> historyTrailModelList = gson.fromJson(result, new TypeToken<List<TrackLogModel>>(){}.getType());
        return historyTrailModelList;
    }

    @Override
    protected List<TrackLogModel> onRequestError(int code, String message) {
        // The placeholder entry's numeric fields keep their zero defaults.
        List<TrackLogModel> historyTrailModelList = new ArrayList<>();
        TrackLogModel historyTrailModel = new TrackLogModel();
        historyTrailModel.Msg = message;
        historyTrailModelList.add(historyTrailModel);
        return historyTrailModelList;
    }
}

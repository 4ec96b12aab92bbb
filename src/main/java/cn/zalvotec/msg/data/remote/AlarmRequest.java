/*
 * Fetches one page of the user's terminal alarms and turns the JSON body into an AlarmModel with
 * the inherited Gson instance. A failed request yields null, so callers must check for it.
 */
package cn.zalvotec.msg.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.msg.data.remote.model.AlarmModel;

public class AlarmRequest extends NetRequest<AlarmModel> {


    @Override
    protected AlarmModel onRequestFinish(String result) {
        AlarmModel mAlarmModel = gson.fromJson(result, AlarmModel.class);
        return mAlarmModel;
    }

    @Override
    protected AlarmModel onRequestError(int code, String message) {
        return null;
    }

    @Override
    public String getUrl() {
        return "api/TerAlarm/GetPagingByUserId";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }


}

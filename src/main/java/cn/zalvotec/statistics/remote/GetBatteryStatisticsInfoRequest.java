/*
 * Requests battery statistics from the GetBatteryStatisticsInfo endpoint, turning both the parsed
 * reply and an error into a BatteryModel so both hooks yield the same type.
 */
package cn.zalvotec.statistics.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.statistics.remote.model.BatteryModel;

public class GetBatteryStatisticsInfoRequest extends NetRequest<BatteryModel> {

    @Override
    protected BatteryModel onRequestFinish(String result) {
        // Parses the whole response body at once, including the nested month, day and hour battery
        // readings.
        BatteryModel batteryModel = gson.fromJson(result,BatteryModel.class);
        return batteryModel;
    }

    @Override
    protected BatteryModel onRequestError(int code, String message) {
        // Builds a failed model by hand: IsSuccess false and the message in Msg, while the error
        // code is dropped and ExtraData stays null.
        BatteryModel batteryModel = new BatteryModel();
        batteryModel.IsSuccess = false;
        batteryModel.Msg = message;
        return batteryModel;
    }

    @Override
    public String getUrl() {
        return "api/Ter/GetBatteryStatisticsInfo";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

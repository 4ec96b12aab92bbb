/*
 * Fetches a list of dated travel entries with a network request and parses the JSON array body
 * into DateModel objects. A failed request yields an empty list rather than null.
 */
package cn.zalvotec.map.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.map.data.remote.model.DateModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DateRequest extends NetRequest<List<DateModel>> {
    @Override
    protected List<DateModel> onRequestFinish(String result) {
        List<DateModel> dateModelList = gson.fromJson(result, new TypeToken<List<DateModel>>(){}.getType());
        return dateModelList;
    }

    @Override
    protected List<DateModel> onRequestError(int code, String message) {
        // The error code and message are dropped, so callers see only an empty list.
        return new ArrayList<>();
    }

    @Override
    public String getUrl() {
        return "/api/TravelLog/GetDateTravel";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

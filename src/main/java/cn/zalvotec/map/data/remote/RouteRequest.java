/*
 * Requests one page of travel-log routes and parses the JSON object into a RouteListModel holding
 * paging counters and items.
 */
package cn.zalvotec.map.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.map.data.remote.model.RouteListModel;

public class RouteRequest extends NetRequest<RouteListModel> {
    @Override
    protected RouteListModel onRequestFinish(String result) {
        RouteListModel routeListModel = gson.fromJson(result, RouteListModel.class);
        return routeListModel;
    }

    @Override
    protected RouteListModel onRequestError(int code, String message) {
        // On error every counter is zero and Items is null, so callers must null-check before
        // iterating.
        return new RouteListModel();
    }

    @Override
    public String getUrl() {
        return "/api/travellog/GetPageTravelLog";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

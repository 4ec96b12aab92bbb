/*
 * Fetches the fences linked to one terminal and turns the JSON array into a list of
 * FenceListModel.
 */
package cn.zalvotec.fence.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.fence.data.remote.model.FenceListModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GetFenceListByTerIdRequest extends NetRequest<List<FenceListModel>> {

    @Override
    protected List<FenceListModel> onRequestFinish(String result) {
        List<FenceListModel> fenceLists =
                gson.fromJson(result,
                        new TypeToken<List<FenceListModel>>() {
                        }.getType()
                );
        // Gson returns null for an empty body, so a null result and an empty result both become a
        // fresh empty list, and this method never returns null.
        if (fenceLists != null && fenceLists.size() > 0) {
            return fenceLists;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    protected List<FenceListModel> onRequestError(int code, String message) {
        List<FenceListModel> fenceListModels = new ArrayList<>();
        return fenceListModels;
    }

    @Override
    public String getUrl() {
        return "api/TerFence/GetListByTerId";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

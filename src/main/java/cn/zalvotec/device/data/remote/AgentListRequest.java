/*
 * Fetches every agent from the agent endpoint and turns the JSON array reply into a list of
 * AgentModel; on a network or server error callers get null, not an empty list.
 */
package cn.zalvotec.device.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.device.data.remote.model.AgentModel;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AgentListRequest extends NetRequest<List<AgentModel>> {

    @Override
    protected List<AgentModel> onRequestFinish(String result) {
        // The TypeToken keeps the element type, since a plain List.class would make Gson fill the
        // list with maps instead of AgentModel.
        List<AgentModel> agentModelList = gson.fromJson(result, new TypeToken<List<AgentModel>>() {}.getType());
        return agentModelList;
    }

    @Override
    protected List<AgentModel> onRequestError(int code, String message) {
        return null;
    }

    @Override
    public String getUrl() {
        return "api/agent/getall";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}

/*
 * Requests the user's warning settings and parses the JSON array body into a list of MsgSetModel.
 * On an error the result is null rather than an empty list.
 */
package cn.zalvotec.msg.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.msg.data.remote.model.MsgSetModel;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MsgSetRequest extends NetRequest<List<MsgSetModel>> {
    @Override
    protected List<MsgSetModel> onRequestFinish(String result) {

        // The anonymous TypeToken subclass keeps the generic List<MsgSetModel> type at runtime, so
        // Gson builds elements of the right class.
        List<MsgSetModel> data = gson.fromJson(result,
                new TypeToken<List<MsgSetModel>>() {
                }.getType());

        return data;
    }

    @Override
    protected List<MsgSetModel> onRequestError(int code, String message) {
        return null;
    }

    @Override
    public String getUrl() {
        return "api/usersetting/getwarnsetting";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

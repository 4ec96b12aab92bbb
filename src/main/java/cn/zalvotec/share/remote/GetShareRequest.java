/*
 * Requests the share link from the "api/share/GetShare" endpoint and parses the JSON reply into a
 * ShareModel with Gson.
 */
package cn.zalvotec.share.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.share.remote.model.ShareModel;

/**
 * 获取共享链接
 */

public class GetShareRequest extends NetRequest<ShareModel> {
    @Override
    protected ShareModel onRequestFinish(String result) {
        ShareModel shareModel = gson.fromJson(result,ShareModel.class);
        return shareModel;
    }

    @Override
    protected ShareModel onRequestError(int statusCode, String rawData) {
        // On error, an empty model is returned, so callers see null ShareKey and Url instead of an
        // exception.
        return new ShareModel();
    }

    @Override
    public String getUrl() {
        return "api/share/GetShare";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

/*
 * Base for setting queries whose endpoint each subclass supplies. It turns a one-element JSON
 * array reply into a single SettingModel.
 */
package cn.zalvotec.msg.data.remote;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.msg.data.remote.model.SettingModel;

public abstract class SettingRequest extends NetRequest<SettingModel> {
    @Override
    protected SettingModel onRequestFinish(String result) {

        SettingModel mModel;
        // A null body or the literal "[null]" gives a fresh SettingModel with default fields
        // instead of null. Otherwise "[{...}]" is cut to "{...}" by dropping the first and last
        // character.
        if (result == null || result.equals("[null]")) {
            mModel = new SettingModel();
        } else {
            // 去掉外层的 [ ] 取出单个对象
            String json = result.substring(1, result.length() - 1);
            mModel = gson.fromJson(json, SettingModel.class);
        }


        return mModel;
    }

    @Override
    protected SettingModel onRequestError(int code, String message) {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }
}

/*
 * Posts to api/sendorder/post with HTTP method code 1 and maps the reply to a FamilyResultModel
 * through Gson when the body starts with "{". Empty or non-object bodies and request errors yield
 * a new default FamilyResultModel. The guardian number request shares this endpoint and handling.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentSendMonitorNumRequest extends NetRequest<FamilyResultModel> {
    @Override
    public String getUrl() {
        return "api/sendorder/post";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    protected FamilyResultModel onRequestFinish(String result) {
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            Gson gson = new Gson();
            return gson.fromJson(result, FamilyResultModel.class);
        }
        return new FamilyResultModel();
    }

    @Override
    protected FamilyResultModel onRequestError(int errorCode, String errorMsg) {
        return new FamilyResultModel();
    }
}

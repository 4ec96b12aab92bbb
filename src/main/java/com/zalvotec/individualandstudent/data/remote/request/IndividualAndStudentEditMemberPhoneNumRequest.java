/*
 * Sends to api/userattent/putfamilies with HTTP method code 1 and maps the reply to a
 * FamilyResultModel. Bodies that start with "{" are parsed by Gson. An empty or non-object body,
 * like a request error, yields a new default FamilyResultModel instead of null.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentEditMemberPhoneNumRequest extends NetRequest<FamilyResultModel> {

    @Override
    public String getUrl() {
        return "api/userattent/putfamilies";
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

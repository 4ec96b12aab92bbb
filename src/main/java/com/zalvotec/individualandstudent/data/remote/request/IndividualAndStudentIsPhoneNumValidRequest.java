/*
 * Queries api/uc/getaccountisvalid with HTTP method code 0 and maps the reply to a
 * FamilyResultModel. A non-empty body starting with "{" is parsed by Gson. Anything else, and any
 * request error, gives a new default FamilyResultModel, so the caller gets an object instead of
 * null.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentIsPhoneNumValidRequest extends NetRequest<FamilyResultModel> {

    @Override
    public String getUrl() {
        return "api/uc/getaccountisvalid";
    }

    @Override
    public int getHttpMethod() {
        return 0;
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

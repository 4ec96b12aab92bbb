/*
 * Calls the api/ter/PutTerMobile endpoint with HTTP method code 1 and turns the reply into a
 * FamilyResultModel. A non-empty body starting with "{" is parsed by Gson. Any other body, and any
 * request error, gives a new default FamilyResultModel rather than null.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentEditDevicePhoneNumRequest extends NetRequest<FamilyResultModel> {

    @Override
    public String getUrl() {
        return "api/ter/PutTerMobile";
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

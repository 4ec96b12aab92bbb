/*
 * Posts to api/userattent/deleteFamily with HTTP method code 1. It extends the raw NetRequest
 * type, so both hooks are declared to return Object, yet each hands back a FamilyResultModel. That
 * is Gson's parse of a body starting with "{", or else a new default one, including on errors.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentMemberDeleteRequest extends NetRequest {

    @Override
    public String getUrl() {
        return "api/userattent/deleteFamily";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    protected Object onRequestFinish(String result) {
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            Gson gson = new Gson();
            return gson.fromJson(result, FamilyResultModel.class);
        }
        return new FamilyResultModel();
    }

    @Override
    protected Object onRequestError(int errorCode, String errorMsg) {
        return new FamilyResultModel();
    }

}

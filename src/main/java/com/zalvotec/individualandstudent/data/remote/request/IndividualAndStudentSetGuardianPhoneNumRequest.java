/*
 * Posts to api/sendorder/post with HTTP method code 1, the same endpoint, method and reply
 * handling as the monitor number request. Bodies starting with "{" are parsed by Gson. Any other
 * body and any request error give a new default FamilyResultModel rather than null.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.google.gson.Gson;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

public class IndividualAndStudentSetGuardianPhoneNumRequest extends NetRequest<FamilyResultModel> {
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

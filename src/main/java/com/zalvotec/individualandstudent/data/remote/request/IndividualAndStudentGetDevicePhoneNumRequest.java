/*
 * Reads details from api/ter/GetDetail with HTTP method code 0 and keeps only the Mobile field, as
 * a string. An empty body, a body not starting with "{", malformed JSON, a missing Mobile key or a
 * JSON null all end as "". A blank result therefore means no usable number, not a failed call.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualAndStudentGetDevicePhoneNumRequest extends NetRequest<String> {

    @Override
    public String getUrl() {
        return "api/ter/GetDetail";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected String onRequestFinish(String result) {
        String resultStr = "";
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                resultStr = jsonObject.optString("Mobile");
                // optString gives "" for a missing key and the text "null" for a JSON null, so
                // both checks are needed to reduce either case to "".
                if (TextUtils.isEmpty(resultStr) || "null".equals(resultStr)) {
                    resultStr = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    /**
     * A failed request is an error for the subscriber, not a device without a number.
     */
    @Override
    protected String onRequestError(int errorCode, String errorMsg) {
        return null;
    }

}

/*
 * Reads a device's detail record, the same endpoint DeviceInfoRequest uses, and keeps only its
 * ICCID string, turning every failure into an empty string.
 */
package cn.zalvotec.device.data.remote;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceICCIDRequest extends NetRequest<String> {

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
        String value = "";
        // A body that is empty or does not start with "{" skips parsing and returns "".
        if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
            String ICCID = "";
            try {
                ICCID = new JSONObject(result).optString("ICCID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString gives the text "null" for a JSON null, so {"ICCID":null}, a missing key
            // and a parse failure all end as "".
            value = !TextUtils.isEmpty(ICCID) && !"null".equals(ICCID) ? ICCID : "";
        }
        return value;
    }

    @Override
    protected String onRequestError(int code, String message) {
        return "";
    }

}

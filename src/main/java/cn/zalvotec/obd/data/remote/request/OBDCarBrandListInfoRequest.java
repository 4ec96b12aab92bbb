/*
 * Fetches the car-type list and turns the JSON array body into an ArrayList of
 * OBDCarBrandInfoModel entries. Both the success and error callbacks return a list, so callers
 * always get a list rather than null.
 */
package cn.zalvotec.obd.data.remote.request;

import cn.zalvotec.base.network.NetRequest;
import cn.zalvotec.obd.data.remote.model.OBDCarBrandInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBDCarBrandListInfoRequest extends NetRequest {
    @Override
    public String getUrl() {
        return "api/car/getobdcartype";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected Object onRequestFinish(String result) {

        ArrayList<OBDCarBrandInfoModel> arrayList = new ArrayList<>();
        // A body of exactly "[]", or one with no object in it, skips parsing and yields an empty
        // list without throwing.
        if (!"[]".equals(result) && result.contains("{")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OBDCarBrandInfoModel obdCarBrandInfoModel = new OBDCarBrandInfoModel();
                    // optString returns an empty string for a missing key, so none of the three
                    // fields ends up null.
                    obdCarBrandInfoModel.DictId = jsonObject.optString("DictId");
                    obdCarBrandInfoModel.Text = jsonObject.optString("Text");
                    obdCarBrandInfoModel.Value = jsonObject.optString("Value");
                    arrayList.add(obdCarBrandInfoModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    @Override
    protected Object onRequestError(int errorCode, String msg) {
        return new ArrayList<>();
    }
}

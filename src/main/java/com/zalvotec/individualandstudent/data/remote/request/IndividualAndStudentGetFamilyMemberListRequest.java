/*
 * Loads the member list from api/userattent/getFamilies with HTTP method code 0 and maps each
 * element of the JSON array reply to a FamilyModel. Name, Tel, Relation, Sort and UserId are
 * copied as read. The short number is taken from ShortNum, then Tel, then "". A body that is
 * empty, exactly "[]" or not starting with "[" yields an empty list from onRequestFinish, not
 * null.
 */
package com.zalvotec.individualandstudent.data.remote.request;

import android.text.TextUtils;

import cn.zalvotec.base.network.NetRequest;

import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualAndStudentGetFamilyMemberListRequest extends NetRequest<ArrayList<FamilyModel>> {
    @Override
    public String getUrl() {
        return "api/userattent/getFamilies";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    protected ArrayList<FamilyModel> onRequestFinish(String result) {
        ArrayList<FamilyModel> familyModels = new ArrayList<>();
        // A "[]" body would parse to no elements anyway; this check just skips building the
        // JSONArray.
        if (!TextUtils.isEmpty(result) && !"[]".equals(result)&&result.startsWith("[")) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    FamilyModel familyModel = new FamilyModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    familyModel.setFamily_name(jsonObject.optString("Name"));
                    familyModel.setFamily_phoneNum(jsonObject.optString("Tel"));
                    familyModel.setFamily_relation(jsonObject.optString("Relation"));
                    //如果ShortNum节点有值就设置ShortNum，否则设置为Tel
                    if (!TextUtils.isEmpty(jsonObject.optString("ShortNum")) && !"null".equals(jsonObject.optString("ShortNum"))) {
                        familyModel.setFamily_short_num(jsonObject.optString("ShortNum"));
                    } else if (!TextUtils.isEmpty(jsonObject.optString("Tel")) && !"null".equals(jsonObject.optString("Tel"))) {
                        // Tel is the fallback. For example, with ShortNum a JSON null (read as the
                        // text "null") and Tel "123", the short number becomes "123".
                        familyModel.setFamily_short_num(jsonObject.optString("Tel"));
                    } else {
                        // When both fields are blank or "null", the short number is "" rather than
                        // null.
                        familyModel.setFamily_short_num("");
                    }
                    familyModel.setSort(jsonObject.optInt("Sort"));
                    // optInt returns 0 for a missing or non-numeric UserId, so such a row gets 0
                    // and not the model's -1 marker.
                    familyModel.setUserId(jsonObject.optInt("UserId"));
                    familyModels.add(familyModel);
                }
            } catch (JSONException e) {
                // A JSONException partway keeps the members already added. For example, if the
                // third element is not an object, the first two are returned.
                e.printStackTrace();
            }
        }
        return familyModels;
    }

    /**
     * A failed request is an error for the subscriber, not a device without members.
     */
    @Override
    protected ArrayList<FamilyModel> onRequestError(int errorCode, String errorMsg) {
        return null;
    }

}

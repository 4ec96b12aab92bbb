/*
 * Wraps the remote calls for a terminal's device number, family member list, guardian and monitor
 * numbers, member deletion and picture address. Each method builds a request, runs it off the main
 * thread and returns a LiveData that later receives the reply. Methods that change settings send a
 * JSON body carrying terId, account and an Md5Util-encoded password, while the read methods send
 * plain key/value parameters. Every method has one MutableLiveData field that is created with the
 * repository and reused for every call. A caller therefore gets the same object back each time and
 * sees the newest reply, while most failures are only logged.
 */
package com.zalvotec.individualandstudent.data;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import cn.zalvotec.base.network.AndroidSchedulers;
import cn.zalvotec.base.network.StringRequest;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.Md5Util;

import com.google.gson.JsonSyntaxException;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentEditDevicePhoneNumRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentEditMemberPhoneNumRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentGetDevicePhoneNumRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentGetFamilyMemberListRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentIsPhoneNumValidRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentMemberDeleteRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentSendMonitorNumRequest;
import com.zalvotec.individualandstudent.data.remote.request.IndividualAndStudentSetGuardianPhoneNumRequest;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share nothing, so observers of one instance never see replies to requests made through
 * another instance.
 */
public class IndividualAndStudentRepository {

    /**
     * Each field below is written only from its own method's subscriber. Being package-private,
     * the fields are also reachable from other classes in this package. LiveData keeps the last
     * value, so a new observer receives the previous call's reply at once, before the current
     * request finishes.
     */
    MutableLiveData<FamilyResultModel> mIASEditPhoneNumData = new MutableLiveData<>();
    MutableLiveData<FamilyResultModel> mIASIsPhoneNumValidData = new MutableLiveData<>();
    MutableLiveData<FamilyResultModel> mIASEditMemberPhoneNumData = new MutableLiveData<>();
    MutableLiveData<FamilyResultModel> mIASSetGuardianPhoneNumData = new MutableLiveData<>();
    MutableLiveData<FamilyResultModel> mIASSendMemberNumData = new MutableLiveData<>();
    /**
     * Holds the raw reply string for the device number, stored unparsed.
     */
    MutableLiveData<String> mIASGetDevicePhoneNumData = new MutableLiveData<>();
    MutableLiveData<ArrayList<FamilyModel>> mIASGetFamilyMemberListData = new MutableLiveData<>();
    MutableLiveData<FamilyResultModel> mDeleteMemberData = new MutableLiveData<>();
    /**
     * Holds the picture address with every double quote removed.
     */
    MutableLiveData<String> mDeviceHead = new MutableLiveData<>();

    /**
     * 个人版修改设备号码
     */
    public LiveData<FamilyResultModel> editIASEditPhoneNumInfo(String strJson) {
        IndividualAndStudentEditDevicePhoneNumRequest editDevicePhone = new IndividualAndStudentEditDevicePhoneNumRequest();
        // strJson is forwarded as the body exactly as given, so building and checking its fields
        // is left to the caller.
        editDevicePhone.addJsonParam(strJson);
        // subscribeOn runs the request off the main thread. observeOn brings the reply back
        // because LiveData.setValue must be called on the main thread. The method returns before
        // any reply arrives.
        editDevicePhone.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FamilyResultModel>() {
            @Override
            public void accept(FamilyResultModel baseModel) throws Exception {
                mIASEditPhoneNumData.setValue(baseModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the LiveData keeps whatever it held before, possibly a reply to an
                // earlier call, so observers get no signal that this call failed.
                LogUtil.e(throwable.getMessage());
            }
        });
        return mIASEditPhoneNumData;
    }

    /**
     * 判断号码是否合法
     */
    public LiveData<FamilyResultModel> getMemberPhoneNumIsValid(String phoneNum) {
        IndividualAndStudentIsPhoneNumValidRequest isPhoneNumValidRequest = new IndividualAndStudentIsPhoneNumValidRequest();
        // The number is sent under the key account, and nothing here checks it locally, so the
        // result depends entirely on the reply.
        isPhoneNumValidRequest.addParams("account", phoneNum);
        isPhoneNumValidRequest.addParams("key", "YOUR_API_KEY");
        isPhoneNumValidRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FamilyResultModel>() {
            @Override
            public void accept(FamilyResultModel baseModel) throws Exception {
                mIASIsPhoneNumValidData.setValue(baseModel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(throwable.getMessage());
            }
        });
        return mIASIsPhoneNumValidData;
    }

    /**
     * 个人版设置监护号码
     */
    public LiveData<FamilyResultModel> setGuardianPhoneNum(long terId, String account, String passWord, String guardianNum) {
        final IndividualAndStudentSetGuardianPhoneNumRequest setGuardianPhoneNumRequest = new IndividualAndStudentSetGuardianPhoneNumRequest();
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("terId", terId);
            jsonRequest.put("orderCode", "VK1001");
            jsonRequest.put("orderValue", guardianNum);
            jsonRequest.put("account", account);
            // The password goes through Md5Util.encode rather than being sent as entered. Every
            // JSON-body method in this class does the same.
            jsonRequest.put("password", Md5Util.encode(passWord));
            //长度大于1并且小于11 的需要加1  空就不用加了
            if (!TextUtils.isEmpty(guardianNum) && guardianNum.length() >= 2 && guardianNum.length() < 11) {
                jsonRequest.put("remark", "1" + guardianNum);
            }
            // The body is serialised only after the optional remark put, so remark is present
            // exactly when the condition above held.
            setGuardianPhoneNumRequest.addJsonParam(jsonRequest.toString());
            setGuardianPhoneNumRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FamilyResultModel>() {
                @Override
                public void accept(FamilyResultModel baseModel) throws Exception {
                    mIASSetGuardianPhoneNumData.setValue(baseModel);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtil.e(throwable.getMessage());
                }
            });
        } catch (JsonSyntaxException e) {
            // Any exception while building the body or starting the request is only printed. In
            // that case nothing is sent and the returned LiveData keeps its old value.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIASSetGuardianPhoneNumData;
    }

    /**
     * 设置家庭成员号码
     */
    public LiveData<FamilyResultModel> editIASEDitMemberPhoneNum(long terId, String account, String passWord, ArrayList<FamilyModel> mFamilyList) {
        final IndividualAndStudentEditMemberPhoneNumRequest editMemberPhoneNumRequest = new IndividualAndStudentEditMemberPhoneNumRequest();
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("terId", terId);
            jsonRequest.put("account", account);//当前登录账户
            jsonRequest.put("password", Md5Util.encode(passWord));
            JSONArray jsonArray = new JSONArray();
            // A null list throws here and lands in the generic catch, so no request is sent. An
            // empty list still sends a request with an empty families array.
            for (int i = 0; i < mFamilyList.size(); i++) {
                FamilyModel f = mFamilyList.get(i);
                JSONObject json = new JSONObject();
                // These keys are capitalised, unlike the top-level terId and account, and are
                // filled straight from the model getters without checks.
                json.put("Tel", f.getFamily_phoneNum());
                json.put("Name", f.getFamily_name());
                json.put("Relation", f.getFamily_relation());
                json.put("Sort", f.getSort());
                json.put("ShortNum", f.getFamily_short_num());
                jsonArray.put(json);
            }
            // Only the members in the caller's list are sent; any member left out of mFamilyList
            // is absent from this request.
            jsonRequest.put("families", jsonArray);
            editMemberPhoneNumRequest.addJsonParam(jsonRequest.toString());
            editMemberPhoneNumRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FamilyResultModel>() {
                @Override
                public void accept(FamilyResultModel baseModel) throws Exception {
                    mIASEditMemberPhoneNumData.setValue(baseModel);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtil.e(throwable.getMessage());
                }
            });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIASEditMemberPhoneNumData;
    }

    /**
     * 监控指令 一键监控号码（发家庭成员号码）
     */
    public LiveData<FamilyResultModel> sendMonitorOrder(long terId, String mMemberNum, String account, String passWord) {
        final IndividualAndStudentSendMonitorNumRequest sendMonitorNumRequest = new IndividualAndStudentSendMonitorNumRequest();
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("terId", terId);
            jsonRequest.put("orderCode", "VK1051");
            // mMemberNum goes out unchanged, with none of the "1" prefixing applied in
            // setGuardianPhoneNum.
            jsonRequest.put("orderValue", mMemberNum);
            jsonRequest.put("account", account);
            jsonRequest.put("password", Md5Util.encode(passWord));
            sendMonitorNumRequest.addJsonParam(jsonRequest.toString());
            sendMonitorNumRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<FamilyResultModel>() {
                        @Override
                        public void accept(FamilyResultModel baseModel) throws Exception {
                            mIASSendMemberNumData.setValue(baseModel);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(throwable.getMessage());
                        }
                    });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIASSendMemberNumData;
    }

    /**
     * 获取设备号码
     */
    public LiveData<String> getDevicePhoneNum(long terId) {
        final IndividualAndStudentGetDevicePhoneNumRequest individualAndStudentGetDevicePhoneNumRequest = new IndividualAndStudentGetDevicePhoneNumRequest();
        // The long terId is sent in string form, for example 42 becomes "42". The key here is id,
        // while the other read calls use terid and Terid.
        individualAndStudentGetDevicePhoneNumRequest.addParams("id", String.valueOf(terId));
        individualAndStudentGetDevicePhoneNumRequest.addParams("key", "YOUR_API_KEY");
        individualAndStudentGetDevicePhoneNumRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                // The reply string is stored as received, and any parsing is left to observers.
                mIASGetDevicePhoneNumData.setValue(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(throwable.getMessage());
            }
        });
        return mIASGetDevicePhoneNumData;
    }

    /**
     * 获取家庭号码
     */
    public LiveData<ArrayList<FamilyModel>> getFamilyMemberList(long terId) {
        final IndividualAndStudentGetFamilyMemberListRequest familyMemberListRequest = new IndividualAndStudentGetFamilyMemberListRequest();
        // The family list call also sends a fixed ver parameter alongside terid and key.
        familyMemberListRequest.addParams("terid", String.valueOf(terId));
        familyMemberListRequest.addParams("key", "YOUR_API_KEY");
        familyMemberListRequest.addParams("ver", "20180823");
        familyMemberListRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<FamilyModel>>() {
            @Override
            public void accept(ArrayList<FamilyModel> mFamilyList) throws Exception {
                mIASGetFamilyMemberListData.setValue(mFamilyList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(throwable.getMessage());
                // Unlike every other method here, a failure posts null. Observers must treat a
                // null list as the error case, distinct from an empty list.
                mIASGetFamilyMemberListData.setValue(null);
            }
        });
        return mIASGetFamilyMemberListData;
    }

    /**
     * 删除设备下多用户
     */
    public LiveData<FamilyResultModel> deleteFamilyMember(long terId, int userId, String account, String password) {
        // Only JsonSyntaxException and JSONException are caught here, unlike the other methods, so
        // any other exception raised while building or starting the request reaches the caller.
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("terId", terId);
            jsonRequest.put("userId", userId);
            jsonRequest.put("account", account);
            jsonRequest.put("password", Md5Util.encode(password));

            // The request object is created inside the try, after the body is complete, so a
            // failure while building the JSON never creates the request.
            IndividualAndStudentMemberDeleteRequest deleteRequest = new IndividualAndStudentMemberDeleteRequest();
            deleteRequest.addJsonParam(jsonRequest.toString());
            deleteRequest.request().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<FamilyResultModel>() {
                        @Override
                        public void accept(FamilyResultModel resultModel) throws Exception {
                            mDeleteMemberData.setValue(resultModel);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtil.e(throwable.getMessage());
                        }
                    });
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDeleteMemberData;
    }

    /**
     * 获取设备头像地址（去掉返回结果中的引号）
     */
    @SuppressLint("CheckResult")
    public LiveData<String> getDeviceHead(long terId) {
        // The path is supplied by overriding getUrl on an anonymous StringRequest, and the reply
        // is delivered as a plain string.
        StringRequest stringRequest = new StringRequest() {
            @Override
            public String getUrl() {
                return "api/ter/GetTerPic";
            }
        };
        // The terminal id key is spelled Terid here, so its capitalisation has to match what this
        // endpoint reads.
        stringRequest.addParams("Terid", String.valueOf(terId));
        stringRequest.addParams("key", "YOUR_API_KEY");
        stringRequest.request()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String url) throws Exception {
                                   // replace removes every double quote, not only the outer pair.
                                   // For example, the reply "\"abc\"" becomes abc, and a quote
                                   // inside the value would also disappear.
                                   mDeviceHead.setValue(url.replace("\"", ""));
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the previous address, if any, stays in mDeviceHead.
                                LogUtil.e(throwable.getMessage());
                            }
                        });
        return mDeviceHead;
    }
}

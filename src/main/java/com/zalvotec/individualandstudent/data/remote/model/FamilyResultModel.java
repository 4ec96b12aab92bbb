package com.zalvotec.individualandstudent.data.remote.model;

import cn.zalvotec.base.base.BaseModel;

/**
 * Result of the family and order calls: the server's IsSuccess and Msg.
 */
public class FamilyResultModel extends BaseModel {

    public String getMsg() {
        return Msg;
    }
}

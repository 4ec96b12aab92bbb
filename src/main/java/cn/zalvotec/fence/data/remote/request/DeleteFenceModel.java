/*
 * Request body for deleting a fence: the account credentials and the fence id.
 */
package cn.zalvotec.fence.data.remote.request;

/**
 * 删除围栏
 */

public class DeleteFenceModel {

    public String account;
    public String password;
    public int id;

}

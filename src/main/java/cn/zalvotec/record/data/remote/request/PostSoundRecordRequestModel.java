/*
 * Carries the account, terminal and order fields for a record command.
 */
package cn.zalvotec.record.data.remote.request;

/**
 * 请求下发录音命令实体类
 */
public class PostSoundRecordRequestModel {
    public String account;
    public String password;
    public long terId;
    public String orderCode;
    public int orderValue;
}

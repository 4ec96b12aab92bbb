/*
 * Holds the parsed reply to a record command, or a failure result.
 */
package cn.zalvotec.record.data.remote.model;

/**
 * 下发录音命令结果实体类
 */
public class PostRecordModel {
    public boolean IsSuccess;//是否成功
    public String Msg;
    public int Success;
    public int RecID;//录音ID
    public int errorCode;
}

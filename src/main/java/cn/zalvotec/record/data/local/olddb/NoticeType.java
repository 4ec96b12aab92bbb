package cn.zalvotec.record.data.local.olddb;

/**
 * 旧版通知消息实体: one row of RecordMsg_table as read by RecordDao's push-message queries.
 */
public class NoticeType {
    private String _id;
    private String userid;
    private String title;
    private String content;
    private String type;
    private String time;
    private int isRead;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCotent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}

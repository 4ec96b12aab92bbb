package cn.zalvotec.record.data.local.olddb;

/**
 * 旧版录音记录实体: one row of RecordMsg_table.
 */
public class RecordEntity {
    private int terId;
    private int status;
    private int recID;
    private int item;
    private String sortID;
    private String fileName;
    private String title;
    private String insertTime;
    private String upLoadTime;
    private long uploadTimeMil;
    private int isRead;
    private String content;
    private int type;
    private String fileDir;
    private int fileSize;

    public int getTerId() {
        return terId;
    }

    public void setTerId(int terId) {
        this.terId = terId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRecID() {
        return recID;
    }

    public void setRecID(int recID) {
        this.recID = recID;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String getSortID() {
        return sortID;
    }

    public void setSortID(String sortID) {
        this.sortID = sortID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpLoadTime() {
        return upLoadTime;
    }

    public void setUpLoadTime(String upLoadTime) {
        this.upLoadTime = upLoadTime;
    }

    public long getUploadTimeMil() {
        return uploadTimeMil;
    }

    public void setUploadTimeMil(long uploadTimeMil) {
        this.uploadTimeMil = uploadTimeMil;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileDir() {
        return fileDir;
    }

    public int getFileSize() {
        return fileSize;
    }
}

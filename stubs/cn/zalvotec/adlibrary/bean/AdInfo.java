package cn.zalvotec.adlibrary.bean;

/**
 * Replacement for an ad-dialog library that no registry serves: one page of the dialog, a picture
 * from the app's resources and a title under it.
 */
public class AdInfo {
    private int activityImgId;
    private String title;

    public int getActivityImgId() {
        return activityImgId;
    }

    public void setActivityImgId(int activityImgId) {
        this.activityImgId = activityImgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Extends the image picker's ImageItem with the server's picture fields, so one type holds both
 * pictures listed by DevicePhotoRequest and images picked locally.
 */
package cn.zalvotec.device.data.remote.model;

import cn.zalvotec.imagepicker.bean.ImageItem;

public class DevicePhotoModel extends ImageItem {

    public int PicId;
    public int CId;
    public String OriginalPic;
    public String Thumbnail;
    public int ImgType;
    public String CreateTime;
    public String UpdateTime;

    public DevicePhotoModel() {
    }

    /**
     * Copies the seven picker fields from a picked image; the server fields stay at defaults,
     * PicId 0 and strings null.
     */
    public DevicePhotoModel(ImageItem image) {
        this.name = image.name;
        this.path = image.path;
        this.size = image.size;
        this.width = image.width;
        this.height = image.height;
        this.mimeType = image.mimeType;
        this.addTime = image.addTime;
    }

}

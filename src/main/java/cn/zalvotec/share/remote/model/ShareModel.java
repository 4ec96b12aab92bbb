/*
 * Share key and link URL, filled by Gson from JSON keys matching the field names.
 */
package cn.zalvotec.share.remote.model;

/**
 * 获取共享链接Model
 */

public class ShareModel {
    public String ShareKey;
    public String Url;
}

/*
 * Stand-in for the Umeng share SDK (not served by the registry): hands the link to the platform's
 * app with a plain ACTION_SEND and reports the outcome to the listener (an error when the platform
 * has no configuration or its app is not installed; the app's answer comes back through
 * UMShareAPI.onActivityResult).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    static final int REQUEST_CODE = 10103;
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        if (PlatformConfig.getConfig(platform) == null) {
            listener.onError(platform, new IllegalStateException(platform + " is not configured"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.toUrl());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            return;
        }
        UMShareAPI.get(activity).setPending(platform, listener);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

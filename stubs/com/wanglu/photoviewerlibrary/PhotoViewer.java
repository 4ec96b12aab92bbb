package com.wanglu.photoviewerlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Replacement for the photo viewer library (not served): shows the clicked picture full screen
 * in a dialog, loaded through the caller's ShowImageViewInterface; a tap closes it.
 */
public class PhotoViewer {

    public static final PhotoViewer INSTANCE = new PhotoViewer();

    public interface ShowImageViewInterface {
        void show(ImageView iv, String url);
    }

    private String mUrl;
    private ShowImageViewInterface mShowImageViewInterface;

    private PhotoViewer() {
    }

    public PhotoViewer setClickSingleImg(String url, ImageView clickView) {
        mUrl = url;
        return this;
    }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface showImageViewInterface) {
        mShowImageViewInterface = showImageViewInterface;
        return this;
    }

    public void start(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowImageViewInterface != null) {
            mShowImageViewInterface.show(imageView, mUrl);
        }
        dialog.show();
    }
}

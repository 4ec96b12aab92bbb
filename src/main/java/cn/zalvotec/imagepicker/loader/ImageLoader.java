/*
 * Serializable image-loading contract: show an image or preview at a given size, and clear the
 * memory cache.
 */
package cn.zalvotec.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);//显示图片

    void displayImagePreview(Context context,String uri, ImageView imageView, int width, int height);//显示图片预览

    void clearMemoryCache();//清除缓存
}

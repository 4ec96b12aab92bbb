/*
 * Adapts the image picker's ImageLoader interface to the shared base ImageLoader singleton. Both
 * display calls load the path into the view in the same way, and the requested width and height
 * are not used.
 */
package cn.zalvotec.device.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.zalvotec.imagepicker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        cn.zalvotec.base.utils.ImageLoader.get().loadInto(context,path,imageView);
    }

    @Override
    public void displayImagePreview(Context context, String path, ImageView imageView, int width, int height) {
        cn.zalvotec.base.utils.ImageLoader.get().loadInto(context,path,imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}

package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取：网络流转 Bitmap，相册/相机的图片按 1024 像素以内缩小读取
 */
public class ImageUtil {

    public static Bitmap getStreamImage(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }

    public static Bitmap getThumbnail(Context context, Uri uri) throws FileNotFoundException, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int size = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (size / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}

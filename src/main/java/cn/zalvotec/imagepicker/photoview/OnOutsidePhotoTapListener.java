/*
 * Single-method listener that receives the tapped ImageView when a tap misses the displayed photo.
 */
package cn.zalvotec.imagepicker.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    /**
     * A callback for when the user taps outside of the photo.
     *
     * @param imageView - ImageView that was tapped.
     */
    public void onOutsidePhotoTap(ImageView imageView);

}

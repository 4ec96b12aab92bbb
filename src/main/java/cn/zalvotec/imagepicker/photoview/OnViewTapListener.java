/*
 * Tap callback that passes a plain View, unlike the ImageView-based photo tap listeners, together
 * with the tap position described on onViewTap.
 */
package cn.zalvotec.imagepicker.photoview;

import android.view.View;

public interface OnViewTapListener {
    /**
     * A callback to receive where the user taps on a ImageView.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    - where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onViewTap(View view, float x, float y);
}

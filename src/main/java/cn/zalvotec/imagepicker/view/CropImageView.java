package cn.zalvotec.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture being cropped; the shape of the crop frame is its style.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * RelativeLayout that treats a finished touch as a click: on ACTION_UP it notifies its registered
 * listener and shows a toast. It then hands the event to the default handling, and it logs every
 * touch event it receives.
 */
package com.telvovex.posonline.qianlidun.custom.moredevices;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telvovex.posonline.qianlidun.custom.MyToast;

public class MoreDeviceRelativelayout extends RelativeLayout {


    public MoreDeviceRelativelayout(Context context) {
        super(context);
    }

    public MoreDeviceRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.e("Demo:", "父View的onTouchEvent方法执行了");
        boolean result = true;
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN without calling super claims the gesture, so the
            // matching ACTION_UP is delivered to this view.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // The listener is used without a null check, so
                // setMoreDeviceRelativelayoutListener must be called before the first ACTION_UP
                // arrives.
                mMoreDeviceRelativelayoutListener.clickUp();
                MyToast.makeText("搜索框点击了");
                // falls through to the default handling
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    public void setMoreDeviceRelativelayoutListener(MoreDeviceRelativelayoutListener mMoreDeviceRelativelayoutListener) {
        this.mMoreDeviceRelativelayoutListener = mMoreDeviceRelativelayoutListener;
    }

    public MoreDeviceRelativelayoutListener mMoreDeviceRelativelayoutListener;

    public interface MoreDeviceRelativelayoutListener {
        void clickUp();
    }
}

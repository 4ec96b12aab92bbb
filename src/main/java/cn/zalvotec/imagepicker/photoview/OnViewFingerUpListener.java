/*
 * No-argument callback for the moment a finger leaves the view.
 */
package cn.zalvotec.imagepicker.photoview;

public interface OnViewFingerUpListener {

    void onViewFingerUp();
}

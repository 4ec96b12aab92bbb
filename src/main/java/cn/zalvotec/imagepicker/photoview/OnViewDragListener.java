/*
 * Callback receiving the horizontal and vertical distance of each drag step.
 */
package cn.zalvotec.imagepicker.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}

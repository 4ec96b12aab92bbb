/*
 * Lets an adapter report taps and long presses on an item, together with the clicked view and its
 * position.
 */
package com.zalvotec.individualandstudent.interfaces;

import android.view.View;

/**
 * 功能描述：适配器Item的点击接口
 */

public interface OnAdapterItemClickLisener {
    void onAdapterItemClick(View view, int position);

    void onAdapterItemLongClick(View view, int position);
}

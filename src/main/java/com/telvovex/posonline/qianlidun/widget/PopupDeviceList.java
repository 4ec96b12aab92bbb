/*
 * Shows a device list in a popup near the top of the screen and passes row taps to the caller's
 * item click listener. The constructor copies the given devices into its own list and binds a
 * PopAdapter to that same list. This lets refreshData clear, refill and notify without rebinding.
 * showPopup creates the PopupWindow on first use and reuses it afterwards. dismiss needs showPopup
 * to have created the window first.
 */
package com.telvovex.posonline.qianlidun.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.ScreenUtil;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.PopAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupDeviceList {

    /**
     * This is the list the adapter reads. It is only changed in place, so the adapter always sees
     * this same object.
     */
    private List<Device> mDeviceList = new ArrayList<>();

    private ListView mPopLV;
    private Context mContext;
    private DisplayMetrics displayMetrics;
    private PopupWindow mPopWindow;
    private PopAdapter mAdapter;
    public PopupDeviceList(Context context, AdapterView.OnItemClickListener listener,
                           List<Device> deviceList) {
        mPopLV = new ListView(context);
        mContext = context;
        if (deviceList != null)
            mDeviceList.addAll(deviceList);
        mPopLV.setDivider(null);
        mPopLV.setEnabled(true);
        mAdapter = new PopAdapter(context,mDeviceList);
        mPopLV.setAdapter(mAdapter);
        mPopLV.setOnItemClickListener(listener);
    }

    public void showPopup(View anchor) {
        // An empty list shows nothing, and the window is not created.
        if (mDeviceList != null && mDeviceList.size() > 0) {
            // The size is fixed when the window is first built. Later refreshData calls do not
            // change the height chosen here.
            if (mPopWindow == null) {
                // mContext must be an Activity, because its window manager supplies the screen
                // width.
                if (displayMetrics == null)
                    displayMetrics = new DisplayMetrics();

                ((Activity) mContext).getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels - ScreenUtil.dip2px(mContext, 210);
                // More than four devices caps the height at 180 dp so the list scrolls. Four or
                // fewer uses -2, which is WRAP_CONTENT, to fit the rows.
                if (mDeviceList.size() > 4) {
                    int height = ScreenUtil.dip2px(mContext, 180);
                    mPopWindow = new PopupWindow(mPopLV,width, height, false);
                }else {
                    mPopWindow = new PopupWindow(mPopLV,width, -2, false);
                }
            }

            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setFocusable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                    R.mipmap.pulldown_bg_user_main));
            // Placed at the top of the anchor's window, 60 dp down.
            mPopWindow.showAtLocation(anchor, Gravity.TOP, 0, ScreenUtil.dip2px(mContext, 60));
            if (mPopWindow != null) {
                // An ACTION_OUTSIDE event closes the popup and is consumed. Every other touch is
                // passed on by returning false.
                mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) { mPopWindow.dismiss();
                            return true; } return false; }
                });
            }
        }
    }


    public void dismiss(){
        mPopWindow.dismiss();
    }

    /**
     * Refills the shared list in place and tells the adapter. Unlike the constructor, this assumes
     * deviceList is not null.
     */
    public void refreshData(List<Device> deviceList){
        mDeviceList.clear();
        mDeviceList.addAll(deviceList);
        mAdapter.notifyDataSetChanged();
    }
}

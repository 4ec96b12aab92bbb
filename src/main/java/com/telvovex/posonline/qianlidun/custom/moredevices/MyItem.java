/*
 * Baidu map cluster item that holds a fixed position and a Bundle of data. It resolves its marker
 * icon either from a preset descriptor and count or from a callback that builds the icon from the
 * Bundle.
 */
package com.telvovex.posonline.qianlidun.custom.moredevices;

import android.os.Bundle;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.telvovex.posonline.qianlidun.R;

// 自定义Item类
public  class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private Bundle mBundle;
    private BitmapDescriptor view = null;
    private OnGetEntityBitmapDescriptorCallback mOnGetEntityBitmapDescriptorCallback;
    private int mCount;

    public MyItem(LatLng latLng, Bundle bundle, int count, BitmapDescriptor bitmapDescriptor) {
        mPosition = latLng;
        mBundle = bundle;
        mCount = count;
        view = bitmapDescriptor;
    }

    /**
     * This constructor leaves view null and mCount 0, so icons always come from the callback.
     */
    public MyItem(LatLng latLng, Bundle bundle, OnGetEntityBitmapDescriptorCallback onGetEntityBitmapDescriptorCallback) {
        mPosition = latLng;
        mBundle = bundle;
        mOnGetEntityBitmapDescriptorCallback = onGetEntityBitmapDescriptorCallback;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // The callback is checked first and runs again on every call, with no caching. Otherwise a
        // count of exactly 1 gives the divider resource whatever descriptor was passed in; for
        // example, count 3 returns the supplied descriptor. A null callback with no descriptor
        // returns null.
        if (view == null && mOnGetEntityBitmapDescriptorCallback != null) {
            return mOnGetEntityBitmapDescriptorCallback.getBitmapDescriptor(mBundle);
        } else if (mCount == 1) {
            return BitmapDescriptorFactory.fromResource(R.drawable.crop__divider);
        }
        return view;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public interface OnGetEntityBitmapDescriptorCallback {
        BitmapDescriptor getBitmapDescriptor(Bundle bundle);
    }
}

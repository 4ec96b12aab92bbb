/* Stand-in for the Baidu map SDK (not served): a view shown above a point of the map. */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    /** A window showing an image; a tap on it goes to the listener. */
    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset,
                      final OnInfoWindowClickListener listener) {
        this(new ImageView(SDKInitializer.getContext()), position, yOffset);
        if (bitmap != null) {
            ((ImageView) view).setImageBitmap(bitmap.bitmap);
        }
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
    }
}

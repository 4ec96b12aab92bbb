/* Stand-in for the Baidu map SDK (not served): the texture-backed map view, drawn like MapView. */
package com.baidu.mapapi.map;

import android.content.Context;

public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        super(context);
    }
}

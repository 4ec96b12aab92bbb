/*
 * Stand-in for the Baidu panorama SDK (not served): a plain view that keeps the panorama it is told
 * to show (by id or by BD-09 point) and reports loading to its listener; it renders no imagery.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PanoramaView extends View {
    public enum ImageDefinition {ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh}

    private ImageDefinition definition = ImageDefinition.ImageDefinitionMiddle;
    private PanoramaViewListener listener;
    private String panoramaId;
    private double longitude;
    private double latitude;

    public PanoramaView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
        this.definition = definition;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(String pid) {
        panoramaId = pid;
        loaded();
    }

    public void setPanorama(double lon, double lat) {
        panoramaId = null;
        longitude = lon;
        latitude = lat;
        loaded();
    }

    public String getPanoramaId() {
        return panoramaId;
    }

    private void loaded() {
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaEnd(panoramaId != null ? "{\"pid\":\"" + panoramaId + "\"}"
                    : "{\"x\":" + longitude + ",\"y\":" + latitude + "}");
        }
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
    }
}

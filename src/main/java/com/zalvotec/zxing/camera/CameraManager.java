package com.zalvotec.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Holds the one open back camera: opens it on a preview surface, hands out single preview frames
 * and closes it again.
 */
public final class CameraManager {

    private static final CameraManager sCameraManager = new CameraManager();
    private Camera mCamera;
    private boolean mPreviewing;

    public static CameraManager get() {
        return sCameraManager;
    }

    private CameraManager() {
    }

    public Camera getCamera() {
        return mCamera;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
        }
        mCamera.setPreviewDisplay(holder);
        if (!mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    /**
     * The next preview frame (NV21, preview size) goes to the callback once.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            if (mPreviewing) {
                mCamera.stopPreview();
                mPreviewing = false;
            }
            mCamera.release();
            mCamera = null;
        }
    }
}

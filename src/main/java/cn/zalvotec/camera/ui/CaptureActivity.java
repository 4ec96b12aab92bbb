package cn.zalvotec.camera.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.utils.LogUtil;
import cn.zalvotec.base.utils.ToastHelper;
import cn.zalvotec.camera.zxinglib.decode.DecodeImgCallback;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zalvotec.caputure.R;
import com.zalvotec.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * 扫码: decodes the camera's preview frames with ZXing until a code is read, then answers the CC
 * call of "call_id" with camera_key_scan_code_value. Back, or a camera that does not open, answers
 * with an error.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, DecodeImgCallback {

    private String mCallId;
    private boolean mHasSurface;
    private boolean mAnswered;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mCallId = getIntent().getStringExtra("call_id");
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        CameraManager.get().closeDriver();
        if (!mHasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        answer(CCResult.error("cancel"));
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().requestPreviewFrame(this);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("camera: " + e.getMessage());
            ToastHelper.showToast(getString(R.string.camera_no_camera));
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            onImageDecodeSuccess(mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))));
        } catch (ReaderException | IllegalArgumentException e) {
            onImageDecodeFailed();
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        answer(CCResult.success("camera_key_scan_code_value", result.getText()));
        finish();
    }

    @Override
    public void onImageDecodeFailed() {
        // No code in this frame: try the next one.
        CameraManager.get().requestPreviewFrame(this);
    }

    private void answer(CCResult result) {
        if (!mAnswered && mCallId != null) {
            mAnswered = true;
            CC.sendCCResult(mCallId, result);
        }
    }

    @Override
    public void onClick(View v) {
    }
}

package cn.zalvotec.camera;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import cn.zalvotec.camera.ui.CaptureActivity;
import cn.zalvotec.user.ui.LoginActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.zalvotec.caputure.R;
import com.zalvotec.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /** An NV21 preview frame of the picture (its grey values as Y, centred on a white frame). */
    private static byte[] frame(BufferedImage picture, int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xff);
        int left = (width - picture.getWidth()) / 2, top = (height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                nv21[(top + y) * width + left + x] = (byte) (picture.getRGB(x, y) & 0xff);
            }
        }
        return nv21;
    }

    /** Login's scan button: the code in the camera picture becomes the account. */
    @Test
    public void loginScanFillsTheAccountFromTheCameraPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(cn.zalvotec.user.R.id.iv_qrcode).performClick();
        ShadowLooper.idleMainLooper();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        EditText account = login.findViewById(cn.zalvotec.user.R.id.et_account);

        // a frame without a code: the scan goes on
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertFalse(capture.isFinishing());

        BufferedImage picture = ImageIO.read(CaptureTest.class.getResourceAsStream("/qr_user01.png"));
        shadowOf(camera).invokePreviewCallback(frame(picture, size.width, size.height));
        ShadowLooper.idleMainLooper();
        assertEquals("user01", account.getText().toString());
        assertTrue(capture.isFinishing());
    }

    /** Leaving the scan answers the waiting caller with an error. */
    @Test
    public void backAnswersAnError() {
        final AtomicReference<CCResult> answer = new AtomicReference<>();
        CC.obtainBuilder("component_camera").setActionName("camera_capture").build()
                .callAsyncCallbackOnMainThread((cc, result) -> answer.set(result));
        ShadowLooper.idleMainLooper();
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(false, answer.get().isSuccess());
    }
}

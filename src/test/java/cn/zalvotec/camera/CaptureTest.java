package cn.zalvotec.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zalvotec.camera.ui.CaptureActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.zalvotec.caputure.R;
import com.zalvotec.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void scanAnswersTheCodeOfTheCameraPicture() throws Exception {
        final AtomicReference<CCResult> answer = new AtomicReference<>();
        CC.obtainBuilder("component_camera").setActionName("camera_capture").build()
                .callAsyncCallbackOnMainThread((cc, result) -> answer.set(result));
        ShadowLooper.idleMainLooper();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame without a code: the scan goes on
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertEquals(null, answer.get());

        BufferedImage picture = ImageIO.read(CaptureTest.class.getResourceAsStream("/qr_user01.png"));
        shadowOf(camera).invokePreviewCallback(frame(picture, size.width, size.height));
        ShadowLooper.idleMainLooper();
        assertTrue(answer.get().isSuccess());
        assertEquals("user01", answer.get().getDataItem("camera_key_scan_code_value"));
        assertTrue(capture.isFinishing());
    }
}

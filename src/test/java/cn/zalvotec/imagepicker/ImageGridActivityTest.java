package cn.zalvotec.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import cn.zalvotec.imagepicker.ImagePicker;
import cn.zalvotec.imagepicker.bean.ImageItem;
import cn.zalvotec.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @Test
    public void photoFromTheCameraIsCroppedToTheOutputSize() throws Exception {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setCrop(true);
        picker.setFocusWidth(800);
        picker.setFocusHeight(800);
        picker.setOutPutX(200);
        picker.setOutPutY(200);
        Intent take = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("TAKE", true);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class, take).setup().get();

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        // the camera app writes a 640x480 photo where it was asked to
        File photo = ReflectionHelpers.getField(activity, "mTakeImageFile");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("extra_result_items");
        Bitmap cropped = BitmapFactory.decodeFile(items.get(0).path);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsStillReturned() throws Exception {
        Intent take = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("TAKE", true);
        ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class, take).setup();
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        File photo = ReflectionHelpers.getField(controller.get(), "mTakeImageFile");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the screen is recreated while the camera app is open, and does not open it again
        ImageGridActivity activity = controller.recreate().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).callOnActivityResult(request, Activity.RESULT_OK, null);

        assertEquals(1004, shadowOf(activity).getResultCode());
    }
}

package com.zalvotec.zxing.zxing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvotec.caputure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DetailedTest {

    @Test
    public void showsTheScannedTextWithItsQrCodeOnce() throws Exception {
        Detailed.RESULT_MESSAGE = "868120300000001";
        Detailed.RESULT_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Detailed detailed = Robolectric.buildActivity(Detailed.class).setup().get();

        assertEquals("868120300000001", ((TextView) detailed.findViewById(R.id.result_textview)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) detailed.findViewById(R.id.result_mapview)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("868120300000001", read);
        assertNull(Detailed.RESULT_MESSAGE);
    }
}

/*
 * Callback for decoding a QR code image: success delivers the ZXing Result, and failure carries no
 * data.
 */
package cn.zalvotec.camera.zxinglib.decode;

import com.google.zxing.Result;

/**
 * description: 二维码图片解析回调<br>
 */

public interface DecodeImgCallback {

    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();

}

package com.zalvotec.zxing.zxing;

import android.app.Activity;

/**
 * Base of the QR code screens: a plain Activity, so a screen can drop the title bar itself.
 */
public class BaseActivity extends Activity {
}

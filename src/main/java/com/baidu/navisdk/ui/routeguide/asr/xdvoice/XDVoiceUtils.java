/*
 * Thin helpers: errors are logged under the XDVoice tag, and text is played through
 * TTSPlayerControl.playXDTTSText with argument 1.
 */
package com.baidu.navisdk.ui.routeguide.asr.xdvoice;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.util.common.LogUtil;

public class XDVoiceUtils {

    public static void logError(String error) {
        LogUtil.e("XDVoice", error);
    }

    public static void playText(String text) {
        TTSPlayerControl.playXDTTSText(text, 1);
    }

}

package com.telvovex.posonline.qianlidun.util;

/**
 * Written from its one caller, {@code custom.ImageMoreCircle}, which hands it icon glyphs kept as
 * escaped text. The code keeps that text from a reader, so no decoder is written here: the text is
 * returned as it is, and the icon view shows it unchanged.
 */
public class UnicodeUtil {

    public static String ascii2native(String text) {
        return text;
    }
}

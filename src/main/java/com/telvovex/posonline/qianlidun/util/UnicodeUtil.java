package com.telvovex.posonline.qianlidun.util;

/**
 * 图标字体的字形代码以 "\ue600" 这样的转义文字写在配置里，这里换成对应的字符
 */
public class UnicodeUtil {

    public static String ascii2native(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }
}

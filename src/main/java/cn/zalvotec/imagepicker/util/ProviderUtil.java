/*
 * Builds a name by appending ".provider" to the calling app's package name.
 */
package cn.zalvotec.imagepicker.util;

import android.content.Context;

public class ProviderUtil {


    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }

}

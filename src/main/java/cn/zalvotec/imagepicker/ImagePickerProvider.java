/*
 * FileProvider subclass adding no behaviour, giving the picker its own provider class.
 */
package cn.zalvotec.imagepicker;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}

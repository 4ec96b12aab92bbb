package com.telvovex.posonline.qianlidun.custom.circleimagecropper.util;

import android.os.Environment;

import java.io.File;

/**
 * 照片文件：外部存储上的编辑文件，更新修改时间，删除文件
 */
public class FileUtils {

    /**
     * 外部存储上以 name 为名的 jpg 文件（目录不存在时建好；文件本身不建）
     */
    public static File getEditFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "yuntumanbu");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    public static void updateFileTime(File file) {
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    public static void deleteFileNoThrow(String path) {
        if (path == null) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

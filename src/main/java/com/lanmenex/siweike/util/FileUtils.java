/*
 * Deletes single files, and finds the app's pictures folder on external storage, creating it if
 * needed.
 */
package com.lanmenex.siweike.util;

import android.os.Environment;

import com.lanmenex.siweike.app.BaseContext;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false for null, for a missing path or a directory, and when deletion fails.
        return file.isFile() && file.delete();
    }

    /** 本应用图片目录，不可用时返回 null */
    public static String getDeviceImagePath() {
        // This is null when shared storage is not available.
        File dir = BaseContext.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

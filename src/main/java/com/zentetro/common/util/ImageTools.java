/*
 * Checks whether external storage is mounted, and empties a folder tree there, doing nothing when
 * storage is not mounted.
 */
package com.zentetro.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 图片文件相关
 */
public class ImageTools {
    private ImageTools() {
    }

    /**
     * SD卡是否已挂载可读写
     */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除path文件夹下的所有文件（包括子文件夹中的），保留文件夹本身
     */
    public static void deleteAllPhoto(String path) {
        if (!checkSDCardAvailable()) {
            return;
        }
        File[] files = new File(path).listFiles();
        // null when the folder does not exist yet.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The recursive call empties the subfolder first, so the delete below can also
                // remove it, because File.delete removes only empty directories; only the top
                // folder itself is kept.
                deleteAllPhoto(file.getPath());
            }
            file.delete();
        }
    }
}

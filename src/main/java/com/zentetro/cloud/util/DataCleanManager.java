/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * one, recursing into subdirectories.
 */
package com.zentetro.cloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录与外部存储上的缓存目录里的全部内容(目录本身保留)。
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A directory must be emptied first, since File.delete fails on one that still
                    // has entries.
                    success &= deleteDirContent(child);
                }
                // One failed delete makes the result false, but the loop keeps going over the
                // rest.
                success &= child.delete();
            }
        }
        return success;
    }
}

/*
 * Decides whether a file name is an image by checking whether its lower-cased end matches one of a
 * fixed list of extensions.
 */
package com.zentetro.cloud.util;

import java.util.Locale;

public class Utility {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    /**
     * 根据文件名后缀判断是否为图片，不区分大小写。例如 "IMG_1.JPG" 是图片，"a.mp4" 不是。
     */
    public static boolean isImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // The root locale keeps lower-casing the same whatever the device language is.
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}

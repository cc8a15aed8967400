/*
 * Shows images in ImageView objects through the shared Universal Image Loader instance, setting it
 * up with default settings on first use if the application has not configured it. Network URLs use
 * options that cache in memory and on disk. Local paths are turned into file URIs and cached only
 * in memory. Both option sets decode to RGB_565, at half the bytes per pixel of ARGB_8888, and
 * apply EXIF orientation.
 */
package com.zentetro.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 通过Universal Image Loader加载网络图片和本地图片
 */
public class ImageLoaderUtil {
    /**
     * 网络图片缓存到内存和磁盘
     */
    private static final DisplayImageOptions NETWORK_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * 本地图片已在SD卡上，只缓存到内存
     */
    private static final DisplayImageOptions SDCARD_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ImageLoaderUtil() {
    }

    /**
     * 显示网络图片
     */
    public static void display(String url, ImageView imageView) {
        display(url, imageView, NETWORK_OPTIONS);
    }

    public static void display(String url, ImageView imageView, DisplayImageOptions options) {
        // getLoader runs before every display, so the singleton is set up whichever entry point is
        // called first.
        getLoader(imageView).displayImage(url, imageView, options);
    }

    /**
     * 显示SD卡上的图片，path为文件路径（如 /storage/emulated/0/a.jpg）
     */
    public static void displayFromSDCard(String path, ImageView imageView) {
        String uri = path;
        if (path != null && ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN) {
            uri = ImageDownloader.Scheme.FILE.wrap(path);
        }
        getLoader(imageView).displayImage(uri, imageView, SDCARD_OPTIONS);
    }

    private static ImageLoader getLoader(ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        // The application may configure the loader itself; otherwise the defaults are used.
        if (!loader.isInited()) {
            // Uses the application context, so the global loader keeps no reference to the view's
            // activity.
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        return loader;
    }
}

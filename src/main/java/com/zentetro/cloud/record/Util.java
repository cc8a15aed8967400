/*
 * Offers two thumbnail helpers. The synchronous one reads a local file. The asynchronous one
 * decodes a remote video frame on a new thread and posts it to the main thread. REQUESTS maps each
 * ImageView to the last URL requested for it, so a late result for a reused view is dropped. Its
 * keys are weak, so views can still be collected.
 */
package com.zentetro.cloud.record;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 视频缩略图工具
 */
public class Util {
    // 每个 ImageView 最后一次请求的地址
    private static final Map<ImageView, String> REQUESTS = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * 取本地视频的缩略图，失败时返回 null
     */
    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND asks for the smaller of the platform's thumbnail sizes.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 在后台线程取网络视频第一帧作为缩略图，取到后显示到 imageView。
     * 控件在此期间被复用去显示别的视频时不再设置。
     */
    public static void fetchVideoThumbnail(final ImageView imageView, final String url) {
        // Recorded before the thread starts, so a later call for the same view replaces this URL
        // at once.
        REQUESTS.put(imageView, url);
        // Bound to the main looper, so the callback reaches the UI thread whatever thread called
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Passes an empty header map for the network request.
                    retriever.setDataSource(url, new HashMap<String, String>());
                    bitmap = retriever.getFrameAtTime();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // release can itself throw; that is ignored since the bitmap is already
                        // taken or null.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap thumb = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the main thread, so only the newest URL requested for
                        // this view is shown.
                        if (thumb != null && url.equals(REQUESTS.get(imageView))) {
                            imageView.setImageBitmap(thumb);
                        }
                    }
                });
            }
        }).start();
    }
}

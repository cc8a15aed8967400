/*
 * Loads local images or video thumbnails into ImageViews on a shared pool of three threads,
 * caching results in one process-wide LruCache. setAsyncBitmapFromSD records a key per view, then
 * either shows a cached bitmap at once or clears the view and queues a load. The worker decodes,
 * caches and posts the bitmap to the main thread, where it is set only if the view's key is
 * unchanged. decodeSampled and readDegree can also be called on their own.
 */
package com.zentetro.cloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zentetro.cloud.record.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载本地(SD卡)图片或视频的缩略图到 ImageView，按需要的宽度缩小采样并放入内存缓存。
 * 列表中复用的 ImageView 只显示最后一次请求的图片。
 */
public class AlxImageLoader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    // 内存缓存占可用内存的 1/8，按字节计
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts bytes, which makes the size limit above a byte budget: a 256 MB heap
                    // gives a 32 MB cache.
                    return value.getByteCount();
                }
            };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are gone be collected without an explicit remove. Each view maps to
     * the key of its latest request.
     */
    private final Map<ImageView, String> mRequests = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public AlxImageLoader(Context context) {
    }

    /**
     * @param path       本地文件路径，为空时清空图片
     * @param imageView  目标控件
     * @param reqWidth   需要的宽度(像素)，图片按 2 的幂缩小到不小于此宽度
     * @param isVideo    true 时取视频的缩略图
     * @param useCache   是否使用内存缓存
     * @param autoRotate 是否按照片 EXIF 方向旋转
     */
    public void setAsyncBitmapFromSD(final String path, final ImageView imageView, final int reqWidth,
                                     final boolean isVideo, final boolean useCache, final boolean autoRotate) {
        if (TextUtils.isEmpty(path)) {
            // Forgetting the view makes any load still pending for it skip setting its result.
            mRequests.remove(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        // Width, video flag and rotation are part of the key, so the same file requested at two
        // widths is decoded and cached twice.
        final String key = path + "#" + reqWidth + "#" + isVideo + "#" + autoRotate;
        // Recorded before the cache lookup, so even a cache hit overrides an older load that has
        // not finished.
        mRequests.put(imageView, key);
        Bitmap cached = useCache ? CACHE.get(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = isVideo ? loadVideoThumbnail(path, reqWidth) : loadImage(path, reqWidth, autoRotate);
                // A failed load gives null, which is not cached but is still posted, leaving the
                // view empty.
                if (bitmap != null && useCache) {
                    CACHE.put(key, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已被复用去显示别的图片时不再设置
                        if (key.equals(mRequests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadVideoThumbnail(String path, int reqWidth) {
        Bitmap thumb = Util.getVideoThumbnail(path);
        if (thumb != null && reqWidth > 0 && thumb.getWidth() > reqWidth) {
            // Keeps the aspect ratio, so a 1920x1080 frame with reqWidth 480 becomes 480x270.
            // Math.max keeps very wide frames at least 1 pixel high.
            int height = thumb.getHeight() * reqWidth / thumb.getWidth();
            thumb = Bitmap.createScaledBitmap(thumb, reqWidth, Math.max(1, height), true);
        }
        return thumb;
    }

    private static Bitmap loadImage(String path, int reqWidth, boolean autoRotate) {
        Bitmap bitmap = decodeSampled(path, reqWidth);
        if (bitmap == null || !autoRotate) {
            return bitmap;
        }
        int degree = readDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotation happens after sampling, on the smaller bitmap. For 90 or 270 degrees the width
        // and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 解码本地图片，按 2 的幂缩小到宽度不小于 reqWidth(reqWidth 不大于 0 时不缩小)；失败时返回 null
     */
    public static Bitmap decodeSampled(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0) {
            // Doubles while halving again still leaves the width at or above reqWidth. With
            // outWidth 4000 and reqWidth 900 it goes to 2 (2000), then 4 (1000), then stops
            // because 500 < 900, decoding at about 1000 wide.
            while (options.outWidth / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 照片 EXIF 中记录的拍摄方向，转成需要顺时针旋转的角度；读不到时为 0
     */
    public static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall to the default and are not rotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}

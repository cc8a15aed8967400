/*
 * Each Builder yields a Compressor that holds an output folder and a JPEG quality, and
 * compressToFileAsObservable defers the work until subscription. The compression first reads only
 * the image bounds, then decodes at a power-of-two sample size. One matrix then scales the long
 * side down to MAX_SIDE and rotates by the EXIF orientation. The result is written as a JPEG into
 * the output folder under the source file's name, replacing any file of that name.
 */
package com.zentetro.common.util.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 上传前压缩照片：缩小到不超过最大边长、按拍摄方向摆正，再以JPEG写入目标文件夹（文件名不变）
 */
public class Compressor {
    /**
     * Longest side of the compressed photo, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    private final String destinationDirectoryPath;
    private final int quality;

    private Compressor(Builder builder) {
        destinationDirectoryPath = builder.destinationDirectoryPath;
        quality = builder.quality;
    }

    /**
     * 在订阅时压缩，得到压缩后的文件
     */
    public Observable<File> compressToFileAsObservable(final File imageFile) {
        // fromCallable runs compressToFile on whatever scheduler the subscriber chooses and sends
        // any IOException to onError.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressToFile(imageFile);
            }
        });
    }

    private File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片：" + imageFile.getPath());
        }
        // Decode at the largest power-of-two reduction that still leaves the long side at least
        // MAX_SIDE, then scale the rest of the way exactly.
        int sampleSize = 1;
        // For a 4000x3000 photo: 4000/2 = 2000 ≥ 1280, so sampleSize becomes 2; then 4000/4 = 1000
        // < 1280 stops the loop, and the photo decodes at about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (bitmap == null) {
            throw new IOException("无法读取图片：" + imageFile.getPath());
        }

        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example, scale = 1280/2000 = 0.64 gives 1280x960; images whose long side
        // is already at most MAX_SIDE are not enlarged.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            matrix.postScale(scale, scale);
        }
        // The rotation is posted after the scale, so it turns the already scaled image; 90 or 270
        // swaps width and height.
        matrix.postRotate(getRotation(imageFile));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File dir = new File(destinationDirectoryPath);
        if (!dir.exists()) {
            // If the folder cannot be made, the FileOutputStream below throws
            // FileNotFoundException.
            dir.mkdirs();
        }
        File outFile = new File(dir, imageFile.getName());
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            result.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            // createBitmap can return the source bitmap itself when the matrix changes nothing, so
            // this check makes sure that bitmap is recycled only once.
            if (result != bitmap) {
                result.recycle();
            }
            bitmap.recycle();
        }
        return outFile;
    }

    /**
     * 照片EXIF中记录的拍摄方向，转成需要顺时针旋转的角度
     */
    private static int getRotation(File imageFile) {
        try {
            int orientation = new ExifInterface(imageFile.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped orientations, such as transpose, fall to default and get no rotation.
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
            // No readable EXIF: keep the photo as stored.
            return 0;
        }
    }

    public static class Builder {
        private String destinationDirectoryPath;
        /**
         * JPEG quality used when setQuality is not called.
         */
        private int quality = 80;

        public Builder(Context context) {
            // The default output folder is images under the app's cache directory.
            destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        /**
         * JPEG质量，0-100
         */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}

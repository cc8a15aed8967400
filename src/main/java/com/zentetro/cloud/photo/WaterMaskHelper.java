/*
 * Takes a photo through the system camera and turns it into a watermarked JPEG. startCapture names
 * a timestamped file under the folder given by F.imagesFolder, passes its URI to the camera and
 * starts the request from a headless CaptureFragment, which keeps the path across recreation. On
 * RESULT_OK the fragment calls onCaptured on the attached helper, which decodes the photo
 * downsampled and upright, draws the listener's text with drawWaterMask, saves a WM_ copy, deletes
 * the original and hands the new path to PhotoListener.
 */
package com.zentetro.cloud.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentetro.cloud.F;
import com.zentetro.cloud.util.AlxImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拍照并加水印：startCapture 调起系统相机，拍完后向 WaterMaskListener 取水印文字，画在照片的指定角上，
 * 保存到 F.imagesFolder，再把照片路径交给 PhotoListener。
 * 相机结果通过一个不可见的 Fragment 接收，调用方的 Activity 不需要转发 onActivityResult。
 */
public class WaterMaskHelper {
    /**
     * Lets startCapture and a newly built helper find the same fragment.
     */
    private static final String FRAGMENT_TAG = "water_mask_capture";
    /**
     * Checked in CaptureFragment.onActivityResult; results with any other request code are
     * ignored.
     */
    private static final int REQUEST_CAPTURE = 0x3A1;
    // 解码照片时的最长边上限，避免超大照片占满内存
    private static final int MAX_PHOTO_SIDE = 2048;

    private FragmentActivity mActivity;
    private PhotoListener mPhotoListener;
    private WaterMask.WaterMaskListener mWaterMaskListener;

    public WaterMaskHelper(FragmentActivity activity, PhotoListener photoListener, WaterMask.WaterMaskListener waterMaskListener) {
        this.mActivity = activity;
        this.mPhotoListener = photoListener;
        this.mWaterMaskListener = waterMaskListener;
        // Activity 重建后，恢复出来的 Fragment 重新关联到新的 helper
        CaptureFragment restored = (CaptureFragment) activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // A recreated fragment starts with mHelper null, and onActivityResult drops results while
        // it is null, so the new helper must attach before the camera returns.
        if (restored != null) {
            restored.mHelper = this;
        }
    }

    /**
     * 调起相机拍照
     */
    public void startCapture() {
        File folder = new File(F.imagesFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Capture time to the second, in the device's default time zone.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photoFile = new File(folder, "IMG_" + name + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".app.FileProvider", photoFile);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app temporary access to the content URI so it can write the image into
        // photoFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Starting from the fragment routes the result to the fragment's onActivityResult instead
        // of the activity's.
        CaptureFragment fragment = getCaptureFragment();
        fragment.mHelper = this;
        // The result intent is not read for the location, so the path is kept on the fragment and
        // saved in onSaveInstanceState.
        fragment.mPhotoPath = photoFile.getAbsolutePath();
        fragment.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private CaptureFragment getCaptureFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        CaptureFragment fragment = (CaptureFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new CaptureFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            // Makes the add take effect now, so the fragment is attached before
            // startActivityForResult is called on it; an unattached fragment throws there.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 拍照完成：画水印、保存并回调
     */
    private void onCaptured(String photoPath) {
        // Null when the file cannot be decoded.
        Bitmap photo = decodePhoto(photoPath);
        if (photo == null) {
            Toast.makeText(mActivity, "读取照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Called once per photo; a null return leaves the photo without text.
        WaterMask.WaterMaskParam param = mWaterMaskListener.onDraw();
        Bitmap marked = drawWaterMask(photo, param);
        // Saved beside the original, e.g. IMG_x.jpg becomes WM_IMG_x.jpg.
        File markedFile = new File(new File(photoPath).getParentFile(), "WM_" + new File(photoPath).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(markedFile);
            marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Close errors are ignored and the callback still runs.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // 未加水印的原图不再需要
        new File(photoPath).delete();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(markedFile.getAbsolutePath());
        // The listener gets a one-element list holding the watermarked path.
        mPhotoListener.onChoose(paths);
    }

    /**
     * 把 param 中的文字逐行画到照片的指定角上，文字下衬半透明黑底。返回新的图片，原图不变。
     * 字号为照片宽度 / itemCount，边距为半个字号。
     */
    public static Bitmap drawWaterMask(Bitmap photo, WaterMask.WaterMaskParam param) {
        // A mutable ARGB_8888 copy is needed for Canvas drawing and leaves the caller's bitmap
        // untouched; a null param returns it as is.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (param == null) {
            return result;
        }
        List<String> lines = new ArrayList<>();
        for (String line : param.txt) {
            // Null and empty lines are dropped before measuring, so they take no height.
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return result;
        }
        // A non-positive itemCount falls back to 30, avoiding division by zero.
        int itemCount = param.itemCount > 0 ? param.itemCount : WaterMask.DefWaterMaskParam.ITEM_COUNT;
        // Example: width 3000 and itemCount 30 give textSize 100 and margin 50; the 8-pixel floor
        // applies only to images narrower than 8 × itemCount.
        float textSize = Math.max(8f, (float) result.getWidth() / itemCount);
        float margin = textSize / 2;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height.
        float lineHeight = fm.descent - fm.ascent;

        float blockWidth = 0;
        for (String line : lines) {
            blockWidth = Math.max(blockWidth, textPaint.measureText(line));
        }
        float blockHeight = lineHeight * lines.size();

        boolean left = param.location == WaterMask.DefWaterMaskParam.Location.left_top
                || param.location == WaterMask.DefWaterMaskParam.Location.left_bottom;
        boolean top = param.location == WaterMask.DefWaterMaskParam.Location.left_top
                || param.location == WaterMask.DefWaterMaskParam.Location.right_top;
        // On the right, the block's right edge sits margin from the edge: width 3000, block 600
        // and margin 50 give x = 2350.
        float x = left ? margin : result.getWidth() - margin - blockWidth;
        // On the bottom, the block's lower edge sits margin above the bottom edge.
        float y = top ? margin : result.getHeight() - margin - blockHeight;

        Canvas canvas = new Canvas(result);
        Paint bgPaint = new Paint();
        // Alpha 0x66 is about 40% opaque black.
        bgPaint.setColor(Color.argb(0x66, 0, 0, 0));
        // pad is a quarter of textSize, so the background extends that far beyond the text on
        // every side.
        float pad = margin / 2;
        canvas.drawRect(x - pad, y - pad, x + blockWidth + pad, y + blockHeight + pad, bgPaint);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // 右侧的水印每行右对齐
            float lineX = left ? x : x + blockWidth - textPaint.measureText(line);
            // drawText takes the baseline, so subtracting the negative ascent puts line i's top at
            // y + i × lineHeight.
            canvas.drawText(line, lineX, y + i * lineHeight - fm.ascent, textPaint);
        }
        return result;
    }

    private static Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000×3000 photo gives 4000 > 2048, then 4000 / 2 = 2000, so sampleSize is 2.
        // If the bounds read fails, outWidth and outHeight are -1 and sampleSize stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PHOTO_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Rotates by the degree readDegree reports for the file, so the watermark lands on a
        // corner of the upright image.
        int degree = AlxImageLoader.readDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on; for 90 or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 不可见的 Fragment，只用来接收相机的返回结果
     */
    public static class CaptureFragment extends Fragment {
        private static final String KEY_PHOTO_PATH = "photo_path";
        WaterMaskHelper mHelper;
        String mPhotoPath;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the saved path only when none is set on this instance.
            if (savedInstanceState != null && mPhotoPath == null) {
                mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // A fragment recreated while the camera is open still knows which file to process.
            outState.putString(KEY_PHOTO_PATH, mPhotoPath);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Ignores cancelled captures, other request codes, and results arriving before a
            // helper or path is set.
            if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK
                    && mHelper != null && mPhotoPath != null) {
                mHelper.onCaptured(mPhotoPath);
            }
        }
    }
}

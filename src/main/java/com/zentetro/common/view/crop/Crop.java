package com.zentetro.common.view.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Starts CropImageActivity on a picture and reads back where the cropped picture was written.
 * The result arrives in onActivityResult with REQUEST_CROP.
 */
public class Crop {
    public static final int REQUEST_CROP = 6709;

    static final String EXTRA_SQUARE = "crop_square";

    private final Intent mCropIntent;

    private Crop(Uri source, Uri destination) {
        mCropIntent = new Intent();
        mCropIntent.setData(source);
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * @param source      the picture to crop
     * @param destination where the cropped picture is written, as a JPEG
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /** The crop frame is kept square. */
    public Crop asSquare() {
        mCropIntent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        mCropIntent.setClass(context, CropImageActivity.class);
        fragment.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    /** The destination Uri of a finished crop. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}

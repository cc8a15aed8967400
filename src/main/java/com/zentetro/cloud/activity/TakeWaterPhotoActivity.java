/*
 * Takes a photo with a text watermark and returns its path to the calling activity. Buttons in the
 * bound layout call the inner Presenter, which starts capture, previews, stores the chosen
 * watermark corner or finishes. WaterMaskHelper is built with this activity as both its
 * WaterMaskListener and its PhotoListener. onDraw supplies the watermark text and position, and
 * onChoose receives the photo paths and ends the activity with RESULT_OK.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zentetro.cloud.R;
import com.zentetro.cloud.databinding.ActivityTakeWaterBinding;
import com.zentetro.cloud.photo.PhotoListener;
import com.zentetro.cloud.photo.WaterMask;
import com.zentetro.cloud.photo.WaterMaskHelper;
import com.zentetro.cloud.util.TimerHelper;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPreview;

public class TakeWaterPhotoActivity extends AppCompatActivity implements WaterMask.WaterMaskListener,PhotoListener{

    ActivityTakeWaterBinding binding;
    private WaterMaskHelper waterMaskHelper;

    private ArrayList<String> uris;
    /**
     * Starts at the bottom-right corner and is replaced whenever onTypeSelect is called.
     */
    private int maskLocation;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_take_water);
        init();
    }

    private void init() {
        binding.setPresenter(new Presenter());
        waterMaskHelper = new WaterMaskHelper(this, this,this);
        maskLocation = WaterMask.DefWaterMaskParam.Location.right_bottom;
    }

    @Override
    public WaterMask.WaterMaskParam onDraw() {
        WaterMask.WaterMaskParam  param = new WaterMask.WaterMaskParam();
        // The watermark has two text lines: the trimmed input text, then the current time as
        // yyyy-MM-dd HH:mm:ss.
        param.txt.add(binding.edt.getText().toString().trim());
        param.txt.add(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        param.location = maskLocation;
        param.itemCount = 30;
        return param;
    }

    @Override
    public void onChoose(ArrayList<String> photos) {
        uris = photos;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only the first path is returned, under "img". An empty list would make get(0) throw.
        bundle.putString("img",photos.get(0));
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    public class Presenter {

        public void onCapture() {
            waterMaskHelper.startCapture();
        }

        public void onPreview() {
            // Does nothing until onChoose has stored photo paths.
            if (uris != null){
                PhotoPreview.builder()
                        .setPhotos(uris)
                        .setCurrentItem(0)
                        .setShowDeleteButton(false)
                        .start(TakeWaterPhotoActivity.this);
            }
        }

        public void onTypeSelect(View view, int location) {
            // The stored corner is read by the next onDraw call.
            maskLocation = location;
        }

        public void onBack() {
            finish();
        }

    }
}

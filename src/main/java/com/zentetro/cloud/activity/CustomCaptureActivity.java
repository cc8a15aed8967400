/*
 * A barcode scanning screen that adds nothing to the library's CaptureActivity, whose onCreate
 * only calls super.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CustomCaptureActivity extends CaptureActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

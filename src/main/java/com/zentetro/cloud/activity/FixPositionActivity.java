/*
 * Gets a device location through the Baidu location SDK and stores its longitude, latitude and
 * address for subclasses. Each onResume requests phone-state and location permissions; if they are
 * granted, a new LocationClient is started, otherwise a dialog offers the app's settings page. The
 * first non-null fix stops the client and goes to onReceiveLoc, which subclasses can override. If
 * that fix has a longitude of Double.MIN_VALUE and no location provider is enabled, a dialog
 * offers the location settings, and returning from there restarts the client.
 */
package com.zentetro.cloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zentetro.cloud.F;
import com.zentetro.cloud.dialog.CustomAlertDialog;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.L;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public abstract class FixPositionActivity extends DataLoadActivity implements BDLocationListener {

    /**
     * Set by onReceiveLoc; these stay 0 (and the address null) until the first fix arrives.
     */
    protected double mLongitude;
    protected double mLatitude;
    protected String mLocation;
    private LocationClient mLocClient;
    /**
     * Matched in onActivityResult to restart the client after the location settings screen closes.
     */
    private final int GPS_REQUEST_CODE = 100;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from settings asks again; RxPermissions
        // request emits true only when all three permissions are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isGranted) {
                if (isGranted) {
                    initLocation();
                } else {
                    showOpenLocationPermissionDialog();
                }
            }
        });
    }

    protected void initLocation() {
        // The old client is stopped before it is replaced, so repeated resumes do not leave
        // earlier clients running.
        if (mLocClient != null)
            mLocClient.stop();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this); // 注册监听
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setCoorType("bd09ll"); //设置返回值的坐标类型
        // The client is stopped after the first fix, so in practice each start yields one location
        // rather than a fix every 5000 ms.
        option.setScanSpan(5000); //设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // Stopping here limits the update to one per start; onActivityResult or the next
            // resume starts it again.
            if (mLocClient != null)
                mLocClient.stop();
            onReceiveLoc(location);
        }
    }

    private void showOpenLocationPermissionDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setTitle("提示");
        customAlertDialog.setLeftButton("去设置");
        customAlertDialog.setRightButton("取消");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText("尚未打开定位权限");
        LinearLayout.LayoutParams attrs = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(attrs);
        customAlertDialog.addContentView(textView);
        customAlertDialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                // Opens this app's details page, where the denied permissions can be granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + F.packageName);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onRightClick() {
            }
        });
        // Does not show a dialog on an activity that is already going away.
        if (!isFinishing())
            customAlertDialog.show();
    }

    private void showOpenGPSPermissionDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setTitle("提示");
        customAlertDialog.setLeftButton("去设置");
        customAlertDialog.setRightButton("取消");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText("尚未打开GPS定位");
        LinearLayout.LayoutParams attrs = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(attrs);
        customAlertDialog.addContentView(textView);
        customAlertDialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started for a result so that onActivityResult can restart the location client
                // when the user returns.
                startActivityForResult(intent, GPS_REQUEST_CODE);
            }

            @Override
            public void onRightClick() {
            }
        });
        if (!isFinishing())
            customAlertDialog.show();
    }

    protected void onReceiveLoc(BDLocation location) {
        mLongitude = location.getLongitude();
        mLatitude = location.getLatitude();
        mLocation = location.getAddrStr();
        // The values are stored even when the fix is not usable; the dialog appears only when the
        // longitude is Double.MIN_VALUE and both providers are off.
        if (mLongitude == Double.MIN_VALUE && !isOPen()) {
            // 没有开启GPS
            showOpenGPSPermissionDialog();
        }
        L.d("Location", "GPS开启：" + isOPen() + ",Longitude" + mLongitude + ",Latitude" +
                mLatitude);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GPS_REQUEST_CODE) {
            // The existing client is restarted whatever the result code, whether or not GPS was
            // actually enabled.
            if (mLocClient != null)
                mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }

    /**
     * 判断GPS是否开启，GPS和AGPS开启一个就认为是开启的
     *
     * @return true 表示开启
     */
    private boolean isOPen() {
        // Returns true if either the GPS provider or the network provider is enabled.
        LocationManager locationManager
                = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

}

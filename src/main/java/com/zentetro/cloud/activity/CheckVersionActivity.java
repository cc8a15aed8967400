/*
 * Abstract base for screens that check for a newer app version when they are created and offer to
 * download and install it. On Android O and later it first needs permission to install unknown
 * apps: it asks for it, opens the system settings screen when that is denied, and checks again
 * after returning with the permission. A CHECK_VERSION response whose version code is above
 * F.VERSION_CODE opens VersionUpdateDialog. Accepting the update binds DownloadService on the
 * application context, and on connection the binder downloads apkUrl into F.downloadFolder,
 * reports progress to the dialog and installs the finished file.
 */
package com.zentetro.cloud.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zentetro.cloud.F;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.dialog.VersionUpdateDialog;
import com.zentetro.cloud.model.AppVersion;
import com.zentetro.cloud.result.ResultAppVersion;
import com.zentetro.cloud.service.DownloadService;
import com.zentetro.cloud.util.AppUpdateUtils;
import com.zentetro.common.util.NetworkUtil;

import java.io.File;

public abstract class CheckVersionActivity extends DataLoadActivity implements VersionUpdateDialog.OnVersionUpdateListener {
    /**
     * These request codes tell the permission request and the settings screen apart in the two
     * result callbacks.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 10010;
    private static final int GET_UNKNOWN_APP_SOURCES = 10011;

    private VersionUpdateDialog versionUpdateDialog;

    /**
     * Set only when the user accepts the update, just before the service is bound.
     */
    private String targetPath;

    /**
     * Tracks the binding so that unbindService is called only after a bind, both on a repeated
     * download and in onDestroy.
     */
    private boolean isBound;

    private String apkUrl;
    /**
     * Kept after the download finishes so that onClickToInstall can launch the installer again.
     */
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs once per creation, after the subclass's super chain has set up the
        // activity.
        checkIsAndroid();
    }

    private void checkIsAndroid() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                // Without a network connection the version check is skipped and not retried here.
                if (NetworkUtil.isNetworkConnected(this)) {
                    loadData(API.CHECK_VERSION, false);
                }
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            if (NetworkUtil.isNetworkConnected(this)) {
                loadData(API.CHECK_VERSION, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // When the permission is granted the check starts; when it is denied or no result
                // comes back, the user is sent to the unknown-sources settings screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadData(API.CHECK_VERSION, false);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen is handled whatever its resultCode, because the permission is read
        // again from the package manager below.
        if (resultCode == RESULT_OK || requestCode == GET_UNKNOWN_APP_SOURCES) {
            switch (requestCode) {
                case GET_UNKNOWN_APP_SOURCES:
                    // The check is re-run only if the user actually granted the permission in
                    // settings; otherwise nothing more happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls())
                        checkIsAndroid();
                    break;
            }
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A failed request is ignored silently, so the user simply sees no update prompt.
        if(result == null)
            return;

        switch (api){
            case CHECK_VERSION:
                ResultAppVersion resultAppVersion = fromJson(result, ResultAppVersion.class);

                if(resultAppVersion.isSuccess()){
                    AppVersion appVersion = resultAppVersion.getBody();

                    // Only a strictly newer build prompts: a server code of 12 against a local 11
                    // opens the dialog, while 11 against 11 does nothing.
                    if(appVersion != null && appVersion.getVersionCode() > F.VERSION_CODE) {
                        apkUrl = appVersion.getLink();
                        showVersionUpdateDialog(appVersion);
                    }
                }

                break;
        }
    }

    private void showVersionUpdateDialog(AppVersion appVersion){
        versionUpdateDialog = new VersionUpdateDialog(this);
        versionUpdateDialog.setOnVersionUpdateListener(this);
        versionUpdateDialog.setAppVersion(appVersion);
        versionUpdateDialog.show();
    }

    @Override
    public void onVersionUpdate() {
        targetPath = F.downloadFolder;
        downloadApp();
    }

    @Override
    public void onClickToInstall() {
        if (apkFile != null)
            AppUpdateUtils.installApp(CheckVersionActivity.this, apkFile);
    }

    private void downloadApp() {
        // A connection left from an earlier download request is released first, so each tap leaves
        // at most one binding.
        if (isBound)
            getApplicationContext().unbindService(conn);
        // 配置bindService参数
        DownloadService.bindService(getApplicationContext(), conn);
        isBound = true;
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            getApplicationContext().unbindService(conn);
            isBound = false;
        }
        super.onDestroy();
    }

    private void startDownloadApp(DownloadService.DownloadBinder downloadBinder) {
        // 调用start方法开始下载
        downloadBinder.start(apkUrl, targetPath, new DownloadService.DownloadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return false;
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // 进度条显示进度
                versionUpdateDialog.updateDownloadProgress((int) (progress * 100));
            }

            @Override
            public void setMax(long totalSize) {
            }

            @Override
            public boolean onFinish(File file) {
                // The bar is forced to 100 and the file is kept so that the install button still
                // works if the installer is dismissed.
                versionUpdateDialog.updateDownloadProgress(100);
                apkFile = file;
                //下载完成调取系统的安装方法

                AppUpdateUtils.installApp(CheckVersionActivity.this, file);

                return true;
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Each time the service connects a new download starts, so every bind made by downloadApp
     * starts one download.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取服务的操作类

            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;

            startDownloadApp(downloadBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}

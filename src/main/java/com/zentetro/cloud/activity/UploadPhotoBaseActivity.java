/*
 * Base class for screens that attach photos or videos. It shows a bottom upload menu and asks for
 * camera and recording permissions. Depending on the choice it starts the system camera or an
 * in-app capture screen, the video recorder, or the gallery picker, each under a RequestCode.
 * Chosen paths are uploaded with a multipart POST while a progress dialog tracks the upload. After
 * a successful upload mAttachment holds the server's returned strings and the subclass's
 * onFinishUpload runs; getMaxPhotoNum sets how many gallery photos may be picked.
 */
package com.zentetro.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.dialog.CustomAlertDialog;
import com.zentetro.cloud.dialog.UploadMenuDialog;
import com.zentetro.cloud.dialog.UploadProgressDialog;
import com.zentetro.cloud.record.RecordVideoActivity;
import com.zentetro.cloud.result.ResultUploadFile;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.L;
import com.zentetro.cloud.constants.RequestCode;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.functions.Action1;

/**
 * 有需要需要上传照片的页面的基类，处理选择照片的操作
 */
public abstract class UploadPhotoBaseActivity extends FixPositionActivity implements UploadMenuDialog.OnUploadMenuSelectListener {

    /**
     * Set by showUploadMenuDialog(Boolean) and never reset by the no-argument overload. True
     * starts the system camera and false starts TakeWaterPhotoActivity.
     */
    private Boolean isShowSelect = true;
    /**
     * Body of the most recent successful upload, replaced on each success.
     */
    protected String[] mAttachment;
    /**
     * Emptied when each upload starts, before the request is sent.
     */
    protected List<String> mTempImagePathList = new ArrayList<>();
    /**
     * File the system camera is told to write to; set only on the system-camera route.
     */
    protected String mCapturePhotoPath;
    /**
     * Created on first use and then reused for every later upload.
     */
    protected UploadProgressDialog mUploadProgressDialog;

    /**
     * 初始化弹窗
     */
    protected void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        dialog.showTakeVideo(); // 显示拍摄视频方式
        // The menu spans the full display width and sits at the bottom of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    protected void showUploadMenuDialog(Boolean showSelect) {
        isShowSelect = showSelect;
        UploadMenuDialog dialog = new UploadMenuDialog(this, showSelect);
        dialog.setOnUploadMenuSelectListener(this);
        dialog.showTakeVideo();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void takePicture() {
        // 对运行时权限的监听
        new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            capturePhoto();
                        } else {
                            showOpenCameraPermissionDialog();
                        }
                    }
                });
    }

    private void capturePhoto() {
        if (isShowSelect) {
            // The name comes from the current millisecond time, so each capture gets its own file
            // in F.imagesFolder.
            File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
            mCapturePhotoPath = photoFile.getAbsolutePath();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri originUri;
            // 判断手机系统版本
            if (Build.VERSION.SDK_INT >= 24) {
                // 如果在Android7.0以上,使用FileProvider获取Uri
                originUri = FileProvider.getUriForFile(this, getPackageName() + ".app.FileProvider", new File(mCapturePhotoPath));
            } else {
                originUri = Uri.fromFile(new File(mCapturePhotoPath));
            }
            // 设置拍摄之后照片的输出位置（路径）
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, originUri);
            // Both capture routes use CAPTURE_PHOTO, so the result handler treats them alike.
            startActivityForResult(openCameraIntent, RequestCode.CAPTURE_PHOTO);
        } else {
            // No output path is given on this route, so mCapturePhotoPath keeps its previous
            // value.
            Intent intent = new Intent();
            intent.setClass(this, TakeWaterPhotoActivity.class);
            startActivityForResult(intent, RequestCode.CAPTURE_PHOTO);
        }

    }

    @Override
    public void takeVideo() {
        // 对录制视频常使用的3个权限进行监听
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // RxPermissions emits true only when all three permissions are granted.
                        if (granted) {
                            // 进入录制视频页面
                            Bundle extra = new Bundle();
                            // 决定不显示相册按钮
                            extra.putBoolean("show_gallery", false);
                            switchActivityForResult(RecordVideoActivity.class, RequestCode.SSP_VIDEO, extra);
                        } else {
                            showOpenCameraPermissionDialog();
                        }
                    }
                });
    }

    @Override
    public void fromGallery() {
        Bundle bundle = new Bundle();
        // 相册允许选择的照片数量
        bundle.putInt("max_number_selectable", getMaxPhotoNum());
        // The selection limit comes from the subclass.
        switchActivityForResult(PhotoSelectActivity.class, RequestCode.SELECT_PHOTO, bundle);
    }

    /**
     * 弹出允许打开相机权限的对话框
     */
    public void showOpenCameraPermissionDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle("提示");
        dialog.setLeftButton("去设置");
        dialog.setRightButton("取消");

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText("尚未打开相机和录音权限");
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.addContentView(textView);
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                // 跳转到app设置页面
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's system settings page so the user can grant the permissions
                // there.
                intent.setData(Uri.parse("package:" + F.packageName));
                startActivity(intent);
            }

            @Override
            public void onRightClick() {
            }
        });
        // Skipped while the activity is finishing, because a dialog cannot attach to a window that
        // is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 初始化上传弹出框
     */
    protected void initUploadProgressDialog() {
        if (mUploadProgressDialog == null) {
            mUploadProgressDialog = new UploadProgressDialog(this);
        }
        mUploadProgressDialog.show();
        // Each upload starts the bar at 1 so that some progress is visible before the first
        // callback.
        mUploadProgressDialog.setProgress(1);
    }

    /**
     * The varargs overload opens the progress dialog itself; the List overload gets it from
     * uploadFiles(List). Both pass the paths straight to uploadFiles.
     */
    protected void compressPhoto(int requestCode, String... photos) {
        // 初始化上传弹出框
        initUploadProgressDialog();
        uploadFiles(photos);
    }

    protected void compressPhoto(int requestCode, List<String> photos) {
        uploadFiles(photos);
    }

    /**
     * 显示上传进度并上传文件
     */
    protected void uploadFiles(List<String> filePathList) {
        // 初始化上传弹出框
        initUploadProgressDialog();
        // An empty list becomes an empty array, and the POST is still sent with no files.
        String[] pathArray = new String[filePathList.size()];
        filePathList.toArray(pathArray);
        uploadFiles(pathArray);
    }

    /**
     * 上传文件
     */
    protected void uploadFiles(String... filePaths) {
        // Files are keyed by name, so two paths with the same file name keep only the last one.
        Map<String, File> map = new HashMap<>();
        for (String path : filePaths) {
            File file = new File(path);
            map.put(file.getName(), file);
        }
        mTempImagePathList.clear();
        OkHttpUtils.post()
                .files("file[]", map)
                .url(F.uploadDomain)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the dialog closes without a message and mAttachment
                        // keeps its old value.
                        e.printStackTrace();
                        mUploadProgressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.d("onResponse", response);
                        ResultUploadFile result = fromJson(response, ResultUploadFile.class);
                        // On a server-side failure the server's message is shown and
                        // onFinishUpload is not called.
                        if (!result.isSuccess()) {
                            mUploadProgressDialog.dismiss();
                            showToast(result.getMsg());
                        } else {
                            mAttachment = result.getBody();
                            mUploadProgressDialog.dismiss();
                            // 上传完成后的操作
                            onFinishUpload();
                        }
                    }

                    //上传过程中回调,进度条
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        L.d("inProgress", "progress:" + progress);
                        // Progress arrives as a fraction from 0 to 1 and is scaled to percent;
                        // 0.42 becomes 42.
                        mUploadProgressDialog.setProgress((int) (progress * 100));
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 上传完成后的操作
     */
    protected abstract void onFinishUpload();

    /**
     * 获取照片的最大限制个数
     */
    protected abstract int getMaxPhotoNum();

}

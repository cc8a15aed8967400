/*
 * Lets a fragment add photos by camera or gallery, compress them and upload them in one multipart
 * request. A subclass supplies the gallery limit and onFinishUpload, and the upload menu dialog
 * calls back takePicture or fromGallery. Chosen paths go to compressPhoto starting at position 0.
 * It compresses one file at a time and collects the outputs in mTempImagePathList until it holds
 * one per input. uploadFiles then posts them, stores the returned strings in mAttachment and calls
 * onFinishUpload. The progress dialog created at position 0 serves both the compression and the
 * upload stage.
 */
package com.zentetro.cloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.WindowManager;

import com.zentetro.cloud.F;
import com.zentetro.cloud.activity.PhotoSelectActivity;
import com.zentetro.cloud.dialog.UploadMenuDialog;
import com.zentetro.cloud.dialog.UploadProgressDialog;
import com.zentetro.cloud.result.ResultUploadFile;
import com.zentetro.common.util.L;
import com.zentetro.common.util.compressor.Compressor;
import com.zentetro.cloud.constants.RequestCode;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 需要上传图片的碎片基类
 */
public abstract class UploadPhotoBaseFragment extends DataLoadFragment implements UploadMenuDialog.OnUploadMenuSelectListener {
    /**
     * Created only when compressPhoto runs with position 0; the error and upload callbacks dismiss
     * it, so they rely on that call having happened first.
     */
    private UploadProgressDialog mUploadProgressDialog;
    /**
     * Strings from a successful upload reply, set just before onFinishUpload.
     */
    protected String[] mAttachment;
    /**
     * Compressed outputs of the current batch; compressPhoto compares its size with the input
     * count to see when the batch is done.
     */
    protected List<String> mTempImagePathList = new ArrayList<>();
    /**
     * Set before the camera starts, so the file the camera writes can be found later.
     */
    protected String mCapturePhotoPath; // 拍照的Path
    protected abstract int getMaxPhotoNum();

    protected abstract void onFinishUpload();

    protected void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(mContext);
        dialog.setOnUploadMenuSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void takePicture() {
        // Timestamped file in the images folder; the camera gets a content URI for it from the
        // FileProvider authority built from the package name plus .app.FileProvider.
        File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
        mCapturePhotoPath = photoFile.getAbsolutePath();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".app.FileProvider", photoFile));
        startActivityForResult(openCameraIntent, RequestCode.CAPTURE_PHOTO);
    }

    @Override
    public void takeVideo() {
    }

    @Override
    public void fromGallery() {
        Bundle extra = new Bundle();
        // Caps how many photos the picker allows.
        extra.putInt("max_number_selectable", getMaxPhotoNum());
        switchActivityForResult(PhotoSelectActivity.class, RequestCode.SELECT_PHOTO, extra);
    }

    /**
     * 压缩图片后上传
     */
    protected void compressPhoto(final int pos, final String... photos) {
        // Only the first step of the chain creates and shows the dialog; the recursive steps reuse
        // it.
        if (pos == 0) {
            mUploadProgressDialog = new UploadProgressDialog(mContext);
            mUploadProgressDialog.show();
            mUploadProgressDialog.setProgress(1);
        }
        // Writes compressed copies at quality 90 into the images folder.
        Compressor compressor = new Compressor.Builder(mContext)
                .setDestinationDirectoryPath(F.imagesFolder)
                .setQuality(90)
                .build();
        // Compression runs on the io scheduler and results come back on the main thread, so the
        // list and the dialog are touched only there.
        compressor.compressToFileAsObservable(new File(photos[pos]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        mTempImagePathList.add(file.getPath());
                        // Example: with three photos, the third output brings the size to 3 and
                        // starts the upload; before that, the next index is compressed. The count
                        // works only if the list starts empty, so the failure path and uploadFiles
                        // both clear it.
                        if (mTempImagePathList.size() == photos.length) {
                            uploadFiles(mTempImagePathList);
                        } else {
                            compressPhoto(pos + 1, photos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The chain stops on the first failure; files already compressed are
                        // dropped from mTempImagePathList.
                        mTempImagePathList.clear();
                        mUploadProgressDialog.dismiss();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 批量上传图片(文件)
     */
    protected void uploadFiles(List<String> filePathList) {
        // Copies the paths into an array and hands them to the varargs overload.
        String[] filePaths = new String[filePathList.size()];
        filePathList.toArray(filePaths);
        uploadFiles(filePaths);
    }

    /**
     * 批量上传图片(文件)
     */
    protected void uploadFiles(String... filePaths) {
        File file;
        // Keyed by file name, so two paths with the same name end up as one upload entry.
        Map<String, File> fileMap = new HashMap<>();
        for (String filePath : filePaths) {
            file = new File(filePath);
            fileMap.put(file.getName(), file);
        }
        // Cleared before the request, so the next compressPhoto batch counts from zero.
        mTempImagePathList.clear();
        // All files go in one multipart POST under the field name file[].
        OkHttpUtils.post()
                .files("file[]", fileMap)
                .url(F.uploadDomain)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        mUploadProgressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        L.d("onResponse", result);
                        ResultUploadFile resultUploadFile = fromJson(result, ResultUploadFile.class);
                        // On a rejected upload the server message is shown and mAttachment keeps
                        // its previous value.
                        if (!resultUploadFile.isSuccess()) {
                            mUploadProgressDialog.dismiss();
                            showToast(resultUploadFile.getMsg());
                        } else {
                            mAttachment = resultUploadFile.getBody();
                            mUploadProgressDialog.dismiss();
                            onFinishUpload();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        L.d("inProgress", "progress:" + progress);
                        // progress is a fraction from 0 to 1, scaled to a percentage; for example,
                        // 0.42 becomes 42.
                        mUploadProgressDialog.setProgress((int) (100 * progress));
                    }
                });
    }
}

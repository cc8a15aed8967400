/*
 * Runs a three-state recorder: waiting with live preview, recording with a one-second ticker, and
 * confirming with a thumbnail and retake/OK buttons. The camera is opened in onResume and released
 * in onPause. Preview starts only when both the camera and the surface exist; whichever arrives
 * last triggers startPreview. startRecord hands the unlocked camera to a MediaRecorder, and
 * releaseRecorder locks it back. The video file lives in mVideoPath until it is returned, retaken
 * or abandoned.
 */
package com.zentetro.cloud.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.PhotoSelectActivity;
import com.zentetro.common.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制视频：相机预览显示在 SurfaceView 上，用 MediaRecorder 录成 mp4，
 * 确认后以 RESULT_OK 返回，"take_path" 为视频路径，"is_select_photo" 为 false。
 * 传入 "show_gallery"（默认 true）为 false 时不显示相册按钮；从相册选择照片时原样返回照片选择页的结果，
 * 并带上 "is_select_photo" 为 true。
 */
public class RecordVideoActivity extends BaseActivity implements RecordVideoInterface, SurfaceHolder.Callback,
        View.OnClickListener {
    /**
     * 最长录制时间(毫秒)，到时自动停止
     */
    private static final long MAX_DURATION = 30 * 1000;
    /**
     * Request code for PhotoSelectActivity, matched in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 2;

    private SurfaceView mSurfaceView;
    private ImageView mImgThumb;
    private TextView mTvTime;
    private Button mBtnGallery;
    private Button mBtnRecord;
    private View mLlConfirm;

    /**
     * Read once in init; resetView uses it to show or hide the gallery button.
     */
    private boolean mShowGallery;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview does nothing while it is
     * false.
     */
    private boolean mSurfaceReady;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Decides whether the record button starts or stops, and whether onPause must abandon a
     * recording.
     */
    private boolean mIsRecording;
    /**
     * Wall-clock milliseconds at the moment recording started; the ticker subtracts it to get
     * elapsed time.
     */
    private long mStartTime;
    /**
     * 正在录制或已录好、尚未返回的视频文件
     */
    private String mVideoPath;
    /**
     * Set only when the OK button delivers the video, so onDestroy keeps that file.
     */
    private boolean mReturned;

    private final Handler mHandler = new Handler();
    /**
     * Fires about once a second while recording. It stops at the first tick whose elapsed time
     * reaches 30000 ms, so a clip can run slightly past 30 s.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis() - mStartTime;
            onRecording(time);
            if (time >= MAX_DURATION) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_record_video;
    }

    @Override
    protected void init() {
        mShowGallery = getIntent().getBooleanExtra("show_gallery", true);

        mSurfaceView = (SurfaceView) findViewById(R.id.record_video_surface);
        mImgThumb = (ImageView) findViewById(R.id.record_video_img_thumb);
        mTvTime = (TextView) findViewById(R.id.record_video_tv_time);
        mBtnGallery = (Button) findViewById(R.id.record_video_btn_gallery);
        mBtnRecord = (Button) findViewById(R.id.record_video_btn_record);
        mLlConfirm = findViewById(R.id.record_video_ll_confirm);

        // Registered before the surface exists, so surfaceCreated can later flip mSurfaceReady and
        // start the preview.
        mSurfaceView.getHolder().addCallback(this);
        int[] resIds = new int[] {R.id.record_video_btn_gallery, R.id.record_video_btn_record,
                R.id.record_video_btn_retake, R.id.record_video_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        resetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is not ready yet, openCamera's preview attempt is skipped and
        // surfaceCreated starts it instead.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开页面时放弃正在录制的视频
        if (mIsRecording) {
            // The ticker is removed first so it cannot call stopRecord on a released recorder.
            mHandler.removeCallbacks(mTicker);
            mIsRecording = false;
            try {
                // stop throws when too little was recorded; the file is deleted anyway.
                mMediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
            deleteVideo();
            resetView();
        }
        // releaseCamera must come after releaseRecorder, which calls lock on the still-open
        // camera.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Prevents a pending tick from running after the activity is gone.
        mHandler.removeCallbacks(mTicker);
        // 录好但没有使用的视频不保留
        if (!mReturned) {
            deleteVideo();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_video_btn_gallery:
                switchActivityForResult(PhotoSelectActivity.class, REQUEST_GALLERY, null);
                break;
            case R.id.record_video_btn_record:
                if (mIsRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.record_video_btn_retake:
                // resetView must run before startPreview, because startPreview refuses while the
                // confirm panel is visible.
                deleteVideo();
                resetView();
                startPreview();
                break;
            case R.id.record_video_btn_ok:
                Intent data = new Intent();
                // The file stays on disk for the caller because mReturned is set just below.
                data.putExtra("take_path", mVideoPath);
                data.putExtra("is_select_photo", false);
                setResult(Activity.RESULT_OK, data);
                mReturned = true;
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty gallery result leaves the user on this screen. putExtras copies
        // every extra of the gallery result, then is_select_photo is added.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtras(data);
            result.putExtra("is_select_photo", true);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * 开始录制
     */
    @Override
    public void startRecord() {
        if (mCamera == null) {
            showToast("无法打开相机");
            return;
        }
        File folder = new File(F.videoFolder);
        folder.mkdirs();
        // Names the file after the local time to the second, under F.videoFolder.
        mVideoPath = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date()) + ".mp4").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        try {
            // The camera must be unlocked before setCamera. MediaRecorder also needs sources
            // before the output format, the format before encoders and size, and prepare before
            // start.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoSize(640, 480);
            // 2 * 1024 * 1024 = 2,097,152 bits per second.
            mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            // 竖屏拍摄，播放时旋转 90 度
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mVideoPath);
            mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            deleteVideo();
            onRecordError();
            return;
        }
        mIsRecording = true;
        // The timer is started only after MediaRecorder.start succeeded.
        mStartTime = System.currentTimeMillis();
        mBtnGallery.setVisibility(View.GONE);
        mBtnRecord.setText("停止录制");
        // Shows 00:00 at once; the first tick comes one second later.
        onRecording(0);
        mHandler.postDelayed(mTicker, 1000);
    }

    /**
     * 停止录制，录到内容时进入确认，否则提示失败
     */
    private void stopRecord() {
        mHandler.removeCallbacks(mTicker);
        mIsRecording = false;
        boolean stopped = true;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间过短或没有收到数据时 stop 会失败
            stopped = false;
        }
        releaseRecorder();
        // A zero-byte file counts as a failed recording even if stop succeeded.
        File video = new File(mVideoPath);
        if (stopped && video.length() > 0) {
            onRecordFinish(mVideoPath);
        } else {
            deleteVideo();
            onRecordError();
        }
    }

    @Override
    public void onRecordFinish(String path) {
        if (mCamera != null) {
            // Freezes the preview while the user confirms.
            mCamera.stopPreview();
        }
        // The thumbnail can be null, in which case onTakePhoto leaves the image hidden.
        onTakePhoto(Util.getVideoThumbnail(path));
        mBtnGallery.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.GONE);
        mLlConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordError() {
        showToast("录制失败，请重试");
        // resetView hides the confirm panel first, otherwise startPreview would return
        // immediately.
        resetView();
        startPreview();
    }

    /**
     * 显示录好视频的缩略图
     */
    @Override
    public void onTakePhoto(Bitmap thumb) {
        if (thumb != null) {
            mImgThumb.setImageBitmap(thumb);
            mImgThumb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示已录制时长
     */
    @Override
    public void onRecording(long time) {
        // Example: 75000 ms gives 75 s, shown as "01:15".
        long seconds = time / 1000;
        mTvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag blocks startPreview until a new surface is created.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void openCamera() {
        // Keeps a single open camera if openCamera is called again before release.
        if (mCamera != null) {
            return;
        }
        try {
            // 没有后置摄像头时返回 null
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
        }
        if (mCamera == null) {
            showToast("无法打开相机");
            return;
        }
        // Rotates the preview 90 degrees for portrait, matching the recorder's orientation hint.
        mCamera.setDisplayOrientation(90);
        startPreview();
    }

    private void startPreview() {
        // 已录好视频等待确认时不预览
        if (mCamera == null || !mSurfaceReady || mLlConfirm.getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showToast("相机预览失败");
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // After the reset, nulling the field makes later calls no-ops. lock gives the camera
            // back after the unlock in startRecord.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void deleteVideo() {
        if (mVideoPath != null) {
            // The delete result is ignored. Clearing the path makes repeated calls harmless.
            new File(mVideoPath).delete();
            mVideoPath = null;
        }
    }

    /**
     * 回到等待录制的状态
     */
    private void resetView() {
        mImgThumb.setVisibility(View.GONE);
        // Drops the previous recording's thumbnail bitmap.
        mImgThumb.setImageBitmap(null);
        mLlConfirm.setVisibility(View.GONE);
        mBtnRecord.setVisibility(View.VISIBLE);
        mBtnRecord.setText("开始录制");
        mBtnGallery.setVisibility(mShowGallery ? View.VISIBLE : View.GONE);
        mTvTime.setText("00:00");
    }
}

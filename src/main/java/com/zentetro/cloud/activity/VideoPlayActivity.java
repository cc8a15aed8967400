/*
 * Plays one video from the "video_url" extra, which may be a network address or a local path. init
 * reads the address and sets up the player with a controller and prepared/error listeners, then
 * starts playback or finishes if the address is empty. onPause stores the playback position,
 * onResume seeks back to it, and onDestroy stops playback.
 */
package com.zentetro.cloud.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zentetro.cloud.R;
import com.zentetro.common.activity.BaseActivity;

/**
 * 视频播放:播放extra "video_url"(网络地址或本机文件路径)
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView mVideoView;
    private View mPbLoading;

    private String mVideoUrl;
    /**
     * 离开页面时的播放位置,回到页面时从这里继续
     */
    private int mPosition;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();

        // The check comes after initView, so the player is set up even on this path; finish plus
        // return keeps setVideoPath from running.
        if (TextUtils.isEmpty(mVideoUrl)) {
            showToast("视频地址为空");
            finish();
            return;
        }
        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.start();
    }

    /**
     * 获取Extra数据
     */
    private void loadExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mVideoUrl = extra.getString("video_url");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mPbLoading = findViewById(R.id.video_play_pb_loading);
        mVideoView = (VideoView) findViewById(R.id.video_play_vv);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPbLoading.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPbLoading.setVisibility(View.GONE);
                showToast("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Saved in milliseconds, then paused so playback does not continue off-screen.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the position is 0, as on the first resume after init, which already started
        // playback; resetting it to 0 prevents a second seek.
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
            mPosition = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // Releases the media player held by the VideoView.
            mVideoView.stopPlayback();
        }
    }
}

/*
 * Replacement for the video player library fm.jiecao.jcvideoplayer_lib, written from the app's
 * calls, because the served versions of that library lack this API: the standard player view,
 * with a back button, a thumbnail and a start control over an android.widget.VideoView that plays
 * the URL given to setUp.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView ivBack;
    public ImageView ivThumb;

    private VideoView mVideoView;
    private TextView mStart;
    private TextView mTitle;
    private String mUrl;
    private boolean mStarted;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        setBackgroundColor(Color.BLACK);
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));

        // Playback goes through a plain VideoView, so this stub has none of the library player's
        // own controls, such as the seek bar, the fullscreen button or the loading indicator.
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivThumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(dp(48), dp(12), dp(12), dp(12));
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ivBack = new ImageView(context);
        ivBack.setImageResource(android.R.drawable.ic_menu_revert);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button here only stops and resets this player, as this stub has no
                // fullscreen mode, while the library's back button leaves fullscreen.
                release();
            }
        });
        addView(ivBack, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.LEFT));

        mStart = new TextView(context);
        mStart.setText("播放");
        mStart.setTextColor(Color.WHITE);
        mStart.setTextSize(18);
        mStart.setGravity(Gravity.CENTER);
        mStart.setBackgroundColor(Color.parseColor("#66000000"));
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(mStart, new LayoutParams(dp(72), dp(48), Gravity.CENTER));

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                Toast.makeText(context, "视频无法播放", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Sets the URL to play; the first extra object, if any, is shown as the title.
     *
     * @return false when the URL is empty or is the one already set
     */
    public boolean setUp(String url, Object... objects) {
        if (TextUtils.isEmpty(url) || url.equals(mUrl)) {
            return false;
        }
        release();
        mUrl = url;
        mTitle.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        return true;
    }

    private void togglePlay() {
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(getContext(), "没有可播放的视频", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mStarted) {
            mVideoView.setVideoURI(Uri.parse(mUrl));
            mStarted = true;
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mStart.setText("播放");
        } else {
            ivThumb.setVisibility(GONE);
            mVideoView.start();
            mStart.setText("暂停");
            onPlayStarted();
        }
    }

    @Override
    protected void release() {
        if (mStarted) {
            mVideoView.stopPlayback();
            mStarted = false;
        }
        ivThumb.setVisibility(VISIBLE);
        mStart.setText("播放");
        onPlayReleased();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

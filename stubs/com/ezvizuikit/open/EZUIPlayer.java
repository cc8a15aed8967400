/*
 * Stand-in for the camera cloud UI kit's player view (no registry serves that SDK, and a video
 * device's stream is not rebuilt here). It takes the stream URL and the access token and reports
 * through its callback as the real player's lifecycle does, without decoding any video: with a
 * token and a URL it is prepared and plays; without them it fails with the kit's error codes.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.videogo.openapi.bean.EZRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZUIPlayer extends FrameLayout {
    private static final int STATUS_INIT = 0;
    private static final int STATUS_PLAY = 1;
    private static final int STATUS_STOP = 2;

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private EZUIPlayerCallBack callBack;
    private String url;
    private View loadingView;
    private int status = STATUS_INIT;
    private Calendar playTime;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * A URL without a token or serial can't be opened: "UE104" as the kit reports a bad URL,
     * "UE108" for a missing token. Otherwise the player is prepared.
     */
    public void setUrl(String url) {
        this.url = url;
        if (callBack == null) {
            return;
        }
        if (EZUIKit.getAccessToken() == null) {
            callBack.onPlayFail(new EZUIError("UE108"));
        } else if (url == null || !url.startsWith("ezopen://")) {
            callBack.onPlayFail(new EZUIError("UE104"));
        } else {
            callBack.onPrepared();
        }
    }

    public void startPlay() {
        if (url == null || EZUIKit.getAccessToken() == null) {
            return;
        }
        status = STATUS_PLAY;
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (callBack != null) {
            callBack.onPlaySuccess();
            if (playTime != null) {
                callBack.onPlayTime(playTime);
            }
        }
    }

    public void stopPlay() {
        status = STATUS_STOP;
    }

    public void releasePlayer() {
        status = STATUS_STOP;
        callBack = null;
    }

    public int getStatus() {
        return status;
    }

    public void seekPlayback(Calendar calendar) {
        playTime = calendar;
        if (status == STATUS_PLAY && callBack != null) {
            callBack.onPlayTime(calendar);
        }
    }

    /**
     * The recordings of a playback URL: its begin and end parameters (yyyyMMddHHmmss) make one
     * stretch; a live URL has none.
     */
    public List<EZRecordFile> getPlayList() {
        ArrayList<EZRecordFile> list = new ArrayList<EZRecordFile>();
        if (url == null) {
            return list;
        }
        Calendar begin = parameter("begin");
        Calendar end = parameter("end");
        if (begin != null && end != null) {
            list.add(new EZRecordFile(begin, end, 1));
        }
        return list;
    }

    public void setSurfaceSize(int width, int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // a height of 0 keeps the height to the content
            lp.width = width;
            lp.height = height == 0 ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : height;
            setLayoutParams(lp);
        }
        if (callBack != null) {
            callBack.onVideoSizeChange(width, height);
        }
    }

    private Calendar parameter(String name) {
        int start = url.indexOf(name + "=");
        if (start < 0) {
            return null;
        }
        start += name.length() + 1;
        int stop = url.indexOf('&', start);
        String value = stop < 0 ? url.substring(start) : url.substring(start, stop);
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}

/*
 * Plays a camera's recorded footage for a 24-hour window starting at a time parsed from the title
 * extra. A time-shaft bar shows the recorded segments, and dragging it seeks the player. The token
 * request works as on the live screen; on success, preparePlay builds a recording URL with begin
 * and end times. onPrepared fills the bar from the player's play list and starts playback, and
 * onPlayTime keeps the bar in step. An orientation listener frees a fixed portrait or landscape
 * request so the device can rotate, and size or configuration changes resize the player surface.
 */
package com.zentetro.cloud.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ezviz.stream.LogUtil;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.zentetro.cloud.R;
import com.zentetro.cloud.util.Config;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.cloud.util.WindowSizeChangeNotifier;
import com.zentetro.cloud.view.timeshaftbar.TimerShaftBar;
import com.zentetro.cloud.view.timeshaftbar.TimerShaftRegionItem;
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.util.L;
import com.videogo.openapi.bean.EZRecordFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

/**
 * 录像回放
 **/
public class VideoHistoryActivity extends BaseActivity implements WindowSizeChangeNotifier.OnWindowSizeChangedListener, EZUIPlayer.EZUIPlayerCallBack, View.OnClickListener {

    private EZUIPlayer player;
    private boolean isResumePlay = false;
    private String serial;
    private RelativeLayout toolbar;
    private MyOrientationDetector mOrientationDetector;
    /**
     * This list is rebuilt in onPrepared only when the player returns a non-empty play list.
     */
    private ArrayList<TimerShaftRegionItem> mTimeShaftItems;
    private TimerShaftBar mTimerShaftBar;
    private ImageButton ab_btn_back;
    private String strTitle;
    private TextView title;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_video_history;
    }

    @Override
    protected void init() {
        // initView must run before loadExtra, because loadExtra writes into the title view that
        // initView looks up; getToken runs last because its callback uses the player.
        initView();
        loadExtra();
        getToken();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        // The detector is created here but only receives sensor events between onResume and
        // onPause.
        mOrientationDetector = new MyOrientationDetector(this);
        // The notifier instance is not stored; this activity is passed as its listener, so size
        // changes arrive in onWindowSizeChanged.
        new WindowSizeChangeNotifier(this, this);
        player = (EZUIPlayer) findViewById(R.id.player_ui);
        player.setLoadingView(initProgressBar());//设置加载界面
        ab_btn_back = (ImageButton) findViewById(R.id.ab_btn_back);
        ab_btn_back.setOnClickListener(this);
        mTimerShaftBar = (TimerShaftBar) findViewById(R.id.timershaft_bar);
        // Pressing the bar does nothing; only a position change acts, by seeking the recording to
        // the chosen time.
        mTimerShaftBar.setTimerShaftLayoutListener(new TimerShaftBar.TimerShaftBarListener() {
            @Override
            public void onTimerShaftBarDown() {

            }

            @Override
            public void onTimerShaftBarPosChanged(Calendar calendar) {
                Log.d("history_video", "onTimerShaftBarPosChanged " + calendar.getTime().toString());
                player.seekPlayback(calendar);
            }
        });
    }

    /**
     * With no extras, strTitle stays null and the title view keeps its layout text; strTitle is
     * later parsed as the start time of the recording window.
     */
    private void loadExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strTitle = bundle.getString("title");
            title.setText(strTitle);
            serial = bundle.getString("serial");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }
    //--------------init start

    private void getToken() {
        OkHttpUtils.post()
                .addParams("appKey", Config.APP_KEY)
                .addParams("appSecret", Config.SECRET)
                .url(Config.get_token_url)
                .build()
                .execute(new StringCallback() {
                    // Same flow as the live screen: the error message is logged when present and
                    // any failure closes the screen.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if(e!=null && e.getMessage()!=null){
                            L.e("token:",e.getMessage());
                        }
                        onTokenFailed();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The code is compared as a string, so only "200" stores the token and
                        // prepares the recording; any other code shows the error and finishes.
                        JSONObject object = JSON.parseObject(s.toString());
                        String code = object.getString("code");
                        L.e("token:",code);
                        if("200".equals(code)){
                            String accessToken = object.getJSONObject("data").getString("accessToken");
                            EZUIKit.setAccessToken(accessToken);
                            preparePlay();
                        }else{
                            LogUtil.e("获取token出错",object.getString("msg"));
                            onTokenFailed();
                        }
                    }
                });
    }

    private void onTokenFailed() {
        Toast.makeText(VideoHistoryActivity.this, "获取token出错", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 初始化加载界面
     * @return
     */
    private ProgressBar initProgressBar() {
        // Unlike the live screen's black container, this returns a bare spinner that carries its
        // own centring layout parameters.
        ProgressBar mProgressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        mProgressBar.setLayoutParams(lp);
        return mProgressBar;
    }
    //--------------init end

    private void preparePlay() {
        player.setCallBack(this);
        // The start time in milliseconds comes from parsing the title. The end is 86,400,000 ms
        // later (24 × 60 × 60 × 1000), so a start at 00:00:00 gives an end at 00:00:00 of the next
        // day. Both are formatted as yyyyMMddHHmmss for the begin and end query parameters.
        long startTime = TimerHelper.getStringToDatesed(strTitle);
        long endTime = startTime + 86400000L;//+24小时
        player.setUrl(Config.URL_HEAD + serial+"/1.local.rec"
        +"?begin="+TimerHelper.getFromatDate("yyyyMMddHHmmss",startTime)+
        "&end="+TimerHelper.getFromatDate("yyyyMMddHHmmss",endTime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabling the detector here and disabling it in onPause limits orientation events to the
        // time the screen is in the foreground.
        mOrientationDetector.enable();
        Log.d("video", "onResume");
        if (isResumePlay) {
            isResumePlay = false;
            player.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationDetector.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("video", "onStop + " + player.getStatus());
        // Whenever the status is not 2, the next onResume is marked to restart playback.
        if (player.getStatus() != 2) {
            isResumePlay = true;
        }
        player.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("video", "onDestroy");
        player.releasePlayer();
    }

    @Override
    public void onPlaySuccess() {
        Log.d("video", "onPlaySuccess");
        // Once playback succeeds, the bar is told to refresh its play time from the player.
        mTimerShaftBar.setRefereshPlayTimeWithPlayer();
    }

    @Override
    public void onPlayFail(EZUIError error) {
        Log.d("video", "onPlayFail");
        if (error.getErrorString().equals("UE104")) {

        } else if (error.getErrorString().equalsIgnoreCase("UE108")) {

        } else {

        }
    }

    @Override
    public void onVideoSizeChange(int i, int i1) {
        Log.d("video", "onVideoSizeChange  width = " + i + "   height = " + i1);
    }

    @Override
    public void onPrepared() {
        Log.d("video", "onPrepared");
        // Each recorded file becomes one bar region with its start, end and record type. A null or
        // empty list leaves the bar as it was, but playback is started either way.
        ArrayList<EZRecordFile> mlist = (ArrayList<EZRecordFile>) player.getPlayList();
        if (mlist != null && mlist.size() > 0) {
            mTimeShaftItems = new ArrayList<TimerShaftRegionItem>();
            for (int i = 0; i < mlist.size(); i++) {

                TimerShaftRegionItem timeShaftItem
                        = new TimerShaftRegionItem(mlist.get(i).getStartTime(), mlist.get(i).getEndTime(), mlist.get(i).getRecType());
                mTimeShaftItems.add(timeShaftItem);
            }
            mTimerShaftBar.setTimeShaftItems(mTimeShaftItems);
        }
        player.startPlay();
        // The toolbar is hidden when the display is wider than it is tall, and shown otherwise.
        if (mOrientationDetector.isWideScrren()) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayTime(Calendar calendar) {
        Log.d("video", "onPlayTime");
        if (calendar != null) {
            Log.d("video", "onPlayTime calendar = " + calendar.getTime().toString());
            // Null times are skipped, so the bar only moves on a real playback time.
            mTimerShaftBar.setPlayCalendar(calendar);
        }
    }

    @Override
    public void onPlayFinish() {
        Log.d("video", "onPlayFinish");
    }

    /**
     * This runs only for configuration changes the activity handles itself, and the surface is
     * then fitted to the new display size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("video", "onConfigurationChanged");
        setSurfaceSize();
    }

    /**
     * In portrait the width is the display width and the height is passed as 0; when wide, the
     * full display is used. For example, a 1080×1920 portrait display gives (1080, 0), and a
     * 1920×1080 landscape display gives (1920, 1080).
     */
    private void setSurfaceSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isWideScrren = mOrientationDetector.isWideScrren();
        if (!isWideScrren) {
            player.setSurfaceSize(dm.widthPixels, 0);
        } else {
            player.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        }
    }

    @Override
    public void onWindowSizeChanged(int w, int h, int oldW, int oldH) {
        // The notifier is constructed before player is assigned in initView, so an early size
        // callback finds player null and is ignored.
        if (player != null) {
            setSurfaceSize();
        }
    }

    /**
     * As a non-static inner class, the detector can read and change the activity's requested
     * orientation directly.
     */
    public class MyOrientationDetector extends OrientationEventListener {
        private int mLastOrientation = 0;
        private WindowManager mWindowManager;

        public MyOrientationDetector(Context context) {
            super(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Compares the current display width and height: 1920×1080 gives true, while portrait or
         * square sizes give false.
         */
        public boolean isWideScrren() {
            Display display = mWindowManager.getDefaultDisplay();
            Point pt = new Point();
            display.getSize(pt);
            return (pt.x > pt.y);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // Raw angles are first snapped to a quadrant, so the code below acts only when the
            // device crosses into a new quadrant, not on every small tilt.
            int value = getCurentOrientationEx(orientation);

            if (value != mLastOrientation) {
                mLastOrientation = value;
                int current = getRequestedOrientation();
                // Only a fixed portrait or landscape request is replaced by sensor orientation, so
                // the screen can follow the device; any other requested orientation is left as it
                // is.
                if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        /**
         * Angles from 315 through 359 and from 0 through 44 map to 0, 45–134 to 90, 135–224 to
         * 180, and 225–314 to 270. For example, 100 gives 90 and 350 gives 0. The listener's
         * unknown value of -1 is below 45, so it also maps to 0.
         */
        private int getCurentOrientationEx(int orientation) {
            int value = 0;
            if (orientation >= 315 || orientation < 45) {
                value = 0;
            } else if (orientation >= 45 && orientation < 135) {
                value = 90;
            } else if (orientation >= 135 && orientation < 225) {
                value = 180;
            } else if (orientation >= 225 && orientation < 315) {
                value = 270;
            }
            return value;
        }
    }
}

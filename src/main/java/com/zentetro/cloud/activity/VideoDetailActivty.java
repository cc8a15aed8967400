/*
 * Shows a full-screen live view of one camera, whose title and serial come from the intent extras.
 * init reads the extras, binds the views and then requests an access token over HTTP. The token
 * callback configures the player, and the player's onPrepared callback starts playback. Playback
 * is stopped in onStop, restarted in onResume when onStop flagged it, and released in onDestroy.
 */
package com.zentetro.cloud.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.util.L;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

/**
 * 视频详情
 *
 */
public class VideoDetailActivty extends BaseActivity implements EZUIPlayer.EZUIPlayerCallBack,View.OnClickListener {
    private ImageButton ab_btn_back;
    private String serial;
    private EZUIPlayer player;
    private TextView title;
    private String strTitle;

    /**
     * The title feature and the fullscreen flag are applied here because requestWindowFeature only
     * works before any content view is added to the window, so this method has to run before the
     * layout is inflated.
     */
    @Override
    protected int getLayoutResID() {
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return R.layout.activity_video_detail;
    }

    /**
     * The order matters: the extras must be read before initView so the title text exists, and
     * getToken must run last because its callback uses the player that initView looks up.
     */
    @Override
    protected void init() {
        getExtar();
        initView();
        getToken();
    }

    /**
     * With no extras, strTitle and serial stay null.
     */
    private void getExtar(){
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            strTitle = bundle.getString("title");
            serial = bundle.getString("serial");//serial--摄像头设备id
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(strTitle);
        player = (EZUIPlayer) findViewById(R.id.player_ui);
        player.setLoadingView(initProgressBar());//设置加载界面
        ab_btn_back = (ImageButton) findViewById(R.id.ab_btn_back);
        ab_btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    //--------------init start

    //初始化加载界面
    private View initProgressBar() {
        // The loading view is a black container that fills its parent, with an indeterminate
        // spinner centred in it using the progress drawable.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(lp);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        relativeLayout.addView(mProgressBar, rlp);
        return relativeLayout;
    }

    /**
     * Playback needs an access token. Only on code "200" is it stored through
     * EZUIKit.setAccessToken, and only then is the stream set up. On a network error or any other
     * code the failure is logged, shown, and the screen closes.
     */
    private void getToken() {
        OkHttpUtils.post()
                .addParams("appKey", Config.APP_KEY)
                .addParams("appSecret", Config.SECRET)
                .url(Config.get_token_url)
                .build()
                .execute(new StringCallback() {
                    // The exception message is logged only when one exists, and every network
                    // failure ends in onTokenFailed.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if(e!=null && e.getMessage()!=null){
                            L.e("token:",e.getMessage());
                        }
                        onTokenFailed();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The code is read as a string, so a numeric 200 and a string "200" both
                        // match; anything else, including a missing code, takes the failure
                        // branch.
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

    /**
     * Closing the screen after the toast means the player is never left without a URL.
     */
    private void onTokenFailed() {
        Toast.makeText(VideoDetailActivty.this, "获取token出错", Toast.LENGTH_SHORT).show();
        finish();
    }
    //--------------init end

    /**
     * 准备播放
     */
    private void preparePlay() {
        // The callback is registered before the URL is set, so onPrepared, which starts playback,
        // reaches this activity. For a serial ABC123 the URL is Config.URL_HEAD followed by
        // "ABC123/1.hd.live".
        player.setCallBack(this);
        player.setUrl(Config.URL_HEAD + serial+"/1.hd.live");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("video", "onResume");
        // Playback restarts only when onStop set the flag, and the flag is cleared first so a
        // later resume does not restart again unless another stop sets it.
        if (isResumePlay) {
            isResumePlay = false;
            player.startPlay();
        }
    }

    /**
     * This flag is set in onStop and consumed in onResume.
     */
    private boolean isResumePlay = false;

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("video", "onStop + " + player.getStatus());
        // Whenever the status is anything other than 2, the next onResume is marked to restart
        // playback.
        if (player.getStatus()!=2){
            isResumePlay = true;
        }
        player.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("video", "onDestroy");
        // The player is released only when the activity is destroyed, after onStop has already
        // stopped it.
        player.releasePlayer();
    }

    @Override
    public void onPlaySuccess() {
        Log.d("video", "onPlaySuccess");
    }

    @Override
    public void onPlayFail(EZUIError error) {
        Log.d("video", "onPlayFail");
        if(error.getErrorString().equals("UE104")){
        }else if(error.getErrorString().equalsIgnoreCase("UE108")){
        }else{

        }
    }

    @Override
    public void onVideoSizeChange(int i, int i1) {
        Log.d("video", "onVideoSizeChange  width = " + i + "   height = " + i1);
    }

    @Override
    public void onPrepared() {
        Log.d("video", "onPrepared");
        // This is where playback actually begins after setUrl has prepared the stream.
        player.startPlay();
    }

    @Override
    public void onPlayTime(Calendar calendar) {
        Log.d("video", "onPlayTime");
        if (calendar != null) {
            Log.d("video", "onPlayTime calendar = " + calendar.getTime().toString());
        }
    }

    @Override
    public void onPlayFinish() {
        Log.d("video", "onPlayFinish");
    }

}

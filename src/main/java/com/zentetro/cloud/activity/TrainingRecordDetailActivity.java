/*
 * Shows one training record. It reads the record id from the launch extras and requests
 * TRAINING_RECORD_DETAIL with the logged-in user's credentials. From the parsed body it fills a
 * summary text, a photo grid, a sign-in grid and a sound-recording URL. StatusLayout shows the
 * loading, failed and disconnected states, and both reload and network reconnection send the same
 * request again. Tapping a grid item opens a video screen, a document reader or a full-screen
 * photo pager that grows from the tapped thumbnail. The play button toggles one MediaPlayer, which
 * is released when it completes, fails or the activity is destroyed.
 */
package com.zentetro.cloud.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.TrainingRecordDetail;
import com.zentetro.cloud.result.ResultTrainingRecordDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 监督培训-培训记录详情
 */
public class TrainingRecordDetailActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener,
        ViewPager.OnPageChangeListener {
    private StatusLayout mStatusLayout;
    private TextView mTvContent;
    private NoScrollGridView mGvPhoto;
    private TextView mBtnSoundPlay;
    private NoScrollGridView mGvSignIn;

    /**
     * Taken from the "training_id" extra and sent as the "id" parameter; it stays 0 when the
     * intent has no extras.
     */
    private long mTrainingId;
    private TrainingRecordDetail mRecordDetail;
    private AttachmentAdapter mPhotoAdapter;
    private AttachmentAdapter mSignInAdapter;
    /**
     * Replaced by each setContent call; onItemClick indexes these arrays by grid position, so they
     * must match the adapters built from them.
     */
    private Attachment[] mPhotoArray;
    private Attachment[] mSignInArray;
    /**
     * True from the prepareAsync call until stopPlayRecord runs; onClick uses it to decide whether
     * the button starts or stops playback.
     */
    private boolean mIsPlaying;
    private String mSoundRecordUrl;
    /**
     * A new player is created for each playback and set back to null when released, so a non-null
     * value means a playback is in progress.
     */
    private MediaPlayer mPlayer = null;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * onPageSelected looks this up by page index to get the geometry the viewer shrinks back to.
     */
    private Map<Integer, Info> infoMap;
    /**
     * Geometry handed to animaFrom when the viewer opens and to animaTo when it closes; it starts
     * as the tapped thumbnail's Info.
     */
    private Info infoTo;
    /**
     * Index of the visible pager page; onBackPressed picks this page to animate out.
     */
    private int currentPos;
    /**
     * Full-screen photo viewer container; whether it is shown decides whether back closes the
     * viewer or the activity.
     */
    private View mParent;
    private View mBg;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    /**
     * Fades the backdrop mBg out when the viewer closes; initView sets both fades to 500 ms.
     */
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Pages for the pager, rebuilt on every browsePhotos call; the adapter returns these same
     * instances, so their indexes are page positions.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_training_record_detail;
    }

    /**
     * The extras are read before loadData so initParams sees mTrainingId. Views and listeners are
     * set up before the response can arrive.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.TRAINING_RECORD_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mTrainingId = bundle.getLong("training_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.training_record_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvContent = (TextView) findViewById(R.id.training_record_detail_tv_content);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.training_record_detail_gv_photo);
        mGvPhoto.setFocusable(false);
        mBtnSoundPlay = (TextView) findViewById(R.id.training_record_detail_btn_sound_play);
        mGvSignIn = (NoScrollGridView) findViewById(R.id.training_record_detail_gv_sign_in);
        mGvSignIn.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap between pager pages, 15 dp converted to pixels; at density 2.0 it is 30 px.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // The back button and the play button both go through onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.training_record_detail_btn_sound_play};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvPhoto.setOnItemClickListener(this);
        mGvSignIn.setOnItemClickListener(this);
        // The listener is set on the indicator rather than the pager; once setViewPager has run,
        // the indicator forwards page changes to it.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.training_record_detail_btn_sound_play:
                if (mIsPlaying) {
                    stopPlayRecord();
                } else {
                    playRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh player for each playback. A null URL, which means the record had no
     * recording, only shows a toast.
     */
    private void playRecord() {
        if (mSoundRecordUrl == null) {
            showToast("播放失败");
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayRecord();
            }
        });
        try {
            mPlayer.setDataSource(mSoundRecordUrl);
            // The source is prepared off the main thread and starts once ready. An IOException
            // here releases the player and leaves mIsPlaying false and the button text unchanged.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayRecord();
                    showToast("播放失败");
                    return true;
                }
            });
            mPlayer.prepareAsync();
            // The label and flag change as soon as preparation starts, so a tap during buffering
            // stops and releases the player instead of creating a second one.
            mBtnSoundPlay.setText("停止播放");
            mIsPlaying = true;
        } catch (IOException e) {
            mPlayer.release();
            mPlayer = null;
            showToast("播放失败");
        }
    }

    private void stopPlayRecord() {
        // Precondition: mPlayer is set. This only runs while playing or from the completion or
        // error callback.
        mPlayer.release();
        mPlayer = null;
        mBtnSoundPlay.setText("播放录音");
        mIsPlaying = false;
    }

    @Override
    protected void onDestroy() {
        // Releases a player that is still playing so it does not outlive the activity.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment item = null;
        // The grid that raised the event picks the array; position indexes it directly because
        // each adapter was built from that same array.
        if (parent == mGvPhoto) {
            item = mPhotoArray[position];
        } else if (parent == mGvSignIn) {
            item = mSignInArray[position];
        }
        if (item == null) {
            return;
        }
        int fileType = item.getType();
        // Type 1 is media: URLs ending in "mp4" open the video screen and any other URL opens the
        // photo viewer. Type 2 opens the document reader, and other types are ignored.
        if (fileType == 1) {
            if (item.getUrl().endsWith("mp4")) {
                Bundle extra = new Bundle();
                extra.putString("video_url", item.getUrl());
                switchActivity(VideoPlayActivity.class, extra);
            } else {
                // The tapped cell's PhotoView supplies the Info the viewer animates out of.
                PhotoView p = ((PhotoView) parent.getChildAt(position).findViewById(R.id.item_photo_img_photo));
                // Only the tapped URL is passed, so the pager holds a single page.
                browsePhotos(p.getInfo(), item.getUrl());
            }
        } else if (fileType == 2) {
            Bundle extras = new Bundle();
            extras.putString("doc_file_url", item.getUrl());
            switchActivity(FileReaderActivity.class, extras);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case TRAINING_RECORD_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mTrainingId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. During the first load, or after a reload, the
        // whole page shows the failure state; otherwise only a toast appears.
        if (null == response) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case TRAINING_RECORD_DETAIL:
                    ResultTrainingRecordDetail resultTrainingRecordDetail = fromJson(response, ResultTrainingRecordDetail.class);
                    // A successful result with a null body still switches to SUCCESS.
                    // setLoadContent(false) makes later failures show a toast instead of replacing
                    // the page.
                    if (resultTrainingRecordDetail.isSuccess()) {
                        mRecordDetail = resultTrainingRecordDetail.getBody();
                        if (mRecordDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A grid gets an adapter only when its array is non-empty, but the arrays are stored either
     * way. A null summary is passed to setText unchanged.
     */
    private void setContent() {
        mTvContent.setText(mRecordDetail.getSummary());
        mPhotoArray = mRecordDetail.getImage();
        if (mPhotoArray != null && mPhotoArray.length != 0) {
            mPhotoAdapter = new AttachmentAdapter(this, mPhotoArray);
            mGvPhoto.setAdapter(mPhotoAdapter);
        }
        // May be null, in which case playRecord reports failure instead of playing.
        mSoundRecordUrl = mRecordDetail.getSoundRecording();
        mSignInArray = mRecordDetail.getSignIn();
        if (mSignInArray != null && mSignInArray.length != 0) {
            mSignInAdapter = new AttachmentAdapter(this, mSignInArray);
            mGvSignIn.setAdapter(mSignInAdapter);
        }
    }

    /**
     * Creates one zoom-enabled PhotoView per URL. Tapping a page fades the backdrop, animates the
     * image back to infoTo and hides the viewer once the animation ends.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (int i = 0; i < pics.length; i++) {
            PhotoView view = new PhotoView(this);

            view.enable();
            ImageLoaderUtil.display(pics[i], view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the first page plays the opening animation, which needs at least one URL.
        viewContainer.get(0).animaFrom(infoTo);

        mPhotoPager.setAdapter(new PagerAdapter() {


            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The page view itself is the key object, which isViewFromObject checks by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

        });
        // The adapter must be in place before the indicator binds to the pager, and the viewer is
        // shown only after both are set up.
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);

        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        // Switches the close animation's target to the selected page's geometry.
        infoTo = infoMap.get(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * While the viewer is open, back animates the current page closed instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);

                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting load-content mode means a failure of this request shows on the full page; the
        // request is sent again only once the network is connected.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.TRAINING_RECORD_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Retries from the failure page with the same request used at startup.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.TRAINING_RECORD_DETAIL, false);
    }
}

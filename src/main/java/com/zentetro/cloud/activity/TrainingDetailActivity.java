package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.DetailParticipantAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.AddRecordSuccessEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SignAdapter;
import com.zentetro.cloud.model.TrainingDetail;
import com.zentetro.cloud.result.ResultTrainingDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.TouchyWebView;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.TagCloudLayout;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TrainingDetailActivity extends FixPositionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {

    private long mTrainingId;

    private StatusLayout mStatusLayout;
    private View mLlAddRecord;
    private View mLlRecordDetail;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvTime;
    private TextView mTvPlace;
    private TouchyWebView mWebExplain;
    private TextView mTvHost;
    private TagCloudLayout mTclParticipant;
    private DetailParticipantAdapter mParticipantAdapter;
    private TextView mTvExternal;
    private NoScrollGridView mGvAttachment;
    private AttachmentAdapter mAttachmentAdapter;
    private TextView mTvRecord;

    private TrainingDetail mTrainingDetail;

    private Attachment[] mAttachmentArray;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    private Info infoTo;

    private View mParent;
    private View mBg;
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private RelativeLayout rl;
    private NoScrollListView listView;
    private SignAdapter adapter;
    private LinearLayout rl_join;
    private LinearLayout ll_sign_list;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_training_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();

        loadData(API.TRAINING_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mTrainingId = extra.getLong("training_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.training_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mLlAddRecord = findViewById(R.id.training_detail_ll_add_record);
        mLlRecordDetail = findViewById(R.id.training_detail_ll_record_detail);
        mTvName = (TextView) findViewById(R.id.training_detail_tv_name);
        mTvType = (TextView) findViewById(R.id.training_detail_tv_type);
        mTvTime = (TextView) findViewById(R.id.training_detail_tv_time);
        mTvPlace = (TextView) findViewById(R.id.training_detail_tv_place);
        mWebExplain = (TouchyWebView) findViewById(R.id.training_detail_web_explain);
        mTvHost = (TextView) findViewById(R.id.training_detail_tv_host);
        mTclParticipant = (TagCloudLayout) findViewById(R.id.training_detail_tcl_participants);
        mTclParticipant.setFocusable(false);
        mTvExternal = (TextView) findViewById(R.id.training_detail_tv_external);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.training_detail_gv_attachment);
        mGvAttachment.setFocusable(false);
        mTvRecord = (TextView) findViewById(R.id.training_detail_tv_record);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        rl_join = (LinearLayout) findViewById(R.id.rl_join);
        rl = (RelativeLayout) findViewById(R.id.rl_sign);
        listView = (NoScrollListView) findViewById(R.id.sign_list);
        ll_sign_list = (LinearLayout) findViewById(R.id.ll_sign_list);
    }

    private void setListener() {

        int[] resIds = {R.id.ab_btn_back, R.id.training_detail_ll_add_record, R.id.training_detail_ll_record_detail, R.id.join, R.id.sign, R.id.no_join};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.no_join:
                showNewAlertDialog("\u786e\u8ba4\u4e0d\u53c2\u4e0e\uff1f", "\u53d6\u6d88", "\u786e\u8ba4", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        showNoJoinDialog();
                    }

                });
                break;
            case R.id.join:
                showNewAlertDialog("\u786e\u8ba4\u53c2\u4e0e\uff1f", "\u53d6\u6d88", "\u786e\u8ba4", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        status = 1;
                        loadData(API.CONFIRM_TRAINING, true);
                    }

                });
                break;
            case R.id.sign:
                showNewAlertDialog("\u786e\u8ba4\u7b7e\u5230\uff1f", "\u53d6\u6d88", "\u786e\u8ba4", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        loadData(API.SIGN_TRAINING, true);
                    }

                });
                break;
            case R.id.training_detail_ll_add_record:
                switchActivity(TrainingRecordActivity.class, getIntent().getExtras());
                break;
            case R.id.training_detail_ll_record_detail:
                switchActivity(TrainingRecordDetailActivity.class, getIntent().getExtras());
                break;
            default:
                break;
        }
    }


    private void showNoJoinDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_no_join, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(dialogView).show();
        final TextView no_join_remark = (TextView) dialogView.findViewById(R.id.no_join_remark);
        LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.cancel);
        LinearLayout no_join = (LinearLayout) dialogView.findViewById(R.id.no_join);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        no_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                remarks = no_join_remark.getText().toString().trim();
                status = 2;
                loadData(API.CONFIRM_TRAINING, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Attachment attachment = mAttachmentArray[position];

        int fileType = attachment.getType();
        if (fileType == 1) {

            if (attachment.getUrl().endsWith("mp4")) {
                Bundle extra = new Bundle();
                extra.putString("video_url", attachment.getUrl());
                switchActivity(VideoPlayActivity.class, extra);
            } else {
                PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_photo_img_photo);
                browsePhotos(p.getInfo(), attachment.getImg());
            }

        } else if (fileType == 2) {

            Bundle extras = new Bundle();
            extras.putString("doc_file_url", attachment.getUrl());
            switchActivity(FileReaderActivity.class, extras);

        }
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case TRAINING_DETAIL:
                param.addParam("id", mTrainingId);
                break;
            case CONFIRM_TRAINING:
                param.addParam("meeting_id", mTrainingId);
                param.addParam("status", status);
                if (status == 2 && !TextUtils.isEmpty(remarks)) {
                    param.addParam("remarks", remarks);
                }
                break;
            case SIGN_TRAINING:
                param.addParam("meeting_id", mTrainingId);
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                break;
        }
    }

    private int status;
    private String remarks;

    @Override
    protected void disposeResult(API api, String result) {
        if (result == null) {

            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }

        } else {

            switch (api) {
                case TRAINING_DETAIL:
                    ResultTrainingDetail resultTrainingDetail = fromJson(result, ResultTrainingDetail.class);
                    if (resultTrainingDetail.isSuccess()) {
                        mTrainingDetail = resultTrainingDetail.getBody();
                        if (mTrainingDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                case CONFIRM_TRAINING:
                    JSONObject object = JSON.parseObject(result);
                    if (object.getIntValue("resultCode") == 1) {
                        onReload();
                    } else {
                        showToast(object.getString("resultMessage"));
                    }
                    break;
                case SIGN_TRAINING:
                    JSONObject object1 = JSON.parseObject(result);
                    if (object1.getIntValue("resultCode") == 1) {
                        onReload();
                    } else {
                        showToast(object1.getString("resultMessage"));
                    }
                    break;
            }

        }
    }

    private void setContent() {
        mTvName.setText(mTrainingDetail.getName());
        mTvType.setText(mTrainingDetail.getType());
        mTvTime.setText(mTrainingDetail.getTime());
        mTvPlace.setText(mTrainingDetail.getAddr());

        String desc = mTrainingDetail.getContent();
        if (!TextUtils.isEmpty(desc)) {
            mWebExplain.getSettings().setUseWideViewPort(true);
            mWebExplain.getSettings().setLoadWithOverviewMode(true);
            mWebExplain.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebExplain.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                mWebExplain.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            mWebExplain.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
        }

        mTvHost.setText(mTrainingDetail.getCompere());

        mParticipantAdapter = new DetailParticipantAdapter(this, mTrainingDetail.getJoinMember());
        mTclParticipant.setAdapter(mParticipantAdapter);
        mTvExternal.setText(mTrainingDetail.getOtherJoinMember());

        mAttachmentArray = mTrainingDetail.getAttachment();
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        }

        mTvRecord.setText(mTrainingDetail.getRecordBy());

        mLlAddRecord.setVisibility(mTrainingDetail.canRecord() ? View.VISIBLE : View.GONE);
        mLlRecordDetail.setVisibility(mTrainingDetail.isSubmitRecord() ? View.VISIBLE : View.GONE);

        if (mTrainingDetail.getIs_join() == 1) {
            rl_join.setVisibility(View.VISIBLE);
        } else {
            rl_join.setVisibility(View.GONE);
            if (mTrainingDetail.getIs_sgin() == 1) {
                rl.setVisibility(View.VISIBLE);
            } else {
                rl.setVisibility(View.GONE);
            }
        }
        if (mTrainingDetail.getSignin() != null && mTrainingDetail.getSignin().length > 0) {
            adapter = new SignAdapter(this, mTrainingDetail.getSignin());
            listView.setAdapter(adapter);
            ll_sign_list.setVisibility(View.VISIBLE);
        } else {
            ll_sign_list.setVisibility(View.GONE);
        }

    }

    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);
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
        viewContainer.get(0).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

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
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(0).animaTo(infoTo, new Runnable() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AddRecordSuccessEvent e) {
        loadData(API.TRAINING_DETAIL, false);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.TRAINING_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        loadData(API.TRAINING_DETAIL, false);
    }
}

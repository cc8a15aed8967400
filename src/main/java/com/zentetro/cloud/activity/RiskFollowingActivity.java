/*
 * Shows one risk source's details and a paged list of its tracking records, and lets the user scan
 * a QR code to add a record, open the risk location, play videos and enlarge photos. init reads
 * the risk id from the intent, builds the views, wires the listeners and requests RISK_DETAIL.
 * initParams adds the id and current page to the request, and disposeResult fills the header
 * fields and appends each page's records to list, which backs the adapter. Pull-down, reload and
 * AddSuccessRiskEvent reset page to 1 and clear list before loading again, while pull-up asks for
 * the next page. EventBus events open the in-page photo viewer or the video player; registration
 * in init is paired with unregistration in onDestroy.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.RiskDetailsAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.AddSuccessRiskEvent;
import com.zentetro.cloud.model.BroseImageEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Qcode;
import com.zentetro.cloud.model.RiskDetail;
import com.zentetro.cloud.model.RiskDetailBitmap;
import com.zentetro.cloud.model.VideoBitmap;
import com.zentetro.cloud.model.VideoEvent;
import com.zentetro.cloud.result.ResultRiskDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.cptr.PullToRefreshBase;
import com.zentetro.common.view.cptr.PullToRefreshScrollView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RiskFollowingActivity extends FixPositionActivity implements
        View.OnClickListener, StatusLayout.OnReloadListener {

    /**
     * Read from the "risk_id" extra and sent as "id" in every detail request.
     */
    private Long riskId;
    private NoScrollListView mLvRiskDetail;
    private RiskDetailsAdapter riskDetailsAdapter;
    /**
     * Holds only the records of the most recently loaded page; it is cleared on each successful
     * response before being refilled.
     */
    private List<RiskDetail> mRiskDeatilItemList;
    /**
     * Display rows accumulated across pages and read by the adapter, so clearing it and resetting
     * page must happen together.
     */
    private List<RiskDetailBitmap> list;
    private TextView riskNameTv, riskTraceStatueTv, riskRankTv, riskLocTv, riskDescTv, riskPeopleTv, riskTimeTv, riskTypeTv, riskNumTv;
    private ImageView backIv, locIv;
    private ImageView addRiskIv;
    private PullToRefreshScrollView refreshScrollView;

    //浏览大图功能组件
    private View mBg = null;
    private ViewPager mPhotoPager;
    /**
     * Position info of the tapped thumbnail; the open animation starts from it and the close
     * animation returns to it.
     */
    private Info infoTo = null;
    /**
     * Photo viewer container; its visibility decides whether back closes the viewer or the whole
     * screen.
     */
    private View mParent = null;
    private CirclePageIndicator mIndicator = null;
    /**
     * Both fades get 500 ms in initView; outAni fades the backdrop whenever the viewer closes.
     */
    private AlphaAnimation inAni = new AlphaAnimation(0, 1);
    private AlphaAnimation outAni = new AlphaAnimation(1, 0);
    /**
     * Holds the single PhotoView of the viewer; browsePhotos clears it first so index 0 is always
     * the current photo.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private StatusLayout mStatusLayout;
    private String link;
    private String name;
    /**
     * Next page to request; starts at 1 and advances by one after each successful response.
     */
    private int page = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_risk_following;
    }

    @Override
    protected void init() {
        // Registered before any load so the onEventMainThread handlers receive events for as long
        // as the screen lives.
        EventBus.getDefault().register(this);
        // Must run before loadData, because initParams reads riskId when the request is built.
        loadExtraData();
        initView();
        setListener();
        loadData(API.RISK_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong yields 0 when the extra is absent, so riskId is then 0 rather than null.
            riskId = bundle.getLong("risk_id");
        }
    }

    private void initView() {
        //加载状态组件初始化
        mStatusLayout = (StatusLayout) findViewById(R.id.risk_trace_status_layout);
        // LOADING stays visible until the first response arrives.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        list = new ArrayList<>();
        mRiskDeatilItemList = new ArrayList<>();

        mLvRiskDetail = (NoScrollListView) findViewById(R.id.risk_trace_lv_qa);
        riskNameTv = (TextView) findViewById(R.id.risk_name_tv);
        riskTraceStatueTv = (TextView) findViewById(R.id.risk_status_tv);
        riskNumTv = (TextView) findViewById(R.id.risk_num_tv);
        riskRankTv = (TextView) findViewById(R.id.risk_rank_tv);
        riskTypeTv = (TextView) findViewById(R.id.risk_type_tv);
        riskLocTv = (TextView) findViewById(R.id.risk_location_tv);
        riskDescTv = (TextView) findViewById(R.id.risk_desc_tv);
        riskPeopleTv = (TextView) findViewById(R.id.propose_people_tv);
        riskTimeTv = (TextView) findViewById(R.id.propose_time_tv);
        addRiskIv = (ImageView) findViewById(R.id.add_risk_iv);
        backIv = (ImageView) findViewById(R.id.ab_btn_back);
        locIv = (ImageView) findViewById(R.id.map_loc_iv);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts a 15 dp gap between pages into pixels; at density 3 the margin is 45 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        inAni.setDuration(500);
        outAni.setDuration(500);
        mParent = (RelativeLayout) findViewById(R.id.parent);
        mBg = (ImageView) findViewById(R.id.bg);

        //报告内容展示
        mLvRiskDetail.setEmptyView(findViewById(R.id.todo_ll_empty));
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollView);
        // The adapter is bound to list, not to mRiskDeatilItemList, so only converted rows are
        // shown.
        riskDetailsAdapter = new RiskDetailsAdapter(this, list);
        mLvRiskDetail.setAdapter(riskDetailsAdapter);
        mLvRiskDetail.setFocusable(false);

        // BOTH turns on pull-down refresh and pull-up paging.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setListener() {

        mStatusLayout.setOnReloadListener(this);

        addRiskIv.setOnClickListener(this);
        locIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting page and clearing list before the request makes the response replace
                // the rows instead of appending to them.
                page = 1;
                list.clear();
                loadData(API.RISK_DETAIL, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No reset here: the page value advanced by the last success selects the following
                // page.
                loadData(API.RISK_DETAIL, false);
            }
        });
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case RISK_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", riskId);
                param.addParam("page", page);
                // Five records are requested per page.
                param.addParam("num", 5);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("static-access")
    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed: a full-screen failure while content is still
        // loading, a toast otherwise; the refresh is completed in both cases so the pull indicator
        // stops.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            refreshScrollView.onRefreshComplete();
        } else {
            switch (api) {

                case RISK_DETAIL:
                    ResultRiskDetail resultRiskDetail = fromJson(response, ResultRiskDetail.class);
                    if (resultRiskDetail.isSuccess()) {
                        mRiskDeatilItemList.clear();
                        List<RiskDetail> riskDetailList = resultRiskDetail.getBody().getTrack_record_list();
                        link = resultRiskDetail.getBody().getLink();
                        name = resultRiskDetail.getBody().getPropose_person();
                        riskNumTv.setText(resultRiskDetail.getBody().getSn());
                        riskNameTv.setText(resultRiskDetail.getBody().getName());
                        // Status "1" shows the tracking label and shows the add button except for
                        // user type 9; status "2" shows the closed label and hides it; any other
                        // value leaves both untouched.
                        switch (resultRiskDetail.getBody().getStatus()) {
                            case "1":
                                riskTraceStatueTv.setText("• 跟踪中");
                                if (F.mUser.getType() == 9) {
                                    addRiskIv.setVisibility(View.INVISIBLE);
                                } else {
                                    addRiskIv.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "2":
                                riskTraceStatueTv.setText("• 已关闭");
                                addRiskIv.setVisibility(View.INVISIBLE);
                                break;
                        }

                        // Grades "1", "2" and "3" map to the low, medium and high labels; other
                        // values keep the previous text.
                        switch (resultRiskDetail.getBody().getGrade()) {
                            case "1":
                                riskRankTv.setText("低");
                                break;
                            case "2":
                                riskRankTv.setText("中");
                                break;
                            case "3":
                                riskRankTv.setText("高");
                                break;
                        }
                        riskTypeTv.setText(resultRiskDetail.getBody().getType());
                        riskLocTv.setText(resultRiskDetail.getBody().getPosition());
                        riskDescTv.setText(resultRiskDetail.getBody().getDescribe());
                        riskPeopleTv.setText(resultRiskDetail.getBody().getPropose_person());
                        riskTimeTv.setText(resultRiskDetail.getBody().getPropose_time());
                        //隐藏动画状态
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // After the first success, later failures show a toast rather than the
                        // full-screen failure view.
                        mStatusLayout.setLoadContent(false);
                        // A null or empty page adds no rows, yet page still advances below.
                        if (riskDetailList != null &&
                                !riskDetailList.isEmpty() &&
                                riskDetailList.size() > 0) {
                            mRiskDeatilItemList.addAll(riskDetailList);
                        }
                        //此处对获取到的RiskDetail列表进行处理
                        //1.将网络图片地址包装为VideoBitmap，加入到RiskDetailBitmap模型中
                        //2.视频类似
                        for(int i = 0;i<mRiskDeatilItemList.size();i++){
                            //先配置基本字段
                            RiskDetailBitmap riskDetailBitmap = new RiskDetailBitmap();
                            // Each record of the current page becomes a new RiskDetailBitmap
                            // appended to list; for example, a second page of 3 records adds 3
                            // rows after the first page's 5.
                            riskDetailBitmap.setReport_person(mRiskDeatilItemList.get(i).getReport_person());
                            riskDetailBitmap.setRepot_time(mRiskDeatilItemList.get(i).getRepot_time());
                            riskDetailBitmap.setSuitation(mRiskDeatilItemList.get(i).getSuitation());
                            riskDetailBitmap.setPosition(mRiskDeatilItemList.get(i).getPosition());
                            VideoBitmap vb = new VideoBitmap();
                            //再处理图片
                            if (!mRiskDeatilItemList.get(i).getImages().isEmpty()) {
                                // Each image URL is wrapped in its own VideoBitmap, keeping the
                                // server's order.
                                List<VideoBitmap> myList = new ArrayList<>();
                                for (int m = 0; m < mRiskDeatilItemList.get(i).getImages().size(); m++) {
                                    vb = new VideoBitmap();
                                    vb.setUrl(mRiskDeatilItemList.get(i).getImages().get(m));
                                    myList.add(vb);
                                }
                                riskDetailBitmap.getImages().addAll(myList);
                            }
                            //再处理视频
                            if (!mRiskDeatilItemList.get(i).getVideo().isEmpty()) {
                                List<VideoBitmap> myVideoList = new ArrayList<>();
                                for (int m = 0; m < mRiskDeatilItemList.get(i).getVideo().size(); m++) {
                                    vb = new VideoBitmap();
                                    vb.setUrl(mRiskDeatilItemList.get(i).getVideo().get(m));
                                    myVideoList.add(vb);
                                }
                                // Video URLs go into the same images list after the image URLs; 2
                                // images and 1 video give 3 entries with the video last.
                                riskDetailBitmap.getImages().addAll(myVideoList);
                            }
                            //添加至RiskDetailBitmap集合中
                            list.add(riskDetailBitmap);
                        }
                        // Only a successful response advances the page, so after the first load
                        // page is 2 and the next pull-up requests page 2.
                        page++;
                        riskDetailsAdapter.notifyDataSetChanged();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                        refreshScrollView.onRefreshComplete();
                    } else {
                        // On an unsuccessful result page is not advanced, so the next pull-up
                        // requests the same page again.
                        if (mStatusLayout.isLoadContent()) {
                            mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                        } else {
                            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                        }
                        refreshScrollView.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;

            case R.id.add_risk_iv: {

                // Starts a QR-only scan in CustomCaptureActivity; the scanned text comes back
                // through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setCaptureActivity(CustomCaptureActivity.class);                         //设置自定义Activity
                integrator.setPrompt("请扫描二维码");
                integrator.setCameraId(0);                                                          // 前置或者后置摄像头
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();

                break;
            }
            case R.id.map_loc_iv:
                // link comes from the last successful response; before that, or when empty,
                // tapping does nothing.
                if (!TextUtils.isEmpty(link)) {
                    showLocWebDialog(link);
                }
                break;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, which
        // then go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.getContents() == null) {
                Toast.makeText(this, "取消扫码", Toast.LENGTH_LONG).show();
            } else {
                String json = result.getContents();
                // The QR payload is parsed as JSON. Only the "riskSource" function opens
                // AddRiskTraceActivity with the scanned id, when that id is a number. Other
                // functions fall through to the log only.
                Qcode qcode = null;
                try {
                    qcode = fromJson(json, Qcode.class);
                } catch (RuntimeException e) {
                    qcode = null;
                }
                // Falling back to an empty string keeps the switch from receiving null, which
                // would throw a NullPointerException.
                switch (qcode == null || qcode.getFunction() == null ? "" : qcode.getFunction()) {
                    case "riskSource": {
                        // Handle successful scan
                        Bundle bundle = new Bundle();
                        try {
                            bundle.putLong("risk_id", Long.parseLong(qcode.getId()));
                        } catch (NumberFormatException e) {
                            // Long.parseLong also throws NumberFormatException for a null id;
                            // break leaves the switch without opening the next screen.
                            break;
                        }
                        switchActivity(AddRiskTraceActivity.class, bundle);
                        break;
                    }
                }
                // Logs the payload of every completed scan, whichever branch ran.
                Log.e("Scanned: ", result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks content as loading so a failure of the following request is shown full-screen; a
        // request is made only when connected.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.RISK_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Full reset: the failure view becomes full-screen again, rows are cleared and page
        // returns to 1 before the request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        list.clear();
        page = 1;
        loadData(API.RISK_DETAIL, false);
        if (riskDetailsAdapter != null) {
            // Refreshing the adapter right away shows the emptied list while the new request is
            // pending.
            riskDetailsAdapter.notifyDataSetChanged();
        }
    }

    private void showLocWebDialog(String link) {
        TrackLocationDialog dialog = new TrackLocationDialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        // The dialog spans the display width and half its height plus 260 px; on a 1920 px tall
        // display that is 1220 px, anchored at the bottom.
        lp.height = F.mDisplayHeight / 2 + 260;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setLocUrl(link);
        dialog.show();
    }

    /**
     * A new tracking record triggers a full reload so it appears from page 1.
     */
    public void onEventMainThread(AddSuccessRiskEvent event) {
        onReload();
    }

    public void onEventMainThread(VideoEvent event) {
        Bundle bundle = new Bundle();
        bundle.putString("video_url", event.getVideoUrl());
        // The URL is handed to the player through the "video_url" extra.
        switchActivity(VideoPlayActivity.class, bundle);
    }

    public void onEventMainThread(BroseImageEvent event) {
        browsePhotos(event.getInfo(), event.getImageUrl());
    }

    private void browsePhotos(Info info, String pic) {
        infoTo = info;
        viewContainer.clear();
        // A zoomable view is built per browse and loads the tapped image's URL.
        final PhotoView view = new PhotoView(this);
        view.enable();
        ImageLoaderUtil.display(pic, view);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBg.startAnimation(outAni);
                // Tapping the enlarged photo fades the backdrop, animates back to the thumbnail,
                // and only then hides the viewer.
                view.animaTo(infoTo, new Runnable() {

                    @Override
                    public void run() {
                        mParent.setVisibility(View.GONE);
                    }
                });
            }
        });
        viewContainer.add(view);
        // Animates the photo out of the thumbnail position saved in infoTo.
        viewContainer.get(0).animaFrom(infoTo);
        mPhotoPager.setAdapter(new ImageAdapter());
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer is showing, back closes it with the same animation instead of finishing
        // the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(outAni);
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

    /**
     * Pager adapter over viewContainer; its count of 1 matches the single view browsePhotos adds.
     */
    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same PhotoView instance is both added and returned, which isViewFromObject
            // relies on.
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in init so no events arrive after the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

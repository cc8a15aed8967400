/*
 * Shows the detail of one project brief fetched from the server and, for a reviewer, lets them
 * approve it or send it back with a written opinion. init reads the brief id and status from the
 * intent extras, binds the views and listeners, then asks for API.ACTIVITY_DETAIL. Requests go
 * through the inherited loadData. The API value picks the extra parameters in initParams and the
 * handling branch in disposeResult. A successful detail reply fills the text views, the HTML web
 * view and the photo grid. A successful audit reply posts refresh events on EventBus and closes
 * the screen.
 */
package com.zentetro.cloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectBriefDetail;
import com.zentetro.cloud.model.ProjectBriefRefreshEvent;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultActivityDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.TouchyWebView;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handles its own clicks, grid item clicks, pager page changes and StatusLayout reload requests,
 * so each of these listeners is registered with this.
 */
public class ProjectBriefDetailActivity extends FixPositionActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, StatusLayout.OnReloadListener {

    private ProjectBriefDetail mProjectBriefDetail;
    private long mProjectBriefId;
    /**
     * Audit decision sent as the status parameter: 2 approves, 3 sends back. It is set just before
     * the confirm dialog is shown.
     */
    private int mAuditType;
    /**
     * Status passed in by the caller; only the value 1 makes the audit controls visible.
     */
    private int mProjectBriefStatus;

    private View mLlAudit;

    private EditText opinion;
    private LinearLayout ll_opinion;

    private TextView mTvName, mTvType, mTvTime, mTvPlace, mTvSummary;
    private NoScrollGridView mGvPhoto;
    private PhotoAdapter mPhotoAdapter;

    private String[] mPhotoArray;
    private StatusLayout mStatusLayout;
    private TouchyWebView mWebExplain;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_brief_detail;
    }

    @Override
    protected void init() {
        // loadExtraData must run before initView, because the visibility of the audit panels
        // depends on mProjectBriefStatus. setListener needs the views that initView finds.
        loadExtraData();
        initView();
        setListener();
        loadData(API.ACTIVITY_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys read as 0, which leaves the audit panels hidden.
            mProjectBriefId = bundle.getLong("project_brief_id");
            mProjectBriefStatus = bundle.getInt("project_brief_status");
        }
    }

    private void initView() {
        mLlAudit = findViewById(R.id.project_brief_detail_ll_audit);
        // Shown only when both checks hold. For example, user type 1 with brief status 1 shows the
        // panel, while user type 1 with status 2 hides it.
        mLlAudit.setVisibility(F.mUser.getType() == 1 && mProjectBriefStatus == 1 ? View.VISIBLE : View.GONE);
        ll_opinion = (LinearLayout) findViewById(R.id.ll_opinion);
        ll_opinion.setVisibility(F.mUser.getType() == 1 && mProjectBriefStatus == 1 ? View.VISIBLE : View.GONE);
        mStatusLayout = (StatusLayout) findViewById(R.id.project_brief_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvName = (TextView) findViewById(R.id.project_brief_detail_tv_name);
        mTvType = (TextView) findViewById(R.id.project_brief_detail_tv_type);
        mTvTime = (TextView) findViewById(R.id.project_brief_detail_tv_time);
        mTvPlace = (TextView) findViewById(R.id.project_brief_detail_tv_place);
        mWebExplain = (TouchyWebView) findViewById(R.id.project_brief_detail_web_explain);
        mTvSummary = (TextView) findViewById(R.id.project_brief_detail_tv_summary);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.project_brief_detail_gv_photo);
        mGvPhoto.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 设定page之间的margin
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        opinion = (EditText) findViewById(R.id.opinion);
        // The in and out animations are created by field initializers at construction, so they
        // already exist when init sets their duration.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back,
                R.id.project_brief_detail_ll_reject,
                R.id.project_brief_detail_ll_agree
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);

        mGvPhoto.setOnItemClickListener(this);
        // The page listener is registered on the indicator rather than the pager, so page changes
        // reach onPageSelected through it.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.project_brief_detail_ll_reject:
                // Both buttons share auditActivity and differ only in the status code stored here.
                mAuditType = 3;
                auditActivity();
                break;
            case R.id.project_brief_detail_ll_agree:
                mAuditType = 2;
                auditActivity();
                break;
        }
    }

    private void auditActivity() {
        // The title reads "confirm approve" or "confirm send back", depending on mAuditType. Only
        // the right-hand confirm button sends the audit request. The left cancel does nothing.
        showNewAlertDialog("确认" + (mAuditType == 2 ? "通过" : "退回") + "？",
                "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                loadData(API.AUDIT_ACTIVITY, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks only arrive once setContent has set an adapter, which happens only when
        // mPhotoArray is non-empty.
        getUrl(position, mPhotoArray);
    }

    /**
     * Packs every attachment URL into a JSON array string under "data", plus the tapped index
     * under "position", and opens AttaBrowserActivity with them.
     */
    private void getUrl(int position, String[] mAttachmentArray) {

        JSONArray array = new JSONArray();
        for (String model : mAttachmentArray) {
            array.add(model);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());  // 解析出Url集合
        bundle.putInt("position", position); // 传递点击的POSITION
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, the auth token and the brief id. The switch below
        // adds fields only for the audit call.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mProjectBriefId);

        switch (param.getApi()) {
            case AUDIT_ACTIVITY:
                // mLongitude and mLatitude are not declared here and come from the base activity.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("status", mAuditType);
                // The opinion text is sent as typed; an empty field sends an empty reason.
                param.addParam("audit_reason", opinion.getText().toString());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. During a full-page load the status layout
        // shows the failure; otherwise only a toast appears, so the content already on screen
        // stays.
        if (null == response) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case AUDIT_ACTIVITY:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getMsg());
                    // On success, listeners for the brief list and the to-do list are notified
                    // before the screen closes. On failure, the message is toasted and the screen
                    // stays open.
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ProjectBriefRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        finish();
                    }
                    break;
                case ACTIVITY_DETAIL:
                    ResultActivityDetail resultActivityDetail = fromJson(response, ResultActivityDetail.class);
                    if (resultActivityDetail.isSuccess()) {
                        mProjectBriefDetail = resultActivityDetail.getBody();
                        // A successful reply with no body still switches to SUCCESS, leaving the
                        // views empty.
                        if (mProjectBriefDetail != null)
                            setContent();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing this flag makes later failed requests, such as an audit, show a
                        // toast instead of replacing the page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    private void setContent() {
        mTvName.setText(mProjectBriefDetail.getName());
        mTvType.setText(mProjectBriefDetail.getType());
        mTvTime.setText(mProjectBriefDetail.getBriefingTime());
        mTvPlace.setText(mProjectBriefDetail.getPlace());

        String desc = mProjectBriefDetail.getBriefingContent();

        // The web view is configured and loaded only when there is HTML content; otherwise it
        // stays blank.
        if (!TextUtils.isEmpty(desc)) {
            mWebExplain
                    .getSettings()
                    .setUseWideViewPort(true);
            mWebExplain
                    .getSettings()
                    .setLoadWithOverviewMode(true);
            mWebExplain
                    .getSettings()
                    .setDefaultTextEncodingName("utf-8");
            // TEXT_AUTOSIZING exists from API level 19; older versions fall back to NORMAL layout.
            if (Build.VERSION.SDK_INT >= 19) {
                mWebExplain
                        .getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                mWebExplain
                        .getSettings()
                        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            // The content is loaded as an HTML string with no base URL or history URL, decoded as
            // UTF-8.
            mWebExplain
                    .loadDataWithBaseURL(null, desc,
                            "text/html", "utf-8", null);
        }
        mTvSummary.setText(mProjectBriefDetail.getSummary());

        mPhotoArray = mProjectBriefDetail.getAttachment();
        if (mPhotoArray != null && mPhotoArray.length != 0) {
            mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
            mGvPhoto.setAdapter(mPhotoAdapter);
        }
        // An existing audit reason is shown even to users who cannot audit, and the field is made
        // non-focusable so it reads as fixed text.
        if (!TextUtils.isEmpty(mProjectBriefDetail.getAudit_reason())) {
            ll_opinion.setVisibility(View.VISIBLE);
            opinion.setText(mProjectBriefDetail.getAudit_reason());
            opinion.setFocusable(false);
        }
    }

    /**
     * Fade-in and fade-out of 500 ms each, used on the background of the full-screen photo viewer.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent, mBg;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private Info infoTo;
    /**
     * Expected to map a page index to the position info that the photo animates back to.
     */
    private Map<Integer, Info> infoMap;
    private int currentPos;

    /**
     * Builds one zoomable PhotoView per picture and feeds them to the pager. It then animates the
     * first one out from the given position and reveals the viewer container. pics must hold at
     * least one entry, because the first view is read directly.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (int i = 0; i < pics.length; i++) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pics[i], view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a photo fades the background and animates the photo back to infoTo, hiding
            // the viewer once that animation ends.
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
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views are prebuilt in viewContainer, so the adapter only attaches and detaches
                // them by position.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected index and its target info are used by onBackPressed to animate the right
        // photo back.
        currentPos = position;
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While the photo viewer is showing, back closes the viewer with the same animation as
        // tapping a photo; otherwise it closes the screen.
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
        // A connectivity change puts the layout back into full-page mode. When connected, the
        // detail is requested again; when disconnected, the layout shows the disconnected state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.ACTIVITY_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Retry after a failure follows the same steps as the first load: full-page mode, loading
        // state, then the detail request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.ACTIVITY_DETAIL, false);
    }


}

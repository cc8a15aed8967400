/*
 * Shows the detail screen for one side record: two tabbed panels, a status layout that drives the
 * loading and failure states, and a full-screen photo browser. Setup runs in init in a fixed
 * order: the id is read from the intent extras, then views are bound, then listeners are attached,
 * so attaching listeners depends on the views already being found. Both network-state changes and
 * reload requests set the status layout to loading and request SIDE_BASIC_INFO, whose result
 * arrives in disposeResult. Tapping a grid photo collects each thumbnail's Info and opens the
 * browser, which zooms out from that thumbnail; back press or tapping a photo zooms back to the
 * thumbnail of the current page and hides the overlay.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SideDetailActivity extends DataLoadActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, StatusLayout.OnReloadListener {

    /**
     * Id of the side record taken from the "side_id" extra; stays 0 when the activity starts
     * without extras.
     */
    private long mSideId;
    private StatusLayout mStatusLayout;
    private View mLlBottom;
    private View mLlRecord;
    private View mLlInfo;
    private RadioGroup mRgTab;

    private TextView mTvWeather;
    private TextView mTvStaff;
    private TextView mTvReordTime;
    private TextView mTvRecordProject;
    private TextView mTvCompany;
    private TextView mTvType;
    private TextView mTvBrief;
    private TextView mTvConditions;
    private TextView mTvIssues;
    private TextView mTvOpinion;

    private TextView mTvInfoProject;
    private TextView mTvUnitProject;
    private TextView mTvDivisionalProject;
    private TextView mTvSubDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvContent;
    private TextView mTvInfoTime;

    private NoScrollGridView mGvPhoto;
    private PhotoAdapter mPhotoAdapter;
    /**
     * Image addresses shown by the browser, one per page; browsePhotos builds one PhotoView for
     * each entry.
     */
    private String[] mPhotoArray;
    /**
     * Background fades for the photo overlay, each given a 500 ms duration in initView; out is
     * started on mBg whenever the browser closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Root of the photo overlay, visible while browsing; onBackPressed tests isShown to choose
     * between closing it and finishing the activity.
     */
    private View mParent;
    /**
     * Thumbnail Info keyed by grid position, replaced on each browse so that page changes can look
     * up the matching return target.
     */
    private Map<Integer, Info> infoMap;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private View mBg;
    /**
     * Where the closing animation should land: the thumbnail Info for the page now shown, updated
     * on each page selection.
     */
    private Info infoTo;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Index of the page now shown, used by onBackPressed to pick which PhotoView animates back.
     */
    private int currentPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_detail_status_layout);
        // Start in the loading state so that empty panels do not show before the first request
        // returns.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mRgTab = (RadioGroup) findViewById(R.id.side_detail_rg_tab);
        mLlBottom = findViewById(R.id.side_detail_ll_bottom);
        mLlRecord = findViewById(R.id.side_detail_ll_record);
        mLlInfo = findViewById(R.id.side_detail_ll_info);

        /* 日志 */
        mTvWeather = (TextView) findViewById(R.id.side_detail_record_tv_weather);
        mTvStaff = (TextView) findViewById(R.id.side_detail_record_tv_staff);
        mTvReordTime = (TextView) findViewById(R.id.side_detail_record_tv_time);
        mTvRecordProject = (TextView) findViewById(R.id.side_detail_record_tv_project);
        mTvCompany = (TextView) findViewById(R.id.side_detail_record_tv_company);
        mTvType = (TextView) findViewById(R.id.side_detail_record_tv_type);
        mTvBrief = (TextView) findViewById(R.id.side_detail_record_tv_brief);
        mTvConditions = (TextView) findViewById(R.id.side_detail_record_tv_conditions);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_detail_record_gv_photo);
        mGvPhoto.setFocusable(false);
        mTvIssues = (TextView) findViewById(R.id.side_detail_record_tv_weather);
        mTvOpinion = (TextView) findViewById(R.id.side_detail_record_tv_weather);

        /* 基本信息 */
        mTvInfoProject = (TextView) findViewById(R.id.side_detail_info_tv_project);
        mTvUnitProject = (TextView) findViewById(R.id.side_detail_info_tv_unit_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.side_detail_info_tv_divisional_project);
        mTvSubDivisionalProject = (TextView) findViewById(R.id.side_detail_info_tv_sub_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.side_detail_info_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_detail_info_tv_process);
        mTvContent = (TextView) findViewById(R.id.side_detail_info_tv_content);
        mTvInfoTime = (TextView) findViewById(R.id.side_detail_info_tv_time);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // The gap between pages scales with screen density; at density 2.0 this is 30 pixels.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.side_detail_ll_reject,
                R.id.side_detail_ll_adopt
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mGvPhoto.setOnItemClickListener(this);
        // The listener goes on the indicator rather than the pager, because the indicator forwards
        // the pager's page events to its own listener once bound.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows exactly one of the record and info panels; any other checked id leaves both
        // unchanged.
        switch (checkedId) {
            case R.id.side_detail_rb_record:
                mLlRecord.setVisibility(View.VISIBLE);
                mLlInfo.setVisibility(View.GONE);
                break;
            case R.id.side_detail_rb_info:
                mLlRecord.setVisibility(View.GONE);
                mLlInfo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a fresh map on each tap, with every grid cell's PhotoView Info keyed by its
        // position, so the browser can zoom out from the tapped cell and later back to the cell
        // that matches the page shown.
        Map<Integer, Info> infoMap = new HashMap<>();
        for (int i = 0; i < parent.getCount(); i++) {
            PhotoView p = (PhotoView) parent.getChildAt(i).findViewById(R.id.item_photo_img_photo);
            infoMap.put(i, p.getInfo());
        }
        browsePhotos(mPhotoArray, position, infoMap);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SIDE_BASIC_INFO:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. While the status layout is still in load-content
        // mode, the failure replaces the screen with the failed state; once content has loaded, a
        // toast reports it and the shown data stays.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SIDE_BASIC_INFO:
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Leaving load-content mode sends later failures to the toast branch above.
                    mStatusLayout.setLoadContent(false);
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Entering load-content mode first lets a failure of this request show as the full-screen
        // failed state; the request is sent only when connected.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // Same sequence as the connected path in showNetworkConnection, started from the status
        // layout's retry.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    private void browsePhotos(final String[] pics, int index, Map<Integer, Info> infoMap) {
        // Keeps the map and the tapped cell's Info so that page changes and the closing animation
        // can find their targets; for example, tapping cell 2 sets currentPos to 2 and infoTo to
        // infoMap.get(2).
        this.infoMap = infoMap;
        infoTo = infoMap.get(index);
        currentPos = index;
        // Views from an earlier browse are dropped so that the pager's positions line up with this
        // pics array.
        viewContainer.clear();

        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();

            ImageLoaderUtil.display(pic, view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    // Zooms back to infoTo, which follows the current page, and hides the overlay
                    // only when the animation ends.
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

        // The tapped page starts by zooming from its thumbnail's bounds to full size.
        viewContainer.get(index).animaFrom(infoTo);

        // Pages are served from viewContainer rather than created here, so page i is always the
        // PhotoView built for pics[i], with its listener and loaded image.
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
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The adapter is set before the index is selected and the indicator is bound, because both
        // read the pager's pages.
        mPhotoPager.setCurrentItem(index);
        mIndicator.setViewPager(mPhotoPager);

        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Retargets the closing animation: after a swipe from page 2 to page 3, infoTo becomes
        // infoMap.get(3), so closing lands on cell 3.
        currentPos = position;
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While browsing, back closes the overlay with the same fade and zoom as tapping a photo;
        // otherwise it leaves the screen.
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
}

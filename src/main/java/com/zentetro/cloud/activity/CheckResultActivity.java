/*
 * Shows one check result: it reads a check id from the launching intent, requests that result from
 * the server, and fills a time label, a description label and a photo grid. Tapping a grid photo
 * collects each cell's PhotoView Info, builds a full-screen pager of new PhotoViews over the same
 * image URLs, animates the tapped one out from its cell and reveals the overlay. Page changes keep
 * currentPos and infoTo on the visible photo, so tapping a photo or pressing back animates it
 * toward its grid cell before the overlay hides. Back finishes the screen only when the overlay is
 * not shown.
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
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.CheckResult;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultCheckResult;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 检查结果
 */
public class CheckResultActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener, StatusLayout.OnReloadListener {
    /**
     * Switches between loading, failed, disconnected and success states; its load-content flag
     * decides whether a failed request replaces the page or only shows a toast.
     */
    private StatusLayout mStatusLayout;

    private TextView mTvTime, mTvExplain;
    private NoScrollGridView mGvPhoto;

    /**
     * Stays 0 when the activity is started without extras, and is then sent as the request id.
     */
    private long mCheckId;
    private CheckResult mCheckResult;
    /**
     * Null until a successful response with a body reaches setContent; onItemClick hands it to
     * browsePhotos, so index i here is page i of the pager.
     */
    private String[] mPhotoArray;
    private PhotoAdapter mPhotoAdapter;

    /**
     * Both fades last 500 ms, set in initView; out is started on mBg whenever the photo viewer
     * closes.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * Rebuilt on every browsePhotos call, holding one PhotoView per URL in the same order as the
     * pager pages.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();// 图片容器
    private Info infoTo;// 目标图的信息,需要知道他现在的位置,即最终动画消失或者出现时过渡到这个位置.
    /**
     * Keyed by grid position and replaced on every tap; onPageSelected reads it, so it must be set
     * before the pager reports page changes.
     */
    private Map<Integer, Info> infoMap;// 所有图片信息集合
    /**
     * mParent is the full-screen viewer container, and its visibility decides what back does; mBg
     * is the backdrop that fades out on close.
     */
    private View mParent, mBg;
    private int currentPos;// 当前vp位置

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_check_result;
    }

    @Override
    protected void init() {
        // The extras are read first so that mCheckId is already set when initParams builds the
        // request.
        loadExtraData();
        initView();
        setListener();
        loadData(API.CHECK_RESULT, false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();

        if (extras != null)
            mCheckId = extras.getLong("check_id");
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.check_result_status_layout);
        // The page starts in LOADING, so a first failure is shown as LOAD_FAILED instead of a
        // toast.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvTime = (TextView) findViewById(R.id.check_result_tv_time);
        mTvExplain = (TextView) findViewById(R.id.check_result_tv_explain);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.check_result_gv_photo);
        mGvPhoto.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);

        // Converts 15 dp to pixels; at density 2.0 the gap between pages is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        int[] ids = new int[]{R.id.ab_btn_back};

        for (int id : ids)
            findViewById(id).setOnClickListener(this);

        mStatusLayout.setOnReloadListener(this);

        mGvPhoto.setOnItemClickListener(this);

        // The listener is set on the indicator rather than the pager, because the indicator
        // forwards the pager's page changes once setViewPager runs in browsePhotos.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Key i is the item's index, which matches the URL's index in mPhotoArray, so the pager
        // can look up the grid rectangle of any page.
        Map<Integer, Info> temp = new HashMap<>();

        for (int i = 0; i < parent.getCount(); i++) {
            // 配置所有的数据,放入infoMap
            PhotoView tempImg = (PhotoView) parent.getChildAt(i).findViewById(R.id.item_photo_img_photo);
            temp.put(i, tempImg.getInfo());
        }

        browsePhotos(mPhotoArray, position, temp);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CHECK_RESULT:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mCheckId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request itself failed; while the first load is pending the whole
        // page shows failure, and after content is shown a toast leaves it in place.
        if (result == null) {
            if (mStatusLayout.isLoadContent())
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            else
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);

            return;
        }

        switch (api) {
            case CHECK_RESULT:
                ResultCheckResult resultCheckResult = fromJson(result, ResultCheckResult.class);

                if (resultCheckResult.isSuccess()) {
                    mCheckResult = resultCheckResult.getBody();

                    // A successful response without a body still switches to SUCCESS, leaving the
                    // labels and the grid empty.
                    if (mCheckResult != null)
                        setContent();

                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Clearing the flag makes later failures, such as on reload, appear as toasts
                    // over the shown content.
                    mStatusLayout.setLoadContent(false);
                } else
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);

                break;
        }
    }

    private void setContent() {
        mTvTime.setText(mCheckResult.getCreateTime());
        mTvExplain.setText(mCheckResult.getDesc());

        // 加载图片
        mPhotoArray = mCheckResult.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);
    }

    @Override
    protected void showNetworkConnection(boolean connection) {
        // Any connectivity change puts the page back into loading mode; only a restored connection
        // repeats the request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connection ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (connection) loadData(API.CHECK_RESULT, false);
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.CHECK_RESULT, false);
    }

    /**
     * 浏览图片
     */
    private void browsePhotos(final String[] pics, int index, Map<Integer, Info> infoMap) {
        // Kept in fields so that onPageSelected and onBackPressed can later find the grid
        // rectangle of whichever page is visible.
        this.infoMap = infoMap;
        infoTo = infoMap.get(index);
        currentPos = index;
        // 初始化图片
        viewContainer.clear();
        for (String pic : pics) { // 配置图片到集合
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewContainer.add(view);

            // 配置点击事件 点击销毁自己
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mBg.startAnimation(out);
                    // vp消失
                    view.animaTo(infoTo, new Runnable() {

                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });

                }
            });
        }

        // 从哪来
        viewContainer.get(index).animaFrom(infoTo);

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
                // Pages are the prebuilt PhotoViews, so destroyItem only detaches a view and
                // viewContainer keeps it for re-adding when the user swipes back.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The page is selected before the indicator is attached, and the overlay appears last so
        // that it opens on the tapped photo.
        mPhotoPager.setCurrentItem(index);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPos = position;
        // infoTo follows the visible page, so closing from page 3 animates toward grid cell 3 and
        // not toward the one first tapped.
        infoTo = infoMap.get(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While the viewer is open, back closes it with the same animation as tapping a photo
        // instead of leaving the screen.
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

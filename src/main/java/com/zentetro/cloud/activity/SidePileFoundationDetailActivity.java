/*
 * Shows one construction inspection record, loaded in two steps (basic info, then detail info)
 * through the base class's loadData, initParams and disposeResult cycle, and lets a reviewer
 * approve or reject it. init reads the record id and status from the intent, binds the views and
 * sends the basic-info request; the detail request is sent from that request's result. A radio
 * group switches among four content panels, and the photo grids open a separate browser activity.
 * Rejecting opens a dialog that collects a reason and up to nine photos or videos. These are
 * uploaded through the base class, whose onFinishUpload callback sends photos first, then videos,
 * then the audit request.
 */
package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.adapter.SteelCheckAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SidePileFoundationDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SteelCheck;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSidePileFoundationDetailInfo;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * One instance handles every callback itself: button clicks, tab changes, reload, pager page
 * changes, grid item clicks, and the add and delete events from the attachment adapter in the
 * reject dialog.
 */
public class SidePileFoundationDetailActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, SelectPhotoAdapter.OnSelectPhotoListener {

    /**
     * Switches among loading, failed, disconnected and content states. Its loadContent flag
     * decides whether a failed request replaces the whole page or only shows a toast.
     */
    private StatusLayout mStatusLayout;

    private TextView mTvCompany, mTvProject, mTvSubProject, mTvProcess, mTvType, mTvStaff, mTvTime;
    private ImageView mImgMapFlag;

    //底部
    private View mLlBottom;

    //跳转tab
    private RadioGroup mRgTab;

    //施工流程
    private View mLlConstructionProcess;
    private TextView mTvManagerCnt, mTvConstructorCnt, mTvRigType, mTvSingleReinforcementCage, mTvInstallationMode, mTvConnectionMode,
            mTvInstallStartTime, mTvInstallEndTime, mTvHoleCleaningStartTime, mTvHoleCleaningEndTime, mTvConcreteSupplyMode, mTvConcretePouringMode, mTvPouringStartTime, mTvPouringEndTime;
    private NoScrollGridView mGvPhoto;

    //监理工作
    private View mLlSupervisionWork;
    private TextView mTvWorkBrief;

    private List<SteelCheck> mSteelCheckList;
    private NoScrollListView mLvSteelCheck;
    private SteelCheckAdapter mSteelCheckAdapter;
    private TextView mTvAcousticTubeLength, mTvAcousticTubeCnt;
    private NoScrollGridView mGvWeldPhoto;
    //核验记录
    private View mLlRecordData;
    private TextView mTvSpecificGravityOfMudAfterTwoCleaning, mTvViscosityAfterTwoCleaning, mTvSedimentConcentrationAfterTwoCleaning,
            mTvPrecipitationLayerThicknessAfterTwoCleaning, mTvFirstSealedConcreteSquare, mTvFirstDuctDeepBuried, mTvSlump,
            mTvTotalAmountOfConcretePouring, mTvElevationOfConcreteTop, mTvHigherThanDesignPileTop;

    //问题处理
    private View mLlFindIssues;
    private TextView mTvIssues, mTvOpinion;

    /**
     * These URL arrays back the process and weld photo grids. They are kept so that a tapped grid
     * position can be passed, with the full list, to the photo browser.
     */
    private String[] mPhotoArray, mWeldPhotoArray;
    /**
     * Copied from the detail's reject image list so that the reject-reason grid can open the same
     * browser as the other grids.
     */
    private String[] mRejectImgArray;
    private PhotoAdapter mPhotoAdapter, mWeldPhotoAdapter;

    private LinearLayout ll_reason, ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView;


    private SidePileFoundationDetailInfo mSideDetailInfo;
    private SideBasicInfo mSideBasicInfo;
    /**
     * Sent as the "id" parameter in every request this page makes.
     */
    private long mSideId;
    /**
     * Combined with the user type in initView to decide whether the audit buttons are shown.
     */
    private int mSideStatus;

    /**
     * Set by the approve or reject button just before auditSide runs. initParams reads it to
     * choose the reject-only parameters and the status value.
     */
    private int mAuditStatus;
    /**
     * Bound first to the activity layout in initView, then rebound by showBackDialog to the field
     * inside each new dialog.
     */
    private EditText back_reason;
    private NoScrollGridView back_gridView;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Attachment paths chosen in the reject dialog, plus the "image_add_url" placeholder that the
     * adapter shows as an add button. The placeholder is kept at the end while there are fewer
     * than getMaxPhotoNum entries.
     */
    private List<String> mImagePathList;
    /**
     * Mirrors the dialog's text on every keystroke. It is reset to empty each time the dialog
     * opens, so an earlier reason is not sent again.
     */
    private String mBackReason;


    //-------------------photo view
    private View mParent, mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Background fades for the full-screen photo overlay. initView sets both to 500 ms; out is
     * played when the overlay closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Holds one PhotoView per picture. browsePhotos rebuilds it, its pager adapter serves pages
     * from it, and onBackPressed picks the view at currentPos.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    /**
     * Geometry the overlay animates from when it opens and back to when it closes. onPageSelected
     * replaces it for each page.
     */
    private Info infoTo;
    private Map<Integer, Info> infoMap;
    /**
     * Index of the overlay page on screen, used by onBackPressed to choose which view to animate
     * closed.
     */
    private int currentPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_pile_foundation_detail;
    }

    @Override
    protected void init() {
        // Order matters: initView reads mSideStatus, so the extras must be loaded first, and
        // setListener needs the views that initView binds.
        loadExtraData();
        initView();
        setListener();

        // Only the basic info is requested here. The detail request is sent from disposeResult
        // after this one succeeds.
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * 加载传递过来的数据
     */
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If a key is missing, the Bundle getter returns 0, so the id becomes 0 and status 0
            // keeps the bottom bar hidden.
            mSideId = extras.getLong("side_id");
            mSideStatus = extras.getInt("side_status");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        // Stays in the loading state until the detail response sets SUCCESS, or a failure sets
        // LOAD_FAILED.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);
        mTvStaff = (TextView) findViewById(R.id.side_record_tv_staff);
        mTvTime = (TextView) findViewById(R.id.side_record_tv_time);
        mImgMapFlag = (ImageView) findViewById(R.id.side_record_img_map_icon);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);
        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        // The approve and reject bar appears only when the signed-in user's type is 1 and the
        // record status is 2. Otherwise the page is read-only.
        mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);

        //施工流程
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mTvManagerCnt = (TextView) findViewById(R.id.side_pile_foundation_tv_manager_cnt);
        mTvConstructorCnt = (TextView) findViewById(R.id.side_pile_foundation_tv_constructor_cnt);
        mTvRigType = (TextView) findViewById(R.id.side_pile_foundation_tv_rig_type);
        mTvSingleReinforcementCage = (TextView) findViewById(R.id.side_pile_foundation_tv_single_reinforcement_cage);
        mTvInstallationMode = (TextView) findViewById(R.id.side_pile_foundation_tv_installation_mode);
        mTvConnectionMode = (TextView) findViewById(R.id.side_pile_foundation_tv_connection_mode);
        mTvInstallStartTime = (TextView) findViewById(R.id.side_pile_foundation_tv_install_start_time);
        mTvInstallEndTime = (TextView) findViewById(R.id.side_pile_foundation_tv_install_end_time);
        mTvHoleCleaningStartTime = (TextView) findViewById(R.id.side_pile_foundation_tv_hole_cleaning_start_time);
        mTvHoleCleaningEndTime = (TextView) findViewById(R.id.side_pile_foundation_tv_hole_cleaning_end_time);
        mTvConcreteSupplyMode = (TextView) findViewById(R.id.side_pile_foundation_tv_concrete_supply_mode);
        mTvConcretePouringMode = (TextView) findViewById(R.id.side_pile_foundation_tv_concrete_pouring_mode);
        mTvPouringStartTime = (TextView) findViewById(R.id.side_pile_foundation_tv_pouring_start_time);
        mTvPouringEndTime = (TextView) findViewById(R.id.side_pile_foundation_tv_pouring_end_time);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_pile_foundation_gv_photo);
        // Turning focus off keeps the grid from taking focus away from the rest of the page.
        mGvPhoto.setFocusable(false);

        //监理工作
        mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);

        //钢筋笼检查表格
        mSteelCheckList = new ArrayList<>();
        // A single empty SteelCheck seeds the table, so it shows one row before the detail
        // arrives. setDetailInfo clears this row.
        mSteelCheckList.add(new SteelCheck());
        mLvSteelCheck = (NoScrollListView) findViewById(R.id.side_pile_foundation_lv_steel_check);
        mSteelCheckAdapter = new SteelCheckAdapter(this, mSteelCheckList);
        mLvSteelCheck.setAdapter(mSteelCheckAdapter);
        mTvAcousticTubeLength = (TextView) findViewById(R.id.side_pile_foundation_tv_acoustic_tube_length);
        mTvAcousticTubeCnt = (TextView) findViewById(R.id.side_pile_foundation_tv_acoustic_tube_cnt);
        mGvWeldPhoto = (NoScrollGridView) findViewById(R.id.side_pile_foundation_gv_weld_photo);
        mGvWeldPhoto.setFocusable(false);

        //复测记录
        mTvSpecificGravityOfMudAfterTwoCleaning = (TextView) findViewById(R.id.side_pile_foundation_tv_specific_gravity_of_mud_after_two_cleaning);
        mTvViscosityAfterTwoCleaning = (TextView) findViewById(R.id.side_pile_foundation_tv_viscosity_after_two_cleaning);
        mTvSedimentConcentrationAfterTwoCleaning = (TextView) findViewById(R.id.side_pile_foundation_tv_sediment_concentration_after_two_cleaning);
        mTvPrecipitationLayerThicknessAfterTwoCleaning = (TextView) findViewById(R.id.side_pile_foundation_tv_precipitation_layer_thickness_after_two_cleaning);
        mTvFirstSealedConcreteSquare = (TextView) findViewById(R.id.side_pile_foundation_tv_first_sealed_concrete_square);
        mTvFirstDuctDeepBuried = (TextView) findViewById(R.id.side_pile_foundation_tv_first_duct_deep_buried);
        mTvSlump = (TextView) findViewById(R.id.side_pile_foundation_tv_slump);
        mTvTotalAmountOfConcretePouring = (TextView) findViewById(R.id.side_pile_foundation_tv_total_amount_of_concrete_pouring);
        mTvElevationOfConcreteTop = (TextView) findViewById(R.id.side_pile_foundation_tv_elevation_of_concrete_top);
        mTvHigherThanDesignPileTop = (TextView) findViewById(R.id.side_pile_foundation_tv_higher_than_design_pile_top);

        //问题处理
        mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
        mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);


        //----------------photo
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels for the gap between pages. For example, a density of 3.0 gives
        // 45 px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        mPhotoPager.setPageMargin(padding);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        //驳回
        back_reason = (EditText) findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) findViewById(R.id.back_gridView);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);

        // Taps on reject images go to onItemClick. That method tells this grid apart from the two
        // photo grids wired in setListener.
        reason_gridView.setOnItemClickListener(this);
    }

    /**
     * 绑定事件
     */
    private void setListener() {
        // Clicks on these four views are routed to onClick below.
        int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mGvPhoto.setOnItemClickListener(this);
        mGvWeldPhoto.setOnItemClickListener(this);
        // Page changes are heard through the indicator, which reports them to onPageSelected.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.side_record_ll_reject:
                // Status 4 makes auditSide open the reject dialog; status 3 on the next button
                // only asks for confirmation.
                mAuditStatus = 4;
                auditSide();
                break;
            case R.id.side_record_ll_agree:
                mAuditStatus = 3;
                auditSide();
                break;
            case R.id.side_record_ll_staff:
                // Before the basic info loads, or when it has no link, the tap does nothing.
                String link = mSideBasicInfo == null ? null : mSideBasicInfo.getLink();
                if (!TextUtils.isEmpty(link)) {
                    showLocWebDialog(link);
                }
                break;
        }
    }

    /**
     * 显示定位轨迹对话框
     *
     * @param link
     */
    private void showLocWebDialog(String link) {
        TrackLocationDialog dialog = new TrackLocationDialog(this);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = F.mDisplayWidth;
        // Half the screen height plus 260 px, placed at the bottom. For example, a 1920 px tall
        // display gives 1220 px.
        attributes.height = F.mDisplayHeight / 2 + 260;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setLocUrl(link);
        dialog.show();
    }

    /**
     * 审核侧栓施工
     */
    private void auditSide() {
        // Rejecting collects a reason and attachments before the request. Approving sends the
        // audit request with status 3 only after the user confirms.
        if (mAuditStatus == 4) {
            //返回
            showBackDialog();
        } else {
            showNewAlertDialog("确认合格？", "取消", "确认", new OnNewClickListener() {

                @Override
                public void onRightClick() {
                    loadData(API.AUDIT_SIDE, true);
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    /**
     * 显示驳回对话框
     */
    private void showBackDialog() {
        // A new dialog view is inflated on every call, and the attachment list is reset to just
        // the placeholder, so earlier picks are dropped.
        View back_view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog mDialog = new AlertDialog.Builder(this)
                .setTitle(null)
                .setView(back_view)
                .show();

        back_reason = (EditText) back_view.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) back_view.findViewById(R.id.back_gridView);
        mImagePathList = new ArrayList<>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        back_gridView.setAdapter(mSelectPhotoAdapter);
        back_gridView.setFocusable(false);

        mSelectPhotoAdapter.setOnSelectPhotoListener(this);

        // Cleared so that a reason typed in an earlier, cancelled dialog is not submitted.
        mBackReason = "";

        back_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBackReason = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout cancel = (LinearLayout) back_view.findViewById(R.id.cancel);
        LinearLayout to_back = (LinearLayout) back_view.findViewById(R.id.to_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        to_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the list holds only the placeholder (size 1), nothing needs uploading and the
                // else branch sends the audit right away with empty attachment lists.
                mDialog.dismiss();
                //有图片文件--需要先上传
                if (mImagePathList.size() > 1) {
                    // Fresh lists, so URLs from an earlier attempt are not sent again.
                    // onFinishUpload appends to them as each stage finishes.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();

                    //剔除添加按钮占位
                    List<String> listPaths = new ArrayList<>();
                    listPaths.addAll(mImagePathList);
                    // The placeholder is not a file, so it is removed before paths are sorted into
                    // photos and videos.
                    if (listPaths.contains("image_add_url")) {
                        listPaths.remove("image_add_url");
                    }

                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    //处理视频和照片的问题
                    for (String path : listPaths) {
                        if (path.endsWith(".mp4")) {
                            videoPaths.add(path);
                        } else {
                            photoPaths.add(path);
                        }
                    }
                    //有图片
                    if (photoPaths.size() > 0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0, photoPaths);
                    } else if (videoPaths.size() > 0) {
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                } else {
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.AUDIT_SIDE, true);
                }

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // All four panels are hidden and only the chosen one is shown. An id outside the four
        // cases leaves every panel hidden.
        mLlConstructionProcess.setVisibility(View.GONE);
        mLlSupervisionWork.setVisibility(View.GONE);
        mLlRecordData.setVisibility(View.GONE);
        mLlFindIssues.setVisibility(View.GONE);
        switch (resId) {
            case R.id.side_record_rb_construction_process:
                mLlConstructionProcess.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_supervision_work:
                mLlSupervisionWork.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_record_data:
                mLlRecordData.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_find_issues:
                mLlFindIssues.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid maps to its own URL array, so the position indexes the list that grid
        // displays.
        if (parent == mGvPhoto) {
            //照片
            getUrl(position, mPhotoArray);
        } else if (parent == mGvWeldPhoto) {
            //照片
            getUrl(position, mWeldPhotoArray);
        } else if (parent == reason_gridView) {
            //查看驳回图片
            getUrl(position, mRejectImgArray);
        }
    }

    private void getUrl(int position, String[] selectArray) {
        // The whole array is sent as one JSON string, with the tapped index as the starting page.
        // For example, tapping the third of five photos sends five URLs and position 2.
        JSONArray jsonArray = new JSONArray();
        for (String s : selectArray) {
            jsonArray.add(s);
        }

        Bundle bundle = new Bundle();
        bundle.putString("data", jsonArray.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }


    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, the token and the record id. Only AUDIT_SIDE adds
        // more.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mSideId);
        switch (param.getApi()) {
            case SIDE_BASIC_INFO:
                break;
            case SIDE_DETAIL_INFO:
                break;
            case AUDIT_SIDE:
                //mAuditStatus：3是合格，4是驳回
                if (mAuditStatus == 4) {
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);
                    }

                    // Photo URLs come first, then video URLs, in one list. The parameter is left
                    // out when both lists are empty.
                    List<String> rejectImg = new ArrayList<>(mPhotoAttachment);
                    rejectImg.addAll(mVideoAttachment);
                    if (!rejectImg.isEmpty()) {
                        param.addParam("reject_img", rejectImg);
                    }

                }
                // Sent for both approve (3) and reject (4).
                param.addParam("status", mAuditStatus);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. While the page is still loading content, the
        // whole layout shows the failure; after that, for example on an audit, only a toast
        // appears.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (api) {
            case SIDE_BASIC_INFO:
                ResultSideBasicInfo resultSideBasicInfo = fromJson(result, ResultSideBasicInfo.class);
                if (resultSideBasicInfo.isSuccess()) {
                    mSideBasicInfo = resultSideBasicInfo.getBody();
                    if (mSideBasicInfo != null) {
                        setBasicInfo();
                    }
                    // Detail info is requested only after basic info succeeds, even when its body
                    // is null. A failed basic load stops the chain, and the page shows the
                    // failed state.
                    loadData(API.SIDE_DETAIL_INFO, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SIDE_DETAIL_INFO:
                ResultSidePileFoundationDetailInfo resultSideDetailInfo = fromJson(result, ResultSidePileFoundationDetailInfo.class);
                if (resultSideDetailInfo.isSuccess()) {
                    mSideDetailInfo = resultSideDetailInfo.getBody();
                    if (mSideDetailInfo != null) {
                        setDetailInfo();
                    }
                    // Clearing loadContent marks the page as loaded, so later failures such as an
                    // audit error show a toast instead of replacing the page.
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;

            case AUDIT_SIDE:
                Result resultAuditSide = fromJson(result, Result.class);
                // The server message is shown whether or not the audit succeeded. On success an
                // event is posted so subscribers can refresh, and the page closes.
                showToast(resultAuditSide.getMsg());
                if (resultAuditSide.isSuccess()) {
                    //推送刷新
                    EventBus.getDefault().post(new SideRefreshEvent());
                    finish();
                }
                break;

        }
    }

    /**
     * 设置基本信息
     */
    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
        mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
        mTvTime.setText(mSideBasicInfo.getSubmitTime());
        ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
    }

    /**
     * 设置详细信息
     */
    private void setDetailInfo() {
        //施工流程
        mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mTvRigType.setText(mSideDetailInfo.getRigTypeName());
        mTvSingleReinforcementCage.setText(mSideDetailInfo.getReinforcementCage());
        mTvInstallationMode.setText(mSideDetailInfo.getInstallTypeName());
        mTvConnectionMode.setText(mSideDetailInfo.getConnectionTypeName());
        try {
            // Values of 16 or more characters are trimmed to characters 5 to 15. For a value
            // shaped like yyyy-MM-dd HH:mm:ss, this keeps MM-dd HH:mm. Shorter values are shown as
            // they are.
            if (mSideDetailInfo.getInstallationStart().length() >= 16) {
                mTvInstallStartTime.setText(mSideDetailInfo.getInstallationStart().substring(5, 16));
            } else {
                mTvInstallStartTime.setText(mSideDetailInfo.getInstallationStart());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mTvInstallStartTime.setText("");
        }
        try {
            if (mSideDetailInfo.getInstallationEnd().length() >= 16) {
                mTvInstallEndTime.setText(mSideDetailInfo.getInstallationEnd().substring(5, 16));
            } else {
                mTvInstallEndTime.setText(mSideDetailInfo.getInstallationEnd());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mTvInstallEndTime.setText("");
        }
        mTvConcreteSupplyMode.setText(mSideDetailInfo.getConSupplyTypeName());
        mTvConcretePouringMode.setText(mSideDetailInfo.getConPouringTypeName());
        // Hole-cleaning and pouring times are shown as received, without the trimming used above.
        mTvHoleCleaningStartTime.setText(mSideDetailInfo.getCleanTwoStart());
        mTvHoleCleaningEndTime.setText(mSideDetailInfo.getCleanTwoEnd());
        mTvPouringStartTime.setText(mSideDetailInfo.getPouringStart());
        mTvPouringEndTime.setText(mSideDetailInfo.getPouringEnd());
        // Kept in a field so that onItemClick can pass the same URLs to the browser.
        mPhotoArray = mSideDetailInfo.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);

        //监理工作
        mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        // Removes the seed row. The adapter is notified only when the server list is present.
        mSteelCheckList.clear();
        List<SteelCheck> checkList = mSideDetailInfo.getGjList();
        if (checkList != null) {
            mSteelCheckList.addAll(checkList);
            // The adapter type comes from the connection-mode label set a few lines above: false
            // when it reads "机械连接", true otherwise. So this must run after mTvConnectionMode is
            // filled.
            if (mTvConnectionMode.getText().toString().equals("机械连接")) {
                mSteelCheckAdapter.setType(false);
            } else {
                mSteelCheckAdapter.setType(true);
            }

            mSteelCheckAdapter.notifyDataSetChanged();
        }
        mTvAcousticTubeLength.setText(mSideDetailInfo.getAcousticLength());
        mTvAcousticTubeCnt.setText(mSideDetailInfo.getAcousticNum());
        mWeldPhotoArray = mSideDetailInfo.getHjImages();
        // The weld grid gets an adapter only when the array is present; otherwise it keeps the
        // adapter it already had.
        if (mWeldPhotoArray != null) {
            mWeldPhotoAdapter = new PhotoAdapter(this, mWeldPhotoArray);
            mGvWeldPhoto.setAdapter(mWeldPhotoAdapter);
        }

        //复测记录
        mTvSpecificGravityOfMudAfterTwoCleaning.setText(mSideDetailInfo.getTwoMudWeight());
        mTvViscosityAfterTwoCleaning.setText(mSideDetailInfo.getTwoViscosity());
        mTvSedimentConcentrationAfterTwoCleaning.setText(mSideDetailInfo.getTwoSandContent());
        mTvPrecipitationLayerThicknessAfterTwoCleaning.setText(mSideDetailInfo.getTwoThickness());
        mTvFirstSealedConcreteSquare.setText(mSideDetailInfo.getFirstConcreteSquare());
        mTvFirstDuctDeepBuried.setText(mSideDetailInfo.getFirstDepth());
        mTvSlump.setText(mSideDetailInfo.getSlump());
        mTvTotalAmountOfConcretePouring.setText(mSideDetailInfo.getTotalPouringNum());
        mTvElevationOfConcreteTop.setText(mSideDetailInfo.getAltitude());
        mTvHigherThanDesignPileTop.setText(mSideDetailInfo.getHigherThan());

        //问题处理
        mTvIssues.setText(mSideDetailInfo.getFindQuestion());
        mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());


        //驳回理由
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }

        //驳回图片
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }

            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }

    }

    @Override
    protected void showNetworkConnection(boolean isConnect) {
        // On a connectivity change, the page is marked as loading content so failures show on the
        // layout. A reconnect restarts the chain from basic info.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnect ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnect) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // Restarts the same chain as init; the detail request follows once the basic info
        // succeeds.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }


    //---------------------------------------------------------------------------------------------------------------------------
    //----------photo view---------------------------------------------------------------------------
    private void browsePhotos(Info info, final String... pics) {
        // Builds the full-screen overlay: one zoomable view per URL, the first animated out from
        // info, the indicator bound to the pager, and the overlay made visible. pics must not be
        // empty, because viewContainer.get(0) is read.
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);

            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping any page fades the background and animates that view back to infoTo. The
            // overlay is hidden when the animation ends.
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

        // Only the first view animates open, because the pager starts on item 0.
        viewContainer.get(0).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so an identity check is enough.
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
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);

        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        currentPos = pos;
        // The infoMap entry for the new page becomes the target of the close animation.
        infoTo = infoMap.get(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the photo overlay with its animation when the overlay is shown; otherwise it
        // closes the page.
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


    //---------------------------------------------------------------------------------------------------------------------------

    //驳回时选择附件
    @Override
    public void onAddPhoto() {
        // SelectPhotoAdapter calls this when the add placeholder in the reject dialog is tapped.
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Each request code goes to a helper that edits
        // mImagePathList and refreshes the dialog grid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);
                    break;

            }
        }
    }

    private void addSelectPhoto(Intent data) {
        int selectPhotoCode = data.getIntExtra("select_photo_code", -1);
        // Only the code 100 in the extra is handled; a missing extra gives -1 and is ignored.
        if (selectPhotoCode == 100) {
            // The placeholder is removed first, so the size check below counts only real paths.
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> selectImg = data.getStringArrayListExtra("select_photo_path");
            boolean isPhotoSelected = false;
            for (String path : selectImg) {
                // Paths already in the list are skipped, so picking the same photo twice adds it
                // once.
                if (mImagePathList.contains(path)) {
                    continue;
                }
                // Stops at nine real paths. For example, with 7 already present and 4 selected, 2
                // are added and then the limit toast appears.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                isPhotoSelected = true;
            }
            // The placeholder goes back at the end while there is still room.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            if (isPhotoSelected) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        String filePath = data.getStringExtra("take_path");


        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".mp4")) {

            // The compressed copy is named with the current time to the second, inside the images
            // folder.
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";


            // An .mp4 is compressed first, and only the compressed path is added, on success. If
            // compression fails, the progress dialog closes and nothing is added.
            VideoCompress.compressVideoLow(filePath, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();

                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    mImagePathList.add(destPath);
                    // For example, with 8 real entries, adding this one makes 9, so the
                    // placeholder is not re-added.
                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(filePath)) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(filePath);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }

    }


    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                // The captured photo's path comes from the "img" extra.
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onSelectPhotoDelete(int position) {
        // The position indexes mImagePathList directly, and the placeholder sits last.
        mImagePathList.remove(position);
        // After a deletion there is always room, so a missing placeholder comes back. For example,
        // deleting one of 9 real paths leaves 8 plus the placeholder.
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Limits the reject dialog to nine attachments. When all nine are present, the placeholder
        // is dropped.
        return 9;
    }


    //----------------------------多张图片上传
    //--------------------------------------------
    //处理视频与图片的问题
    private boolean mIsUploadPhoto = false;
    /**
     * These flags tell onFinishUpload which stage just finished. The photo flag is checked first.
     */
    private boolean mIsUploadVideo = false;
    //已上传的驳回附件
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();
    /**
     * Filled for each submit in showBackDialog. videoPaths is read again in onFinishUpload to
     * start the video stage.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();


    @Override
    protected void onFinishUpload() {
        // mAttachment, from the base class, holds the URLs of the upload that just finished; they
        // are appended to the photo list here.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }

            //是否有视屏
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.AUDIT_SIDE, true);
            }
            // Cleared after the video stage starts, so the next onFinishUpload falls into the
            // video branch.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            // At the end of the video stage, its URLs are appended to the video list and the audit
            // request is sent with both lists.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.AUDIT_SIDE, true);
            mIsUploadVideo = false;
        }
    }

}

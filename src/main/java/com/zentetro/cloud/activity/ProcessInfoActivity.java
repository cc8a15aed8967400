/*
 * Displays one procedure's basic data, report track and check results, and lets the user pass or
 * reject it. init reads the process and project id from the intent, binds views and listeners,
 * then requests PROCEDURE_DETAIL. disposeResult fills the basic tab from that response and chains
 * PROCEDURE_RESULT_DETAIL, whose response fills the report tab and marks the status layout loaded.
 * A pass goes through a confirmation dialog. A reject opens a dialog that collects a reason and up
 * to nine photos or videos, uploads photos and then videos through the base class, and then sends
 * the audit request. initParams builds that request from the shared fields, and a successful audit
 * posts refresh events and closes the screen.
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
import android.util.Log;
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
import com.zentetro.cloud.adapter.CoordinateRecordAdapter;
import com.zentetro.cloud.adapter.ElevationRecordAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.ProcedureNumAdapter;
import com.zentetro.cloud.adapter.ProcessCheckResultAdapter;
import com.zentetro.cloud.adapter.ProcessTestResultAdapter;
import com.zentetro.cloud.adapter.ReportTrackAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.adapter.SelectReportAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectReportDialog;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.Elevation;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcedureDetail;
import com.zentetro.cloud.model.ProcedureNum;
import com.zentetro.cloud.model.ProcedureResult;
import com.zentetro.cloud.model.ProcedureResultMeas;
import com.zentetro.cloud.model.ProcedureResultSafe;
import com.zentetro.cloud.model.ProcedureResultScene;
import com.zentetro.cloud.model.ProcedureResultTest;
import com.zentetro.cloud.model.ProcessCheckMeas;
import com.zentetro.cloud.model.ProcessCheckResult;
import com.zentetro.cloud.model.ProcessCheckResult1;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.ReportItem;
import com.zentetro.cloud.model.ReportTrack;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultProcedureDetail;
import com.zentetro.cloud.result.ResultProcedureResult;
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
 * 工序详情
 */
public class ProcessInfoActivity extends UploadPhotoBaseActivity
        implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener,
        StatusLayout.OnReloadListener,
        SelectReportAdapter.OnSelectReportListener,
        SelectPhotoAdapter.OnSelectPhotoListener,
        ReportTrackAdapter.OnImageClick {

    /**
     * Switches between loading, failed, disconnected and content states. Its load-content flag
     * decides whether a null response shows the failed page or only a toast.
     */
    private StatusLayout mStatusLayout;

    private RadioGroup mRgTab;

    /**
     * Containers of the two tabs that onCheckedChanged swaps between.
     */
    private View mLlBasic, mLlReport;

    /**
     * mLlViewReport is shown only when the detail's audit value is 2. mLlAudit holds the reject
     * and agree buttons and is shown by the rule in onCheckedChanged.
     */
    private View mLlViewReport, mLlAudit;

    private TextView mTvUnitProject, mTvDivisionalProject,
            mTvSubProject, mTvProcess, mTvCategory,
            mTvArrangement, mTvPileNo;
    /**
     * Receives the full, left or right width label chosen from getLeft_right() in setBasicInfo.
     */
    private TextView left_right_fu;
    /**
     * Rows hidden or shown by the detail's type in setBasicInfo, or, for the sub-divisional row,
     * by whether its name is empty.
     */
    private View mLlSubDivisionalProjectContent, mLlCategoryContent,
            mLlArrangementContent, mLlPileNoContent;
    private LinearLayout ll_same;
    private TextView process_info_tv_same;
    private TextView mTvSubDivisionalProject;

    /**
     * Track rows rebuilt by setBasicInfo. Both item clicks and image clicks on a row open its link
     * in TrackLocationDialog.
     */
    private ReportTrackAdapter mReportTrackAdapter;
    private List<ReportTrack> mReportTrackList;
    private NoScrollListView mLvTrack;

    /**
     * Report-tab sections. Each stays as the layout defines it until setReportInfo finds data for
     * it and makes it visible.
     */
    private View mLlScene, mLlMeas, mLlTest, mLlSafe, mLlProcedureNum;
    private TextView mTvSceneStatus, mTvSceneUser, mTvSceneTime;
    private NoScrollListView mLvScene;
    private TextView mTvSceneOpinion;
    private NoScrollGridView mSceneGvPhoto;
    private TextView mTvMeasStatus, mTvMeasUser, mTvMeasTime, mTvMeasOpinion;
    private View mLlMeasCoordinate, mLlMeasElevation;
    private TextView mTvCoordinateName, mTvElevationName;
    private View mLlCoordinate;
    private TextView mTvRearNum, mTvRearX, mTvRearY;
    private TextView mTvSiteNum, mTvSiteX, mTvSiteY;
    /**
     * Toggled by tapping the coordinate name. It picks the arrow drawable and shows or hides
     * mLlCoordinate.
     */
    private boolean mCoordinateExpanded;
    private CoordinateRecordAdapter mCoordinateRecordAdapter;
    private List<ProcessCheckMeas> mPileCoordinateList;
    private NoScrollListView mLvCoordinate;
    /**
     * Toggled by tapping the elevation name. It shows or hides the elevation record list.
     */
    private boolean mElevationExpanded;
    private ElevationRecordAdapter mElevationRecordAdapter;
    private List<Elevation> mElevationList;
    private NoScrollListView mLvElevation;
    private NoScrollGridView mMeasGvPhoto;
    private TextView mTvTestStatus, mTvTestUser, mTvTestTime, mTvTestOpinion;
    private NoScrollGridView mTestGvPhoto;
    private TextView mTvSafeStatus, mTvSafeUser, mTvSafeTime, mTvSafeOpinion;
    private NoScrollGridView mSafeGvPhoto;
    private List<ProcedureNum> mProcedureNumList;
    private ProcedureNumAdapter mProcedureNumAdapter;
    private NoScrollListView mLvProcedureNum;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent, mBg;
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    private Map<Integer, Info> infoMap;
    private Info infoTo;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private int currentPos;

    /**
     * Project id from the intent. 0 means none was passed, and initParams then falls back to
     * Config.selectedProject.
     */
    private long mProjectId;
    private com.zentetro.cloud.model.Process mProcess;
    /**
     * Result of PROCEDURE_DETAIL. It stays null until that request succeeds, and the audit panel
     * rule checks for that.
     */
    private ProcedureDetail mProcedureDetail;
    /**
     * Result of PROCEDURE_RESULT_DETAIL. The report button and the post-audit navigation read it.
     */
    private ProcedureResult mProcedureResult;
    /**
     * Photo URL arrays of each report section, kept so a grid tap can pass the whole set to
     * AttaBrowserActivity.
     */
    private String mScenePhotoArray[];
    private String mMeasPhotoArray[];
    private String mTestPhotoArray[];
    private String mSafePhotoArray[];
    /**
     * Views of the reject dialog. They are replaced each time showBackDialog inflates a new
     * dialog.
     */
    private EditText back_reason;
    private NoScrollListView test_listView;
    private TextView reason;
    private NoScrollGridView back_gridView,reason_gridView;
    /**
     * Reject images from the detail, copied into an array for the reason grid and its tap handler.
     */
    private String mRejectImgArray[];
    private LinearLayout ll_reason;

    /**
     * Audit code sent as "audit". Reject sets 3 for user type 1 and 5 otherwise; agree sets 2 for
     * type 1 and 4 otherwise. Only 2 and 4 count as a pass in auditProcedure and initParams.
     */
    private int mAuditResult;

    /**
     * Reject reason typed in the dialog. It is reset to an empty string each time the dialog opens
     * and is sent only when non-empty.
     */
    private String mBackReason;

    private SelectPhotoAdapter mSelectPhotoAdapter;

    /**
     * Paths chosen in the reject dialog. The literal "image_add_url" is a marker entry that is
     * appended at the end whenever the list holds fewer than getMaxPhotoNum() entries.
     */
    private List<String> mImagePathList;

    /**
     * Tell onFinishUpload which upload phase just ended. Photos run first, then videos, and each
     * flag is cleared when its phase ends.
     */
    private boolean mIsUploadPhoto = false;

    private boolean mIsUploadVideo = false;

    /**
     * URLs returned by the photo upload phase. initParams merges the video URLs into this list and
     * sends it as reject_img.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();

    /**
     * URLs returned by the video upload phase.
     */
    private List<String> mVideoAttachment = new ArrayList<>();

    /**
     * Local paths from the dialog, split by the ".mp4" suffix. videoPaths is read again in
     * onFinishUpload to decide whether a video phase follows.
     */
    private List<String> photoPaths = new ArrayList<>();

    private List<String> videoPaths = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_process_info;
    }

    /**
     * Order matters: views must exist before listeners are set, and the first request goes out
     * after both.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROCEDURE_DETAIL, false);
    }

    /**
     * The "process" parcelable must be present, since initParams reads mProcess.getId() for every
     * request. A missing project_id yields 0.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProcess = bundle.getParcelable("process");
            mProjectId = bundle.getLong("project_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.process_info_status_layout);
        // Starts in the loading state. disposeResult moves it to success or failed.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mRgTab = (RadioGroup) findViewById(R.id.process_info_rg_tab);
        mLlBasic = findViewById(R.id.process_info_ll_basic);
        mLlReport = findViewById(R.id.process_info_ll_report);
        mLlAudit = findViewById(R.id.process_info_ll_audit);
        mLlViewReport = findViewById(R.id.process_info_ll_view_report);
        mTvUnitProject = (TextView) findViewById(R.id.process_info_tv_unit_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.process_info_tv_divisional_project);
        mLlSubDivisionalProjectContent = findViewById(R.id.process_info_ll_sub_divisional_project_content);
        mTvSubDivisionalProject = (TextView) findViewById(R.id.process_info_tv_sub_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.process_info_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.process_info_tv_process);
        mTvCategory = (TextView) findViewById(R.id.process_info_tv_category);
        mLlCategoryContent = findViewById(R.id.process_info_ll_category_content);
        mTvArrangement = (TextView) findViewById(R.id.process_info_tv_arrangement);
        mLlArrangementContent = findViewById(R.id.process_info_ll_arrangement_content);
        mTvPileNo = (TextView) findViewById(R.id.process_info_tv_pile_no);
        mLlPileNoContent = findViewById(R.id.process_info_ll_pile_no_content);
        ll_same = (LinearLayout) findViewById(R.id.ll_same);
        process_info_tv_same = (TextView) findViewById(R.id.process_info_tv_same);

        mReportTrackList = new ArrayList<>();
        mLvTrack = (NoScrollListView) findViewById(R.id.process_info_lv_track);
        mReportTrackAdapter = new ReportTrackAdapter(this, mReportTrackList);
        mLvTrack.setAdapter(mReportTrackAdapter);
        // The list views and grids are made non-focusable, so they do not take focus when the
        // screen opens.
        mLvTrack.setFocusable(false);

        mLlScene = findViewById(R.id.process_info_ll_scene);
        mLlMeas = findViewById(R.id.process_info_ll_meas);
        mLlTest = findViewById(R.id.process_info_ll_test);
        mLlSafe = findViewById(R.id.process_info_ll_safe);
        mLlProcedureNum = findViewById(R.id.process_info_ll_procedure_num);
        mTvSceneStatus = (TextView) findViewById(R.id.process_info_tv_scene_status);
        mTvSceneUser = (TextView) findViewById(R.id.process_info_tv_scene_user);
        mTvSceneTime = (TextView) findViewById(R.id.process_info_tv_scene_time);
        mLvScene = (NoScrollListView) findViewById(R.id.process_info_lv_scene);
        mTvSceneOpinion = (TextView) findViewById(R.id.process_info_tv_scene_opinion);
        mSceneGvPhoto = (NoScrollGridView) findViewById(R.id.process_info_gv_scene_photo);
        mSceneGvPhoto.setFocusable(false);
        mTvMeasStatus = (TextView) findViewById(R.id.process_info_tv_meas_status);
        mTvMeasUser = (TextView) findViewById(R.id.process_info_tv_meas_user);
        mTvMeasTime = (TextView) findViewById(R.id.process_info_tv_meas_time);
        mTvMeasOpinion = (TextView) findViewById(R.id.process_info_tv_meas_opinion);
        mLlMeasCoordinate = findViewById(R.id.process_info_ll_meas_coordinate);
        mLlMeasElevation = findViewById(R.id.process_info_ll_meas_elevation);
        mTvCoordinateName = (TextView) findViewById(R.id.process_info_tv_coordinate_name);
        mTvElevationName = (TextView) findViewById(R.id.process_info_tv_elevation_name);
        mLlCoordinate = findViewById(R.id.process_info_ll_coordinate);
        mTvRearNum = (TextView) findViewById(R.id.process_info_tv_rear_num);
        mTvRearX = (TextView) findViewById(R.id.process_info_tv_rear_x);
        mTvRearY = (TextView) findViewById(R.id.process_info_tv_rear_y);
        mTvSiteNum = (TextView) findViewById(R.id.process_info_tv_site_num);
        mTvSiteX = (TextView) findViewById(R.id.process_info_tv_site_x);
        mTvSiteY = (TextView) findViewById(R.id.process_info_tv_site_y);
        mPileCoordinateList = new ArrayList<>();
        mLvCoordinate = (NoScrollListView) findViewById(R.id.process_info_lv_coordinate);
        mCoordinateRecordAdapter = new CoordinateRecordAdapter(this, mPileCoordinateList);
        mLvCoordinate.setAdapter(mCoordinateRecordAdapter);
        mLvCoordinate.setFocusable(false);
        mElevationList = new ArrayList<>();
        mLvElevation = (NoScrollListView) findViewById(R.id.process_info_lv_elevation);
        mElevationRecordAdapter = new ElevationRecordAdapter(this, mElevationList);
        mLvElevation.setAdapter(mElevationRecordAdapter);
        mLvElevation.setFocusable(false);
        mMeasGvPhoto = (NoScrollGridView) findViewById(R.id.process_info_gv_meas_photo);
        mMeasGvPhoto.setFocusable(false);
        mTvTestStatus = (TextView) findViewById(R.id.process_info_tv_test_status);
        mTvTestUser = (TextView) findViewById(R.id.process_info_tv_test_user);
        mTvTestTime = (TextView) findViewById(R.id.process_info_tv_test_time);
        mTvTestOpinion = (TextView) findViewById(R.id.process_info_tv_test_opinion);
        mTestGvPhoto = (NoScrollGridView) findViewById(R.id.process_info_gv_test_photo);
        mTestGvPhoto.setFocusable(false);
        mTvSafeStatus = (TextView) findViewById(R.id.process_info_tv_safe_status);
        mTvSafeUser = (TextView) findViewById(R.id.process_info_tv_safe_user);
        mTvSafeTime = (TextView) findViewById(R.id.process_info_tv_safe_time);
        mTvSafeOpinion = (TextView) findViewById(R.id.process_info_tv_safe_opinion);
        mSafeGvPhoto = (NoScrollGridView) findViewById(R.id.process_info_gv_safe_photo);
        mSafeGvPhoto.setFocusable(false);
        mProcedureNumList = new ArrayList<>();
        mLvProcedureNum = (NoScrollListView) findViewById(R.id.process_info_lv_procedure_num);
        mProcedureNumAdapter = new ProcedureNumAdapter(this, mProcedureNumList);
        mLvProcedureNum.setAdapter(mProcedureNumAdapter);
        mLvProcedureNum.setFocusable(false);

        test_listView = (NoScrollListView) findViewById(R.id.test_listView);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap between pager pages is 15 dp converted to pixels. At density 3.0 that is 45 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Fade-in and fade-out of the photo background each last 500 ms.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        left_right_fu = (TextView) findViewById(R.id.left_right_fu);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        reason = (TextView) findViewById(R.id.reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
    }

    private void setListener() {
        // Each id here is sent to onClick, which dispatches by the view id.
        int[] resIds = new int[]{
                R.id.ab_btn_back,
                R.id.process_info_ll_reject,
                R.id.process_info_ll_agree,
                R.id.process_info_btn_view_report,
                R.id.process_info_tv_coordinate_name,
                R.id.process_info_tv_elevation_name,
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mReportTrackAdapter.setOnImageClickListener(this);
        mLvTrack.setOnItemClickListener(this);
        mSceneGvPhoto.setOnItemClickListener(this);
        mMeasGvPhoto.setOnItemClickListener(this);
        mTestGvPhoto.setOnItemClickListener(this);
        mSafeGvPhoto.setOnItemClickListener(this);
        reason_gridView.setOnItemClickListener(this);
        // Page changes are reported through the indicator, since it is attached to mPhotoPager.
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.process_info_ll_reject:
                // The reject code depends on user type: 3 for type 1, 5 for any other type.
                mAuditResult = F.mUser.getType() == 1 ? 3 : 5;
                auditProcedure();
                break;
            case R.id.process_info_ll_agree:
                // The agree code is 2 for type 1 and 4 for any other type.
                mAuditResult = F.mUser.getType() == 1 ? 2 : 4;
                auditProcedure();
                break;
            case R.id.process_info_btn_view_report:
                if (mProcedureResult == null) {
                    break;
                }
                List<ReportItem> reportItems = mProcedureResult.getReport();
                // One report opens directly, and several open a picker that calls onSelectReport.
                // An empty list does nothing.
                if (reportItems.size() == 1) {
                    ReportItem reportItem = reportItems.get(0);
                    viewReport(reportItem);
                } else if (reportItems.size() > 1) {
                    showSelectReportDialog();
                }
                break;
            case R.id.process_info_tv_coordinate_name:
                mCoordinateExpanded = !mCoordinateExpanded;
                // The right-hand drawable swaps between the collapse and expand icons to match the
                // new state.
                mTvCoordinateName.setCompoundDrawablesWithIntrinsicBounds(0, 0, mCoordinateExpanded ? R.mipmap.ic_shouqi : R.mipmap.ic_xiala, 0);
                mLlCoordinate.setVisibility(mCoordinateExpanded ? View.VISIBLE : View.GONE);
                break;
            case R.id.process_info_tv_elevation_name:
                mElevationExpanded = !mElevationExpanded;
                mTvElevationName.setCompoundDrawablesWithIntrinsicBounds(0, 0, mElevationExpanded ? R.mipmap.ic_shouqi : R.mipmap.ic_xiala, 0);
                mLvElevation.setVisibility(mElevationExpanded ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    private void showSelectReportDialog() {
        SelectReportDialog dialog = new SelectReportDialog(this);
        dialog.setOnSelectReportListener(this);
        dialog.setReports(mProcedureResult.getReport());
        dialog.show();
    }

    @Override
    public void onSelectReport(ReportItem reportItem) {
        viewReport(reportItem);
    }

    /**
     * Hands the report's name and URL to FileReaderActivity under the keys that screen reads.
     */
    private void viewReport(ReportItem reportItem) {
        Bundle extras = new Bundle();
        extras.putString("doc_file_title", reportItem.getName());
        extras.putString("doc_file_url", reportItem.getUrl());
        switchActivity(FileReaderActivity.class, extras);
    }

    /**
     * For user types 1 and 2, any non-pass code opens the reject dialog instead of the
     * confirmation. Otherwise the confirmation dialog is shown, and its confirm button sends a
     * request only for types 1 and 2.
     */
    private void auditProcedure() {
        if (F.mUser.getType() == 1) {
            if (!(mAuditResult == 2 || mAuditResult == 4)) {
                showBackDialog();
                return;
            }
        } else if (F.mUser.getType() == 2) {
            if (!(mAuditResult == 2 || mAuditResult == 4)) {
                showBackDialog();
                return;
            }
        }
        // Confirming picks the endpoint by user type: REVIEWED_PROCEDURE for type 1,
        // SPECIAL_REVIEWED_PROCEDURE for type 2. initParams adds the audit code.
        showNewAlertDialog("确认通过？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (F.mUser.getType() == 1) {
                    loadData(API.REVIEWED_PROCEDURE, false);
                } else if (F.mUser.getType() == 2) {
                    loadData(API.SPECIAL_REVIEWED_PROCEDURE, false);
                }

            }
        });
    }

    /**
     * Builds the reject dialog each time it is opened, so the path list, adapter and reason start
     * fresh.
     */
    private void showBackDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();

        back_reason = (EditText) view.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);
        mImagePathList = new ArrayList<>();
        // Starts with only the marker entry, so the grid begins with a single add slot.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        back_gridView.setAdapter(mSelectPhotoAdapter);
        back_gridView.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);

        mBackReason = "";
        back_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reason is captured on every edit, because the dialog's own views are not
                // read when the request is built.
                mBackReason = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        LinearLayout to_back = (LinearLayout) view.findViewById(R.id.to_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        to_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // More than one entry means at least one real file: below nine files the marker is
                // also present, and at nine it is absent.
                if (mImagePathList.size() > 1) {
                    // Both attachment lists are emptied so URLs from an earlier attempt are not
                    // sent again.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    paths.addAll(mImagePathList);
                    // Removes the marker so it is not treated as a file path.
                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }

                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    // Files ending in ".mp4" go to the video phase, and every other path is
                    // treated as a photo.
                    for (String path : paths) {
                        if (path.endsWith(".mp4")) {
                            videoPaths.add(path);
                        } else {
                            photoPaths.add(path);
                        }
                    }
                    // Photos are compressed and uploaded first. onFinishUpload then starts the
                    // video phase if videoPaths is not empty. With no photos, videos upload
                    // directly.
                    if (photoPaths.size() > 0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0, photoPaths);
                    } else if (videoPaths.size() > 0) {
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                } else {
                    // No files were chosen, so the audit request is sent at once with only the
                    // reason.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    if (F.mUser.getType() == 1) {
                        loadData(API.REVIEWED_PROCEDURE, true);
                    } else if (F.mUser.getType() == 2) {
                        loadData(API.SPECIAL_REVIEWED_PROCEDURE, false);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.process_info_rb_basic:
                mLlBasic.setVisibility(View.VISIBLE);
                mLlReport.setVisibility(View.GONE);
                mLlAudit.setVisibility(View.GONE);
                break;
            case R.id.process_info_rb_report:
                mLlBasic.setVisibility(View.GONE);
                mLlReport.setVisibility(View.VISIBLE);
                // The audit panel appears on the report tab only for type 2 users with status 5,
                // audit 1 and canAudite(), or for type 1 users with audit 4. It stays hidden while
                // mProcedureDetail is not loaded.
                mLlAudit.setVisibility( mProcedureDetail != null && ((F.mUser.getType() == 2 && mProcedureDetail.getStatus() == 5 && mProcedureDetail.getAudit() == 1 && mProcedureDetail.canAudite()) || (F.mUser.getType() == 1 && mProcedureDetail.getAudit() == 4))
                                ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Dispatches by which view was tapped: a track row opens its link, and a photo grid opens the
     * viewer with that grid's URL array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mLvTrack) {
            ReportTrack track = mReportTrackList.get(position);
            String link = track.getLink();
            if (!TextUtils.isEmpty(link)) {
                Log.e("Link",link);
                showLocWebDialog(link);
            }
        } else if (parent == mSceneGvPhoto) {
            getUrl(position, mScenePhotoArray);
        } else if (parent == mMeasGvPhoto) {
            getUrl(position, mMeasPhotoArray);
        } else if (parent == mTestGvPhoto) {
            getUrl(position, mTestPhotoArray);
        } else if (parent == mSafeGvPhoto) {
            getUrl(position, mSafePhotoArray);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    /**
     * Serializes every URL into a JSON array string and passes it with the tapped index, so the
     * viewer can page through the whole set starting at that photo.
     */
    private void getUrl(int position, String[] mAttachmentArray) {
        JSONArray array = new JSONArray();
        for (String item : mAttachmentArray) {
            array.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * The dialog spans the full display width, and its height is half the display height plus 260
     * px, anchored at the bottom. For a 1920 px display the height is 1220 px.
     */
    private void showLocWebDialog(String link) {
        TrackLocationDialog dialog = new TrackLocationDialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        lp.height = F.mDisplayHeight / 2 + 260;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setLocUrl(link);
        dialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        if (mProjectId != 0) {
            param.addParam("project_id", mProjectId);
        } else if (Config.selectedProject != null) {
            param.addParam("project_id", Config.selectedProject.getId());
        }
        switch (param.getApi()) {
            case PROCEDURE_DETAIL:
            case PROCEDURE_RESULT_DETAIL:
                // Both detail requests need only the procedure id.
                param.addParam("procedure_id", mProcess.getId());
                break;
            case REVIEWED_PROCEDURE:
            case SPECIAL_REVIEWED_PROCEDURE:
                // Reject extras go out only for non-pass codes. Video URLs are appended to the
                // photo list so all files are sent under one reject_img key.
                if (!(mAuditResult == 2 || mAuditResult == 4)) {
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);
                    }
                    mPhotoAttachment.addAll(mVideoAttachment);
                    if (!mPhotoAttachment.isEmpty()) {
                        param.addParam("reject_img", mPhotoAttachment);
                    }
                }
                // The location comes from the base class and is sent with every audit.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("procedure_id", mProcess.getId());
                param.addParam("audit", mAuditResult);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is a failed request. A full-page failure is shown while the layout is
        // loading content; afterwards only a toast appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PROCEDURE_DETAIL:
                    ResultProcedureDetail resultProcedureDetail = fromJson(response, ResultProcedureDetail.class);
                    if (resultProcedureDetail.isSuccess()) {
                        Log.e("body:",response);
                        // A null body skips filling the views, but the second request is still
                        // chained.
                        mProcedureDetail = resultProcedureDetail.getBody();
                        if (mProcedureDetail != null) {
                            setBasicInfo();
                        }
                        // The report data is requested only after the detail succeeds, so the two
                        // never race.
                        loadData(API.PROCEDURE_RESULT_DETAIL, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case PROCEDURE_RESULT_DETAIL:
                    ResultProcedureResult resultProcedureResult = fromJson(response, ResultProcedureResult.class);
                    if (resultProcedureResult.isSuccess()) {
                        mProcedureResult = resultProcedureResult.getBody();
                        if (mProcedureResult != null) {
                            setReportInfo();
                        }
                        // The layout becomes visible only here, after both requests have
                        // succeeded. Load-content is cleared, so later failures show a toast.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case REVIEWED_PROCEDURE:
                case SPECIAL_REVIEWED_PROCEDURE:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether or not the audit succeeded.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ProcessRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        // After a type 2 pass with audit code 4, ProcessCheckActivity opens when
                        // has_nopass is 0 or 1, receiving that value and the procedure id.
                        if(F.mUser.getType() == 2 && mAuditResult == 4 && (mProcedureResult.getHas_nopass() == 0 || mProcedureResult.getHas_nopass() == 1)){
                            Bundle bundle = new Bundle();
                            bundle.putInt("has_pass",mProcedureResult.getHas_nopass());
                            bundle.putLong("id",mProcess.getId());
                            switchActivity(ProcessCheckActivity.class,bundle);
                        }
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Fills the basic tab from mProcedureDetail, rebuilds the track list and shows reject info. It
     * runs on every successful detail load.
     */
    private void setBasicInfo() {
        mTvUnitProject.setText(mProcedureDetail.getfName());//单位工程
        mTvDivisionalProject.setText(mProcedureDetail.getsName());//分部工程
        mLlSubDivisionalProjectContent.setVisibility(TextUtils.isEmpty(mProcedureDetail.gettName()) ? View.GONE : View.VISIBLE);
        mTvSubDivisionalProject.setText(mProcedureDetail.gettName());//子分部工程
        mTvSubProject.setText(mProcedureDetail.getlName());//分项工程
        mTvProcess.setText(mProcedureDetail.getProcessName());//工序名称
        // getSame_name() is read without a null check here, so it must be non-null.
        ll_same.setVisibility(mProcedureDetail.getSame_name().size() == 0 ? View.GONE : View.VISIBLE);
        // Joins the same-name entries with commas and drops the trailing comma. For ["A", "B"] the
        // loop builds "A,B," and the result is "A,B".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mProcedureDetail.getSame_name().size(); i++) {
            sb.append(mProcedureDetail.getSame_name().get(i).toString() + ",");
        }

        if(sb.length()>0)
            sb.deleteCharAt(sb.length()-1);

        process_info_tv_same.setText(sb.toString());
        // All three rows are hidden first so a reload resets them. Type 1 then shows all three,
        // type 2 shows arrangement and pile number, types 3 and 5 show only pile number, and any
        // other type leaves all hidden.
        mLlCategoryContent.setVisibility(View.GONE);
        mLlArrangementContent.setVisibility(View.GONE);
        mLlPileNoContent.setVisibility(View.GONE);
        int unitProjectType = mProcedureDetail.getType();
        switch (unitProjectType) {
            case 1:
                mLlCategoryContent.setVisibility(View.VISIBLE);
                mLlArrangementContent.setVisibility(View.VISIBLE);
                mLlPileNoContent.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLlArrangementContent.setVisibility(View.VISIBLE);
                mLlPileNoContent.setVisibility(View.VISIBLE);
                break;
            case 3:
                mLlPileNoContent.setVisibility(View.VISIBLE);
                break;
            case 5:
                mLlPileNoContent.setVisibility(View.VISIBLE);
                break;
        }
        mTvCategory.setText(mProcedureDetail.getProcedureType());//工序类型
        mTvArrangement.setText(mProcedureDetail.getProcedureLevel());//安排等级
        mTvPileNo.setText(mProcedureDetail.getProcedurePile());//工序桩号
        // Track order is creation (1), acceptance (2), the server's entries, then examination (3).
        // The list is rebuilt on each load.
        mReportTrackList.clear();
        mReportTrackList.add(new ReportTrack(1, mProcedureDetail.getCreatedBy(), mProcedureDetail.getCreateTime()));
        mReportTrackList.add(new ReportTrack(2, mProcedureDetail.getRecordNames(), mProcedureDetail.getAcceptanceTime()));
        mReportTrackList.addAll(mProcedureDetail.getReportTrackList());
        mReportTrackList.add(new ReportTrack(3, mProcedureDetail.getExamineName(), mProcedureDetail.getExamineTime()));
        mReportTrackAdapter.notifyDataSetChanged();
        // The report button is offered only when the detail's audit value is 2.
        mLlViewReport.setVisibility(mProcedureDetail.getAudit() == 2 ? View.VISIBLE : View.GONE);
        // Values 1, 2 and 3 set the full, left and right width label. Any other value leaves the
        // text unchanged.
        switch (mProcedureDetail.getLeft_right()) {
            case 1:
                left_right_fu.setText("全幅");
                break;

            case 2:
                left_right_fu.setText("左幅");
                break;

            case 3:
                left_right_fu.setText("右幅");
                break;
        }

        // The reason row is only ever made visible here, and only when the server sent a non-empty
        // reason.
        if (!TextUtils.isEmpty(mProcedureDetail.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            reason.setText(mProcedureDetail.getReject_reasons());
        }

        if (mProcedureDetail.getReject_img() != null && mProcedureDetail.getReject_img().size() > 0) {
            reason_gridView.setVisibility(View.VISIBLE);
            // Copies the server's list into an array, because PhotoAdapter and getUrl both take
            // arrays.
            mRejectImgArray = new String[mProcedureDetail.getReject_img().size()];
            for (int i = 0; i < mProcedureDetail.getReject_img().size(); i++) {
                mRejectImgArray[i] = mProcedureDetail.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    /**
     * Fills each report section and shows it only when its person field is non-null. A status of 1
     * shows the pass text and any other value the fail text. The scene, meas, test and safe
     * objects must be non-null.
     */
    private void setReportInfo() {
        ProcedureResultScene scene = mProcedureResult.getScene();
        if (scene.getSceneUser() != null) {
            mTvSceneStatus.setText(scene.getStatus() == 1 ? "合格" : "不合格");
            mTvSceneUser.setText(scene.getSceneUser());
            mTvSceneTime.setText(scene.getSceneTime());
            mLvScene.setAdapter(new ProcessCheckResultAdapter(this, scene.getChild()));
            mTvSceneOpinion.setText(scene.getOpinion());
            mScenePhotoArray = scene.getImages();
            PhotoAdapter scenePhotoAdapter = new PhotoAdapter(this, mScenePhotoArray);
            mSceneGvPhoto.setAdapter(scenePhotoAdapter);
            mLlScene.setVisibility(View.VISIBLE);
        }

        ProcedureResultMeas meas = mProcedureResult.getMeas();
        // The meas section shows its coordinate and elevation blocks independently, each only when
        // its check name exists.
        if (meas.getMeasUser() != null) {
            mTvMeasStatus.setText(meas.getStatus() == 1 ? "合格" : "不合格");
            mTvMeasUser.setText(meas.getMeasUser());
            mTvMeasTime.setText(meas.getMeasTime());
            ProcessCheckResult coordinate = meas.getCoordinate();
            // The coordinate block needs a check name. Its records replace the adapter's
            // list.
            if (coordinate != null && coordinate.getCheckName() != null) {
                mTvCoordinateName.setText(coordinate.getCheckName());
                mTvRearNum.setText(coordinate.getRearNum());
                mTvRearX.setText(coordinate.getRearX());
                mTvRearY.setText(coordinate.getRearY());
                mTvSiteNum.setText(coordinate.getSiteNum());
                mTvSiteX.setText(coordinate.getSiteX());
                mTvSiteY.setText(coordinate.getSiteY());
                mPileCoordinateList.clear();
                mPileCoordinateList.addAll(meas.getCoordinate().getGrandson());
                mCoordinateRecordAdapter.notifyDataSetChanged();
                mLlMeasCoordinate.setVisibility(View.VISIBLE);
            }

            ProcessCheckResult1 elevation = meas.getElevation();
            // The elevation block needs a check name, and its records replace the adapter's list
            // the same way as the coordinates.
            if (elevation != null && elevation.getCheckName() != null) {
                mTvElevationName.setText(elevation.getCheckName());
                mElevationList.clear();
                mElevationList.addAll(meas.getElevation().getGrandson());
                mElevationRecordAdapter.notifyDataSetChanged();
                mLlMeasElevation.setVisibility(View.VISIBLE);
            }
            mTvMeasOpinion.setText(meas.getOpinion());
            mMeasPhotoArray = meas.getImages();
            PhotoAdapter measPhotoAdapter = new PhotoAdapter(this, mMeasPhotoArray);
            mMeasGvPhoto.setAdapter(measPhotoAdapter);
            mLlMeas.setVisibility(View.VISIBLE);
        }

        ProcedureResultTest test = mProcedureResult.getTest();
        if (test.getTestUser() != null) {
            mTvTestStatus.setText(test.getStatus() == 1 ? "合格" : "不合格");
            mTvTestUser.setText(test.getTestUser());
            mTvTestTime.setText(test.getTestTime());
            mTvTestOpinion.setText(test.getOpinion());
            mTestPhotoArray = test.getImages();
            PhotoAdapter testPhotoAdapter = new PhotoAdapter(this, mTestPhotoArray);
            mTestGvPhoto.setAdapter(testPhotoAdapter);
            mLlTest.setVisibility(View.VISIBLE);
            // The test section's child items are listed through ProcessTestResultAdapter in their
            // own list view.
            test_listView.setAdapter(new ProcessTestResultAdapter(this, test.getChild()));
        }

        ProcedureResultSafe safe = mProcedureResult.getSafe();
        if (safe.getSafeUser() != null) {
            mTvSafeStatus.setText(safe.getStatus() == 1 ? "合格" : "不合格");
            mTvSafeUser.setText(safe.getSafeUser());
            mTvSafeTime.setText(safe.getSafeTime());
            mTvSafeOpinion.setText(safe.getOpinion());
            mSafePhotoArray = safe.getImages();
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mSafePhotoArray);
            mSafeGvPhoto.setAdapter(safePhotoAdapter);
            mLlSafe.setVisibility(View.VISIBLE);
        }

        List<ProcedureNum> procedureNumList = mProcedureResult.getProcedureNum();
        // The procedure-number section is shown only when the list has entries. getProcedureNum()
        // must be non-null.
        if (procedureNumList.size() > 0) {
            mProcedureNumList.clear();
            mProcedureNumList.addAll(mProcedureResult.getProcedureNum());
            mProcedureNumAdapter.notifyDataSetChanged();
            mLlProcedureNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.PROCEDURE_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PROCEDURE_DETAIL, false);
    }

    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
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
        viewContainer.get(0).animaFrom(info);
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
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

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
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Adds picked paths in order after removing the marker. Duplicates are skipped, and adding
     * stops with a toast once nine entries exist. For example, with 7 files and 4 picked, 2 are
     * added before the toast. The marker returns only if there is room.
     */
    private void addSelectPhoto(Intent intent) {
        int code = intent.getIntExtra("select_photo_code", -1);
        // Code 100 is the only result code acted on here.
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (mImagePathList.contains(path)) continue;
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            // The adapter is refreshed only when a path was added, even though the marker may have
            // been removed and re-added.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An ".mp4" capture is compressed into the images folder as "VID_" plus a yyyyMMdd_HHmmss
     * timestamp, and the compressed file is what joins the list. Any other non-empty path is added
     * as is.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath;
            destPath = F.imagesFolder + File.separator + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // The progress dialog from the base class is created when compression starts,
                    // and every later callback uses it.
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    // The compressed file's path is added, not the capture path, so the upload
                    // sends the smaller file.
                    mImagePathList.add(destPath);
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
        } else if (!TextUtils.isEmpty(path)) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The camera result carries the file path under "img" in its extras. A missing intent or
     * extras adds nothing.
     */
    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removing any entry leaves room, so the marker is appended if it is missing. With 9 files and
     * one deleted, 8 remain and the marker brings the count back to 9.
     */
    @Override
    public void onSelectPhotoDelete(int position) {
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                if (F.mUser.getType() == 1) {
                    loadData(API.REVIEWED_PROCEDURE, true);
                } else if (F.mUser.getType() == 2) {
                    loadData(API.SPECIAL_REVIEWED_PROCEDURE, true);
                }
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            if (F.mUser.getType() == 1) {
                loadData(API.REVIEWED_PROCEDURE, true);
            } else if (F.mUser.getType() == 2) {
                loadData(API.SPECIAL_REVIEWED_PROCEDURE, true);
            }
            mIsUploadVideo = false;
        }
    }

    @Override
    public void onImageClick(int position) {
        ReportTrack track = mReportTrackList.get(position);
        String link = track.getLink();
        if (!TextUtils.isEmpty(link)) {
            Log.e("Link",link);
            showLocWebDialog(link);
        }
    }
}

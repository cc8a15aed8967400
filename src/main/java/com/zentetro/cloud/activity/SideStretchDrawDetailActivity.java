/*
 * Shows one stretch-draw side record and lets the user approve or reject it from a bottom bar.
 * Loading runs as a chain: init requests SIDE_BASIC_INFO, and disposeResult fills the header and
 * then requests SIDE_DETAIL_INFO, whose result fills four tab panels and marks the status layout
 * as loaded. Approving sends AUDIT_SIDE after a confirm dialog. Rejecting opens a dialog that
 * collects a reason and up to nine photos or videos in mImagePathList; photos are compressed and
 * uploaded first, then videos, and only then is AUDIT_SIDE sent with the collected URLs.
 * initParams builds every request from shared fields, so mAuditStatus, mBackReason and the
 * attachment lists must be set before loadData runs.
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
import com.zentetro.cloud.adapter.StretchDrawCourseAdapter;
import com.zentetro.cloud.adapter.StretchDrawRecordAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideStretchDrawDetailInfo;
import com.zentetro.cloud.model.StretchDrawCourse;
import com.zentetro.cloud.model.StretchDrawRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideStretchDrawDetailInfo;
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
 * 张拉记录详情
 */
public class SideStretchDrawDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, SelectPhotoAdapter.OnSelectPhotoListener {

    private RadioGroup mRgTab;
    private ImageView mImgMapFlag;
    /**
     * Audit bar holding the reject and agree buttons; its visibility is decided once, in initView.
     */
    private View mLlBottom;

    /**
     * The four tab panels; onCheckedChanged keeps at most one of them visible.
     */
    private View mLlConstructionProcess;
    private View mLlSupervisionWork;
    private View mLlRecordData;
    private View mLlFindIssues;

    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private TextView mTvStaff;
    private TextView mTvTime;

    private TextView mTvManagerCnt;
    private TextView mTvConstructorCnt;
    private TextView mTvMechanicalEquipment;
    private TextView mTvOilMeterOne;
    private TextView mTvOilMeterTwo;
    private NoScrollListView mLvCourse;
    private NoScrollGridView mGvPhoto;
    private NoScrollListView mLvRecord;
    private TextView mTvWorkBrief;
    private TextView mTvIssues;
    private TextView mTvOpinion;

    private StatusLayout mStatusLayout;

    /**
     * These lists are handed to the adapters in initView, and setDetailInfo clears and refills
     * them in place, so each adapter keeps the same list instance.
     */
    private List<StretchDrawCourse> mStretchDrawCourseList;
    private List<StretchDrawRecord> mStretchDrawRecordList;
    private StretchDrawCourseAdapter mStretchDrawCourseAdapter;
    private StretchDrawRecordAdapter mStretchDrawRecordAdapter;

    /**
     * Attachment URLs behind the photo grid, set in setDetailInfo and passed to getUrl when a grid
     * item is tapped.
     */
    private String[] mPhotoArray;
    private PhotoAdapter mPhotoAdapter;

    /**
     * Both come from the launching intent's extras and stay 0 when there are none; mSideId is sent
     * as id in every request.
     */
    private long mSideId;
    private int mSideStatus;

    /**
     * Audit decision sent as status: the agree button sets 3 and the reject button sets 4, and
     * initParams adds reject data only for 4.
     */
    private int mAuditStatus;
    /**
     * Reject reason text, reset to empty each time the reject dialog opens and updated on every
     * keystroke.
     */
    private String mBackReason;
    private SideBasicInfo mSideBasicInfo;
    private SideStretchDrawDetailInfo mSideDetailInfo;
    /**
     * Earlier rejection attachment URLs, filled in setDetailInfo only when the record has any.
     */
    private String[] mRejectImgArray;
    /**
     * Full-screen photo viewer overlay and its background, which fades out when the viewer closes.
     */
    private View mParent;
    private View mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Half-second fades; their duration is set in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private LinearLayout ll_reason, ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView;
    /**
     * One PhotoView per picture, rebuilt on each browsePhotos call and indexed by pager position.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Target the open photo animates back to when the viewer closes.
     */
    private Info infoTo;
    private Map<Integer, Info> infoMap;
    private EditText back_reason;
    private NoScrollGridView back_gridView;
    private SelectPhotoAdapter mSelectPhotoAdapter;//图片选择适配器
    /**
     * Reject-dialog picks, with the image_add_url placeholder as the last entry while the list is
     * below getMaxPhotoNum.
     */
    private List<String> mImagePathList;
    private int currentPos;
    /**
     * Phase flags read by onFinishUpload: the photo phase runs first, then the video phase if any
     * videos were picked.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * URLs collected by each upload phase; initParams sends the photo URLs first, then the video
     * URLs, as reject_img.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();
    /**
     * Local reject-dialog paths, split by the .mp4 suffix when the reject is confirmed.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_stretch_draw_detail;
    }

    /**
     * Order matters here: extras must be read before initView because the bottom bar depends on
     * mSideStatus, and views must exist before listeners are attached and loading starts.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();

        loadData(API.SIDE_BASIC_INFO, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mSideStatus = bundle.getInt("side_status");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        // Starts in the loading state; disposeResult later switches it to success or failure.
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
        // The audit bar is shown only when F.mUser.getType() is 1 and the side_status extra is 2;
        // otherwise the reject and agree buttons cannot be tapped.
        mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2? View.VISIBLE : View.GONE);

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mTvManagerCnt = (TextView) findViewById(R.id.side_stretch_draw_tv_manager_cnt);
        mTvConstructorCnt = (TextView) findViewById(R.id.side_stretch_draw_tv_constructor_cnt);
        mTvMechanicalEquipment = (TextView) findViewById(R.id.side_stretch_draw_tv_mechanical_equipment);
        mTvOilMeterOne = (TextView) findViewById(R.id.side_stretch_draw_tv_oil_meter_one);
        mTvOilMeterTwo = (TextView) findViewById(R.id.side_stretch_draw_tv_oil_meter_two);

        mLvCourse = (NoScrollListView) findViewById(R.id.side_stretch_draw_lv_course);
        mStretchDrawCourseList = new ArrayList<>();
        mStretchDrawCourseAdapter = new StretchDrawCourseAdapter(this, mStretchDrawCourseList);
        mLvCourse.setAdapter(mStretchDrawCourseAdapter);
        mLvCourse.setFocusable(false);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_stretch_draw_gv_photo);
        mGvPhoto.setFocusable(false);

        mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);

        mLvRecord = (NoScrollListView) findViewById(R.id.side_stretch_draw_lv_record);
        mStretchDrawRecordList = new ArrayList<>();
        // Starts with one empty record, so the adapter has a row before setDetailInfo replaces the
        // list contents.
        mStretchDrawRecordList.add(new StretchDrawRecord());
        mStretchDrawRecordAdapter = new StretchDrawRecordAdapter(this, mStretchDrawRecordList);
        mLvRecord.setAdapter(mStretchDrawRecordAdapter);
        mLvRecord.setFocusable(false);

        mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
        mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Page gap of 15 dp converted to pixels; for example, density 3.0 gives 45 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        // Shares onItemClick with mGvPhoto, and that method tells the two grids apart by the
        // parent view.
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {
        // All four views route to onClick, which switches on the view id.
        int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);

        mGvPhoto.setOnItemClickListener(this);
        mIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.side_record_ll_reject:
                mAuditStatus = 4;
                auditSide();
                break;
            case R.id.side_record_ll_agree:
                mAuditStatus = 3;
                auditSide();
                break;
            case R.id.side_record_ll_staff: {
                String link = mSideBasicInfo != null ? mSideBasicInfo.getLink() : null;
                if (!TextUtils.isEmpty(link)) {
                    showLocWebDialog(link);
                }
                break;
            }
        }
    }

    /**
     * Bottom-anchored dialog as wide as the display and half the display height plus 260 px tall;
     * a 1920 px tall display gives 1220 px.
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

    /**
     * Status 4 goes to the reject dialog. Any other status gets a confirm dialog whose right
     * button sends AUDIT_SIDE and whose left button does nothing.
     */
    private void auditSide() {
        if (mAuditStatus == 4) {
            showBackDialog();
        } else {
            showNewAlertDialog("确认" + (mAuditStatus == 3 ? "合格" : "退回") + "？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    loadData(API.AUDIT_SIDE, true);
                }
            });
        }
    }

    /**
     * Each opening starts a fresh selection holding only the placeholder, with an empty reason, so
     * earlier picks are discarded. Confirming with real items starts the upload chain that ends in
     * AUDIT_SIDE; confirming with none sends AUDIT_SIDE at once.
     */
    private void showBackDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
        back_reason = (EditText) view.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);

        mImagePathList = new ArrayList<>();
        // The placeholder entry stands for the add-button tile in the grid.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        back_gridView.setAdapter(mSelectPhotoAdapter);
        back_gridView.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mBackReason = "";
        // Keeps mBackReason in step with the text, so initParams can still read it after the
        // dialog has closed.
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
                // More than one entry means at least one real pick besides the placeholder, or
                // nine picks with no placeholder. For example, [a.jpg, b.mp4, placeholder] gives
                // photoPaths [a.jpg] and videoPaths [b.mp4]; the photo is uploaded, then the
                // video, then the audit is sent.
                if (mImagePathList.size() > 1) {
                    // The URL lists are reset here so URLs from an earlier attempt are not sent
                    // again.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();// 上传路径
                    paths.addAll(mImagePathList);
                    if (paths.contains("image_add_url")) {
                        //移除添加图片按钮占位
                        paths.remove("image_add_url");
                    }
                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    for (String path : paths) {
                        if (path.endsWith(".mp4")) {
                            videoPaths.add(path);
                        } else {
                            photoPaths.add(path);
                        }
                    }
                    // Photos go first and onFinishUpload starts the video phase, so the photo flag
                    // is set before compressPhoto begins the chain.
                    if (photoPaths.size() > 0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0, photoPaths);//从压缩第一张开始
                    } else {
                        //没有照片时直接上传视频
                        if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);//上传视频
                        }
                    }
                } else {
                    // No picks: stale URLs are cleared so the request carries only the reason, if
                    // any, with status 4.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.AUDIT_SIDE, true);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mLlConstructionProcess.setVisibility(View.GONE);
        mLlSupervisionWork.setVisibility(View.GONE);
        mLlRecordData.setVisibility(View.GONE);
        mLlFindIssues.setVisibility(View.GONE);

        switch (checkedId) {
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
        if (parent == mGvPhoto) {
            getUrl(position, mPhotoArray);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    /**
     * Copies the URLs into a JSON array string passed as data, with the tapped position. It relies
     * on the array that setDetailInfo sets alongside that grid's adapter.
     */
    private void getUrl(int position, String[] mAttachmentArray) {
        JSONArray array = new JSONArray();
        for (String str : mAttachmentArray) {
            array.add(str);
        }

        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mSideId);   //记录id
        switch (param.getApi()) {
            case AUDIT_SIDE:
                if (mAuditStatus == 4) {
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);   //不通过原因
                    }
                    List<String> rejectImg = new ArrayList<>(mPhotoAttachment);
                    rejectImg.addAll(mVideoAttachment);
                    // reject_img is added only when at least one URL was collected.
                    if (!rejectImg.isEmpty())
                        param.addParam("reject_img", rejectImg);   //不通过图片
                }
                // Sent for both approve and reject.
                param.addParam("status", mAuditStatus);  //状态：3-合格，4-退回
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                // On success, other screens are told to refresh through SideRefreshEvent and this
                // screen closes. On failure, only the server message is shown and the buttons
                // remain usable.
                case AUDIT_SIDE:
                    Result resultAuditSide = fromJson(response, Result.class);
                    showToast(resultAuditSide.getMsg());
                    if (resultAuditSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());
                        finish();
                    }
                    break;
                case SIDE_BASIC_INFO:
                    ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        // The header is filled only when a body is present, but the detail request
                        // is made either way.
                        if (mSideBasicInfo != null)
                            setBasicInfo();
                        // Detail info is requested only after basic info succeeds. If basic info
                        // fails, the layout shows its failed state.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO:
                    ResultSideStretchDrawDetailInfo resultSideDetailInfo = fromJson(response, ResultSideStretchDrawDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null)
                            setDetailInfo();
                        // setLoadContent(false) marks the content as loaded, so later null
                        // responses show a toast instead of replacing the page.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName()); //单位工程
        mTvSubProject.setText(mSideBasicInfo.getlName()); //分部工程
        mTvProcess.setText(mSideBasicInfo.getProcedure()); //分项工程
        mTvType.setText(mSideBasicInfo.getTypeName());
        mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
        mTvTime.setText(mSideBasicInfo.getSubmitTime());
        ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
    }

    /**
     * Refills the course and record lists in place and builds new adapters for the two photo grids
     * from the arrays in the body.
     */
    private void setDetailInfo() {
        mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());    //施工人数
        mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment()); //主要机械设备
        mTvOilMeterOne.setText(mSideDetailInfo.getOilMeterOne());  //1号油表读数
        mTvOilMeterTwo.setText(mSideDetailInfo.getOilMeterTwo());  //2号油表读数

        mStretchDrawCourseList.clear();
        List<StretchDrawCourse> courseList = mSideDetailInfo.getCourse();
        mStretchDrawCourseList.addAll(courseList);
        mStretchDrawCourseAdapter.notifyDataSetChanged();

        mPhotoArray = mSideDetailInfo.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);

        mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());

        mStretchDrawRecordList.clear();
        List<StretchDrawRecord> recordList = mSideDetailInfo.getRecord();
        mStretchDrawRecordList.addAll(recordList);
        mStretchDrawRecordAdapter.notifyDataSetChanged();

        mTvIssues.setText(mSideDetailInfo.getFindQuestion());
        mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());
        // The rejection reason and picture panels are only ever made visible here, for records
        // that carry earlier reject data.
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // Copies the reject URL list into an array, which onItemClick later hands to getUrl
            // for reason_gridView.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++)
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }

    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected)
            loadData(API.SIDE_BASIC_INFO, false);
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * Builds one zoomable PhotoView per URL, animates the first from info and shows them all in
     * the pager inside the overlay. Tapping any photo fades the background and animates back to
     * infoTo before hiding the overlay. At least one picture is needed, because index 0 is
     * animated.
     */
    private void browsePhotos(Info info, final String... pics) {
        //浏览图片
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracks the current page, so closing the viewer animates that page's view.
        currentPos = position;
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        if (mParent.isShown()) {//浏览图片下showing为true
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
                case RequestCode.CAPTURE_PHOTO://拍照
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

    private void addSelectPhoto(Intent intent) {
        // Only the select_photo_code value 100 is handled, and paths already present are skipped.
        // Example: with 7 picks plus the placeholder, the placeholder is removed; of 3 new paths,
        // 2 are added to reach 9 and the third triggers the limit toast and stops; at 9, no
        // placeholder is re-added.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                //移除添加图片按钮占位
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            // The adapter refresh is skipped when nothing new was added, even though the
            // placeholder may have been removed and re-added.
            boolean hasUpdate = false;
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                } else {
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mImagePathList.add(path);
                    hasUpdate = true;
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                mImagePathList.add("image_add_url");
            if (hasUpdate)
                mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * .mp4 results are compressed into F.imagesFolder as VID_ plus a yyyyMMdd_HHmmss timestamp,
     * with a progress dialog, and the compressed path is added only on success. Any other
     * non-empty path is added unchanged, and an empty path is ignored.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator
                    + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        //移除添加图片按钮占位
                        mImagePathList.remove("image_add_url");
                    }
                    mImagePathList.add(destPath);
                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                        mImagePathList.add("image_add_url");
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The percentage is truncated to an int for the dialog.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            if (mImagePathList.contains("image_add_url")) {
                //移除添加图片按钮占位
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                mImagePathList.add("image_add_url");
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void addCapturePhoto(Intent data) {
        // Adds the path from the img extra, with the same placeholder handling as the other add
        // paths.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    //移除添加图片按钮占位
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                    mImagePathList.add("image_add_url");
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
            mImagePathList.add("image_add_url");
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
                uploadFiles(videoPaths);//上传视频
            } else
                loadData(API.AUDIT_SIDE, true);
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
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

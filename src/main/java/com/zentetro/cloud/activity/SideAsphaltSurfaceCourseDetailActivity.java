/*
 * Shows one submitted asphalt surface course record and lets an auditor approve or reject it. The
 * page loads in three chained requests: basic info, then detail info (which also supplies the ids
 * of checked items), then the check-item catalogue, whose adapter marks those ids. The content is
 * spread over four tabs. The status layout follows this chain; after the first full load, failures
 * show as toasts instead of replacing the page. Rejecting opens a dialog that collects a reason
 * and up to nine photos or videos. On submit, photos are compressed and uploaded first and videos
 * second; each stage ends in onFinishUpload, and the final audit request carries both sets of
 * upload results.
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
import com.zentetro.cloud.adapter.AsphaltSurfaceCourseRecordAdapter;
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.AsphaltSurfaceCourseRecord;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAsphaltSurfaceCourseDetailInfo;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideAsphaltSurfaceCourseDetailInfo;
import com.zentetro.cloud.result.ResultSideBasicInfo;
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
 * initParams adds the parameters for whichever API is passed to loadData, and disposeResult parses
 * the reply text for that API. The reject flow uses the inherited compression and upload helpers,
 * which report back through onFinishUpload and mAttachment.
 */
public class SideAsphaltSurfaceCourseDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,SelectPhotoAdapter.OnSelectPhotoListener {

    private View mLlConstructionProcess, mLlSupervisionWork, mLlRecordData, mLlFindIssues;
    private StatusLayout mStatusLayout;
    private RadioGroup mRgTab;

    private TextView mTvCompany, mTvProject, mTvProcess,
            mTvType, mTvStaff, mTvTime, mTvSubProject;
    private ImageView mImgMapFlag;

    private TextView mTvWorkBrief, mTvIssues, mTvOpinion;
    private TextView mTvManagerCnt,mTvConstructorCnt,mTvHorizon,mTvMechanicalEquipment,
            mTvAutomaticLeveling,mTvPavingLength,mTvMixture,mTvPavingStartTime,mTvPavingEndTime;
    private NoScrollGridView mGvCheckItem,mGvPhoto;

    /**
     * Record id, read from the "side_id" extra and sent as "id" with every request, not only the
     * audit.
     */
    private long mSideId;
    /**
     * Record status from the "side_status" extra. The audit bar appears only when this is 2 and
     * the user's type is 1.
     */
    private int mSideStatus;

    private View mLlBottom;

    private SideBasicInfo mSideBasicInfo;
    private SideAsphaltSurfaceCourseDetailInfo mSideDetailInfo;

    private CheckItemAdapter mCheckItemAdapter;
    private List<SelectType> mCheckItemList;
    /**
     * Ids checked on this record, taken from detail info. They must be set before the ASPHALT_ITEM
     * reply builds the check-item adapter, and the request chain guarantees that order.
     */
    private long[] mCheckedItems;

    private PhotoAdapter mPhotoAdapter;
    /**
     * Attachment URLs of the record, shown in mGvPhoto and handed to the browser when a cell is
     * tapped.
     */
    private String[] mPhotoArray;

    private AsphaltSurfaceCourseRecordAdapter mAsphaltSurfaceCourseRecordAdapter;
    private List<AsphaltSurfaceCourseRecord> mAsphaltSurfaceCourseRecordList;
    private NoScrollListView mLvRecord;

    /**
     * Audit result sent as "status": 3 approves and 4 rejects. Only 4 makes initParams add a
     * reason and attachments.
     */
    private int mAuditStatus;
    private String mBackReason;//驳回原因
    private SelectPhotoAdapter mSelectPhotoAdapter;

    /**
     * Files chosen in the reject dialog. The entry "image_add_url" stands for the add button and
     * sits at the end while the list is below getMaxPhotoNum(). So the number of real files is
     * size minus one, except when the list is full at nine real files.
     */
    private List<String> mImagePathList;
    private EditText back_reason;
    private NoScrollGridView back_gridView;

    private NoScrollGridView reason_gridView;
    /**
     * Rejection image URLs from an earlier audit, copied from detail info and used when
     * reason_gridView is tapped.
     */
    private String[] mRejectImgArray;
    private LinearLayout ll_reason,ll_reason_pic;
    private TextView tv_reason;

    private Map<Integer, Info> infoMap;
    private Info infoTo;
    private int currentPos;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Fade animations for the photo viewer background; initView sets both to 500 ms.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    /**
     * PhotoView pages of the viewer, indexed by pager position; the pager adapter adds and removes
     * these same instances.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private View mParent, mBg;

    /**
     * Tell onFinishUpload which upload stage just ended. The photo stage always runs before the
     * video stage when both exist.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;

    /**
     * Uploaded results per stage. They are recreated before each reject submission because
     * initParams appends the video results onto mPhotoAttachment.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    /**
     * Local paths split from mImagePathList by the ".mp4" suffix at submit time. videoPaths is
     * read again in onFinishUpload to start the video stage after photos.
     */
    private List<String> photoPaths = new ArrayList<>();//照片
    private List<String> videoPaths = new ArrayList<>();//视频

    @Override
    protected int getLayoutResID() {
        // Layout holding the four tab sections, the audit bar, the photo viewer overlay and the
        // rejection reason block.
        return R.layout.activity_side_asphalt_surface_course_detail;
    }

    @Override
    protected void init() {

        // Extras must come before initView, because initView reads mSideStatus to decide the audit
        // bar's visibility. Views must exist before setListener attaches to them. Only then does
        // init start the first request of the load chain.
        loadExtraData();

        initView();

        setListener();

            //网络请求
            loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * Without extras, mSideId and mSideStatus stay 0, so requests go out with id 0 and the audit
     * bar stays hidden.
     */
    private void loadExtraData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSideId = extras.getLong("side_id");
            mSideStatus = extras.getInt("side_status");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        // The page stays in LOADING until the ASPHALT_ITEM reply succeeds or some step of the
        // chain fails.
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
        // Example: a type 1 user opening a status 3 record gets GONE, so that record can't be
        // audited again from here.
        mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mTvManagerCnt = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_manager_cnt);
        mTvConstructorCnt = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_constructor_cnt);
        mTvHorizon = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_horizon);
        mTvMechanicalEquipment = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_mechanical_equipment);
        mTvAutomaticLeveling = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_automatic_leveling);
        mTvPavingLength = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_paving_length);
        mTvMixture = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_mixture);
        mTvPavingStartTime = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_paving_start_time);
        mTvPavingEndTime = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_paving_end_time);

        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_asphalt_surface_course_gv_check_item);
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_asphalt_surface_course_gv_photo);
        mGvPhoto.setFocusable(false);

        mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);
        mLvRecord = (NoScrollListView) findViewById(R.id.side_asphalt_surface_course_lv_record);
        // One empty record is seeded so the list shows a blank row before data arrives. The
        // adapter holds this very list instance, so setDetailInfo clears and refills it rather
        // than reassigning it.
        mAsphaltSurfaceCourseRecordList = new ArrayList<>();
        mAsphaltSurfaceCourseRecordList.add(new AsphaltSurfaceCourseRecord());
        mAsphaltSurfaceCourseRecordAdapter = new AsphaltSurfaceCourseRecordAdapter(
                this,mAsphaltSurfaceCourseRecordList);
        mLvRecord.setAdapter(mAsphaltSurfaceCourseRecordAdapter);

        mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
        mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);


        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 15 dp are converted to pixels; at density 2.0 that gives a 30 px gap between pages.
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
        // mGvPhoto and reason_gridView share onItemClick, which tells them apart by the parent
        // view.
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {

        // Clicks on these four views all go to onClick, which switches on the id.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree};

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
            case R.id.side_record_ll_staff: // 人员定位
                // The staff-location link comes from basic info. Before that loads, or when the
                // link is empty, the tap does nothing.
                String url = mSideBasicInfo != null ? mSideBasicInfo.getLink() : null;

                if (!TextUtils.isEmpty(url)) {
                    showLocWebDialog(url);
                }
                break;
            case R.id.side_record_ll_reject: // 驳回
                // The value is set before auditSide because both auditSide and the later
                // initParams branch on it.
                mAuditStatus = 4;
                auditSide();
                break;
            case R.id.side_record_ll_agree: // 审核合格
                mAuditStatus = 3;
                auditSide();
                break;
        }
    }

    private void showLocWebDialog(String url) {
        TrackLocationDialog dialog = new TrackLocationDialog(this);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        // Full screen width, and height of half the screen plus 260 px; a 1920 px tall display
        // gives 1220.
        lp.height = F.mDisplayHeight / 2 + 260;
        dialog.getWindow().setAttributes(lp); // 添加width,height属性

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setLocUrl(url);

        dialog.show();

    }

    /**
     * Reject goes through the reason dialog first. Approve only needs a confirmation, whose right
     * button sends AUDIT_SIDE with status 3 and no attachments.
     */
    private void auditSide() {

        if (mAuditStatus == 4) {//驳回
            showBackDialog();
        } else {
            showNewAlertDialog("确认合格？", "取消", "确认", new OnNewClickListener() {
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
     * The dialog is built fresh on each call. The file list is reset to just the add placeholder
     * and the reason to empty, so a cancelled attempt leaves nothing behind for the next one.
     */
    private void showBackDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(null)
                .setView(inflate)
                .show();
        back_reason = (EditText) inflate.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) inflate.findViewById(R.id.back_gridView);
        mImagePathList = new ArrayList<>();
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
                // The reason is mirrored into mBackReason on every edit, because initParams reads
                // the field and never the EditText.
                mBackReason = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        LinearLayout cancel = (LinearLayout) inflate.findViewById(R.id.cancel);
        LinearLayout toback = (LinearLayout) inflate.findViewById(R.id.to_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        toback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A size above 1 means at least one real file. With only the placeholder the size
                // is 1, and the audit is sent straight away without uploads.
                if (mImagePathList.size() > 1) {//上传文件
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<String>();
                    paths.addAll(mImagePathList);
                    // The placeholder is removed from the copy so it is never treated as a file
                    // path to upload.
                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }

                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    for (String path : paths) {
                        // Only the ".mp4" suffix marks a video; any other path goes into the photo
                        // list.
                        if (path.endsWith(".mp4")) {
                            videoPaths.add(path);
                        } else {
                            photoPaths.add(path);
                        }
                    }

                    // Example: two jpg files and one mp4 give two compressions and a photo upload;
                    // onFinishUpload then uploads the video and finally sends the audit. With only
                    // videos, the photo stage is skipped.
                    if (photoPaths.size() > 0) {//如果要上传图片，先压缩
                        mIsUploadPhoto = true;
                        compressPhoto(0, photoPaths);
                    } else if (videoPaths.size() > 0){//如果有视频要上传
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                } else {
                    // Clearing here keeps attachments from an earlier attempt from being resent
                    // with this reject.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.AUDIT_SIDE, true);
                }

            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // All four sections are hidden first so exactly one shows afterwards; an unknown id leaves
        // all of them hidden.
        mLlConstructionProcess.setVisibility(View.GONE);
        mLlSupervisionWork.setVisibility(View.GONE);
        mLlRecordData.setVisibility(View.GONE);
        mLlFindIssues.setVisibility(View.GONE);

        switch (checkedId) {
            case R.id.side_record_rb_construction_process:
                mLlConstructionProcess.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_supervision_work:// 监理工作
                mLlSupervisionWork.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_record_data:// 数据记录表
                mLlRecordData.setVisibility(View.VISIBLE);
                break;
            case R.id.side_record_rb_find_issues:// 发现问题处理意见
                mLlFindIssues.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == mGvPhoto) {
           // Each grid passes its own URL array, so the browser receives the set that belongs to
           // the tapped grid.
           getUrl(position,mPhotoArray);
        }else if (parent == reason_gridView){
            getUrl(position,mRejectImgArray);
        }
    }

    /**
     * Copies every URL into a JSON array string under "data" and the tapped index under
     * "position". Example: three URLs with the second tapped give position 1. The browser activity
     * then picks its starting item from that index.
     */
    private void getUrl(int position,String[] mAttachmentArray) {
        // 获取链接
        JSONArray jsonArray = new JSONArray();

        for (String str : mAttachmentArray) {
            jsonArray.add(str);
        }

        Bundle extras = new Bundle();
        extras.putString("data", jsonArray.toJSONString());
        extras.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, extras);
    }

    @Override
    protected void initParams(MParam param) {
        // Identity and record id go with every API. Only AUDIT_SIDE adds more.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token",F.mUser.getAuthToken());
        param.addParam("id", mSideId);

       switch (param.getApi()) {
            case AUDIT_SIDE:
                if (mAuditStatus == 4) {// 驳回
                    // An empty reason leaves out the "reject_reasons" key rather than sending an
                    // empty value.
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);
                    }
                    // Video results are merged into the photo list in place, so "reject_img"
                    // carries photos first and videos after. This mutation is why both lists are
                    // rebuilt before each submission.
                    mPhotoAttachment.addAll(mVideoAttachment);
                    if (!mPhotoAttachment.isEmpty()) {
                        param.addParam("reject_img", mPhotoAttachment);
                    }

                }
                // Status is sent for both outcomes, 3 or 4.
                param.addParam("status", mAuditStatus);
                break;
        }

    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. During a full load, while the layout's
        // load-content flag is set, the whole page shows LOAD_FAILED. Otherwise only a toast
        // appears and the visible content stays.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }

        switch (api) {
            case AUDIT_SIDE: {
                // The server message is shown whether or not the audit succeeded. Only on success
                // is a SideRefreshEvent posted for listeners to reload, and the page closes.
                Result resultAuditSide = fromJson(result, Result.class);

                showToast(resultAuditSide.getMsg());

                if (resultAuditSide.isSuccess()) {
                    EventBus.getDefault().post(new SideRefreshEvent());
                    finish();
                }

                break;
            }
            case SIDE_BASIC_INFO: {
                ResultSideBasicInfo resultSideBasicInfo = fromJson(result, ResultSideBasicInfo.class);
                if (resultSideBasicInfo.isSuccess()) {// 状态正常
                    // The basic fields are filled only when a body is present, but the chain moves
                    // on to detail info either way.
                    mSideBasicInfo = resultSideBasicInfo.getBody();
                    if (mSideBasicInfo != null) {
                        setBasicInfo();
                    }
                    // Loading is sequential: SIDE_BASIC_INFO, then SIDE_DETAIL_INFO, then
                    // ASPHALT_ITEM. A failed success check stops the chain, and the status layout
                    // then shows LOAD_FAILED.
                    loadData(API.SIDE_DETAIL_INFO, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            }
            case SIDE_DETAIL_INFO: {
                ResultSideAsphaltSurfaceCourseDetailInfo resultSideDetailInfo = fromJson(result, ResultSideAsphaltSurfaceCourseDetailInfo.class);
                if (resultSideDetailInfo.isSuccess()) {
                    // setDetailInfo stores mCheckedItems here, so the next request's reply can
                    // apply it to the catalogue adapter.
                    mSideDetailInfo = resultSideDetailInfo.getBody();
                    if (mSideDetailInfo != null) {
                        setDetailInfo();
                    }
                    loadData(API.ASPHALT_ITEM, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            }
            case  ASPHALT_ITEM: {
                ResultSelectType resultCheckItem = fromJson(result, ResultSelectType.class);

                if (resultCheckItem.isSuccess()) {
                    // The catalogue comes from ASPHALT_ITEM, while the record's own selections
                    // come from detail info. The adapter combines them and is set read-only.
                    mCheckItemList = resultCheckItem.getBody();
                    mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                    mCheckItemAdapter.setCheckedItems(mCheckedItems);
                    mCheckItemAdapter.setCheckEnable(false);
                    mGvCheckItem.setAdapter(mCheckItemAdapter);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Clearing the load-content flag makes later failures, such as a failed audit,
                    // show as toasts instead of replacing the loaded page.
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            }
        }
    }

    private void setBasicInfo() {
        // Each text view gets its value straight from the basic info body; the map icon is loaded
        // by URL through ImageLoaderUtil.
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
        mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
        mTvTime.setText(mSideBasicInfo.getSubmitTime());

        // img 地图图标
        ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
    }

    private void setDetailInfo() {


        mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mTvHorizon.setText(mSideDetailInfo.getHorizonName());
        mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        mTvAutomaticLeveling.setText(mSideDetailInfo.getLevelingName());
        mTvPavingLength.setText(mSideDetailInfo.getPavingLength());
        mTvMixture.setText(mSideDetailInfo.getMixture());
        mTvPavingStartTime.setText(mSideDetailInfo.getStartTime());
        mTvPavingEndTime.setText(mSideDetailInfo.getEndTime());

        // The ids are only stored here; they take effect when the ASPHALT_ITEM reply builds
        // CheckItemAdapter.
        mCheckedItems = mSideDetailInfo.getCheckItem();

        mPhotoArray = mSideDetailInfo.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);


        mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        // Clear followed by addAll keeps the list instance the record adapter already holds, which
        // notifyDataSetChanged relies on.
        mAsphaltSurfaceCourseRecordList.clear();
        List<AsphaltSurfaceCourseRecord> recordList = mSideDetailInfo.getRecord();
        mAsphaltSurfaceCourseRecordList.addAll(recordList);

        mAsphaltSurfaceCourseRecordAdapter.notifyDataSetChanged();

        mTvIssues.setText(mSideDetailInfo.getFindQuestion());
        mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        // The reason block appears only when a non-empty rejection reason exists.
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // The reject URLs are copied into an array because both PhotoAdapter and getUrl take
            // arrays.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];

            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    @Override
    protected void showNetworkConnection(boolean connected) {
        // Setting the load-content flag makes failures during this reload show on the page. When
        // connected, the chain restarts from basic info; otherwise NETWORK_DISCONNECT is shown and
        // nothing is requested.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

            if (connected) {
                loadData(API.SIDE_BASIC_INFO, false);
            }
    }

    @Override
    public void onReload() {
        // A manual retry restarts the whole chain from basic info with the page in its load state,
        // matching a reconnection.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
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
        // While the viewer overlay is visible, back fades the background and animates the current
        // page to infoTo, then hides the overlay. Only when no overlay is visible does back close
        // the activity.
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
        // Called from the add placeholder cell in the reject dialog's grid, which opens the upload
        // menu.
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled capture or pick leaves mImagePathList
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO://返回照片路径
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    private void addSelectPhoto(Intent data) {
        // Only a "select_photo_code" of 100 is accepted; any other code, including the default -1,
        // is ignored.
        int code = data.getIntExtra("select_photo_code", -1);

        if (code != 100) {
            return;
        }

        // The placeholder is removed first so it doesn't count toward the cap while new paths are
        // added.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }

        List<String> selectPhotoPathList = data.getStringArrayListExtra("select_photo_path");

        boolean isAdd = false;

        for (String item : selectPhotoPathList) {
            if (!mImagePathList.contains(item)) {
                // Example: seven files plus the placeholder, with three new paths picked. Removing
                // the placeholder leaves seven, two paths are added to reach nine, and the third
                // shows the toast and stops the loop. Paths already in the list are skipped
                // without counting.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(item);
                isAdd = true;
            }
        }

        // At nine real files no placeholder is re-added, so the add button disappears until a file
        // is deleted.
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }

        // The grid refreshes only when a new path was added.
        if (isAdd) {
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");

        // An ".mp4" is compressed into the images folder under a name of "VID_" plus a timestamp
        // to the second. A progress dialog runs until the compression ends.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // The compressed copy at destPath is added, not the captured original.
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    mImagePathList.add(destPath);

                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    // On failure only the progress dialog closes; no path is added.
                    mUploadProgressDialog.dismiss();


                }

                @Override
                public void onProgress(float percent) {
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            // A non-empty path without the ".mp4" suffix is added as is, without compression.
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

    private void addCapturePhoto(Intent data) {
        // The captured image path arrives under the "img" extra. A missing intent or missing
        // extras add nothing.
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();

        if (extras == null) {
            return;
        }

        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }

        mImagePathList.add(extras.getString("img"));

        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectPhotoDelete(int position) {// 删除图片

        // Example: with nine files and no placeholder, deleting one leaves eight, so the
        // placeholder comes back and adding is possible again.
        mImagePathList.remove(position);

        // 未满时保留添加按钮
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The cap of nine covers photos and videos together, since both share mImagePathList.
        return 9;
    }

    @Override
    protected void onFinishUpload() {//压缩完成及上传文件结束
        // After the photo stage, its results are collected and the video stage starts if there are
        // videos; otherwise the audit is sent. mIsUploadPhoto is cleared after uploadFiles starts,
        // so the next call to this method is treated as the end of the video stage.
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
                loadData(API.AUDIT_SIDE, true);
            }

            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            // The video stage's results go to mVideoAttachment, which initParams appends after the
            // photos. The audit request is then sent and the flag is cleared.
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

/*
 * Displays one site record that is fetched from the server, and lets the user approve it or reject
 * it, attaching files to a rejection if they want. init reads the record id and status from the
 * intent and binds the views. It then starts a chain in which each successful response in
 * disposeResult requests the next one: basic info, then detail info, then the check-item list.
 * Rejecting opens a dialog that collects a reason and up to nine photos or videos in
 * mImagePathList. The photos are uploaded first and the videos after them, with onFinishUpload
 * moving between the two stages. Only then does AUDIT_SIDE go out, and initParams turns
 * mAuditStatus, mBackReason and the uploaded attachment lists into request parameters.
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
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.adapter.WaterStabilizedBaseRecordAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideWaterStabilizedBaseDetailInfo;
import com.zentetro.cloud.model.WaterStabilizedBaseRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideWaterStabilizedBaseDetailInfo;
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

public class SideWaterStabilizedBaseDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, SelectPhotoAdapter.OnSelectPhotoListener {
    /**
     * Record id from the launching intent's "side_id" extra; initParams sends it as "id" on every
     * request.
     */
    private long mSideId;
    /**
     * Record status from the "side_status" extra; initView uses it only to decide whether the
     * approve/reject bar is shown.
     */
    private int mSideStatus;
    private SideBasicInfo mSideBasicInfo;
    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private TextView mTvStaff;
    private TextView mTvTime;
    private ImageView mImgMapFlag;
    private RadioGroup mRgTab;
    private View mLlBottom;
    private View mLlConstructionProcess;
    private View mLlSupervisionWork;
    private View mLlRecordData;
    private View mLlFindIssues;
    private TextView mTvManagerCnt;
    private TextView mTvConstructorCnt;
    private TextView mTvHorizon;
    private TextView mTvMechanicalEquipment;
    private TextView mTvLocationType;
    private TextView mTvPavingLength;
    private TextView mTvMixture;
    private TextView mTvPavingStartTime;
    private TextView mTvPavingEndTime;
    private NoScrollGridView mGvCheckItem;
    private NoScrollGridView mGvPhoto;
    private TextView mTvWorkBrief;
    private NoScrollListView mLvRecord;
    private TextView mTvIssues;
    private TextView mTvOpinion;
    private SideWaterStabilizedBaseDetailInfo mSideDetailInfo;
    private String[] mPhotoArray;
    private PhotoAdapter mPhotoAdapter;
    private StatusLayout mStatusLayout;
    /**
     * Ids of the checked items, taken from the detail response; the check-item adapter is built
     * later, when WATER_ITEM returns, and reads these then.
     */
    private long[] mCheckedItems;
    private List<SelectType> mCheckItemList;
    private CheckItemAdapter mCheckItemAdapter;
    private List<WaterStabilizedBaseRecord> mWaterStabilizedBaseRecordList;
    private WaterStabilizedBaseRecordAdapter mWaterStabilizedBaseRecordAdapter;
    /**
     * Set to 3 by the agree button and 4 by the reject button before auditSide runs; sent as
     * "status", and 4 also adds the rejection parameters.
     */
    private int mAuditStatus;
    /**
     * Mirrors the rejection dialog's text field on every keystroke; cleared each time the dialog
     * opens.
     */
    private String mBackReason;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_water_stabilized_base_detail;
    }

    @Override
    protected void init() {
        // Extras must be read before initView, because the bottom bar's visibility depends on
        // mSideStatus.
        loadExtraData();
        initView();
        setListener();
        // Only the first request of the chain is started here; disposeResult starts
        // SIDE_DETAIL_INFO and WATER_ITEM in turn after each success.
        loadData(API.SIDE_BASIC_INFO, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, mSideId and mSideStatus keep their default of 0, so the bottom bar stays
        // hidden.
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mSideStatus = bundle.getInt("side_status");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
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
        // The approve/reject bar is visible only when the user's type is 1 and the record status
        // is 2; otherwise it is GONE.
        mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);
        mTvManagerCnt = (TextView) findViewById(R.id.side_water_stabilized_base_tv_manager_cnt);
        mTvConstructorCnt = (TextView) findViewById(R.id.side_water_stabilized_base_tv_constructor_cnt);
        mTvHorizon = (TextView) findViewById(R.id.side_water_stabilized_base_tv_horizon);
        mTvMechanicalEquipment = (TextView) findViewById(R.id.side_water_stabilized_base_tv_mechanical_equipment);
        mTvLocationType = (TextView) findViewById(R.id.side_water_stabilized_base_tv_location_type);
        mTvPavingLength = (TextView) findViewById(R.id.side_water_stabilized_base_tv_paving_length);
        mTvMixture = (TextView) findViewById(R.id.side_water_stabilized_base_tv_mixture);
        mTvPavingStartTime = (TextView) findViewById(R.id.side_water_stabilized_base_tv_paving_start_time);
        mTvPavingEndTime = (TextView) findViewById(R.id.side_water_stabilized_base_tv_paving_end_time);
        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_water_stabilized_base_gv_check_item);
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_water_stabilized_base_gv_photo);
        mGvPhoto.setFocusable(false);
        mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);
        mLvRecord = (NoScrollListView) findViewById(R.id.side_water_stabilized_base_lv_record);
        // The record list starts with one blank WaterStabilizedBaseRecord; setDetailInfo clears it
        // and refills it from the response.
        mWaterStabilizedBaseRecordList = new ArrayList<>();
        mWaterStabilizedBaseRecordList.add(new WaterStabilizedBaseRecord());
        mWaterStabilizedBaseRecordAdapter = new WaterStabilizedBaseRecordAdapter(this, mWaterStabilizedBaseRecordList);
        mLvRecord.setAdapter(mWaterStabilizedBaseRecordAdapter);
        mLvRecord.setFocusable(false);
        mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
        mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

        //查看组图显示
        mPhotoPager=(ViewPager)findViewById(R.id.pager);
        // Page gap is 15 dp converted to pixels, for example 15 × 3.0 density gives 45 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The fade-in and fade-out animations are field-initialized, so they exist here; both last
        // 500 ms.
        in.setDuration(500);
        out.setDuration(500);
        //查看大图
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        // reason_gridView shares onItemClick with mGvPhoto, which tells the two apart by the
        // parent view.
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {
        // All four buttons go to onClick; the staff row opens the location dialog, and reject and
        // agree start the audit.
        int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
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
            case R.id.side_record_ll_staff:
                // The staff row does nothing until the basic-info response has arrived, or when
                // that response has no link.
                if (mSideBasicInfo == null) {
                    break;
                }
                String link = mSideBasicInfo.getLink();
                if (!TextUtils.isEmpty(link)) {
                    showLocWebDialog(link);
                }
                break;
        }
    }

    private void showLocWebDialog(String link) {
        TrackLocationDialog dialog = new TrackLocationDialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog spans the full display width and is pinned to the bottom; its height is half
        // the display plus 260 px, for example 1920 / 2 + 260 = 1220.
        lp.width = F.mDisplayWidth;
        lp.height = F.mDisplayHeight / 2 + 260;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setLocUrl(link);
        dialog.show();
    }

    private void auditSide() {
        //驳回
        if (mAuditStatus == 4) {
            showBackDialog();
        } else {
            // The approve path only asks for confirmation; cancelling does nothing, and confirming
            // sends AUDIT_SIDE with status 3 and no rejection parameters.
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

    //驳回弹框
    private void showBackDialog() {
        // Each opening builds a fresh dialog and resets mImagePathList and mBackReason, so picks
        // from a dismissed dialog are discarded.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
        back_reason = (EditText) view.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);
        mImagePathList = new ArrayList<>();
        // "image_add_url" is a sentinel entry, not a path; it marks the add slot and is kept last
        // only while the list holds fewer than getMaxPhotoNum() entries.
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
                //驳回
                dialog.dismiss();
                //如果有驳回图片或视频，先上传
                if (mImagePathList.size() > 1) {
                    // The attachment lists are reset so that uploads from an earlier attempt are
                    // not sent again.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    paths.addAll(mImagePathList);
                    // The sentinel is dropped from the copy so that only real paths are classified
                    // and uploaded.
                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }
                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();

                    for(String path:paths){
                        // Only a ".mp4" suffix counts as video; any other path, including a
                        // non-mp4 capture, is uploaded as a photo.
                        if(path.endsWith(".mp4")){
                            videoPaths.add(path);
                        }else{
                            photoPaths.add(path);
                        }
                    }
                    // Photos go first; onFinishUpload then uploads videoPaths if there are any,
                    // and sends the audit request only after the last upload.
                    if(photoPaths.size()>0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0,photoPaths);
                    }else if(videoPaths.size()>0){
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                    //无附件，直接提交
                } else {
                    // With only the sentinel present (size 1), both attachment lists are emptied
                    // so that initParams leaves out reject_img.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.AUDIT_SIDE, true);
                }
            }
        });
    }
    /**
     * URLs of the previously rejected images, copied from the detail response; used to open the
     * browser from reason_gridView.
     */
    private String mRejectImgArray[];
    private EditText back_reason;//驳回原因
    private NoScrollGridView back_gridView;
    private NoScrollGridView reason_gridView;
    private LinearLayout ll_reason;//驳回原因布局
    private LinearLayout ll_reason_pic;//驳回原因图片布局
    private TextView tv_reason;//驳回原因文本内容
    private List<String> mImagePathList;
    /**
     * 上传的附件（图片）
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    /**
     * 上传的附件（视频）
     */
    private List<String> mVideoAttachment = new ArrayList<>();

    /**
     * Rejection paths split by type in the reject dialog; onFinishUpload reads videoPaths to
     * decide whether a second upload is needed.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private SelectPhotoAdapter mSelectPhotoAdapter;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four sections are hidden first, so exactly one is visible after a known tab is
        // checked, and none after an unknown id.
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
        // mGvPhoto opens the record's photos and reason_gridView opens the rejection images, each
        // at the tapped position.
        if(parent==mGvPhoto){
            getUrl(position, mPhotoArray);
        }else if(parent==reason_gridView){
            getUrl(position,mRejectImgArray);
        }
    }

    private void getUrl(int position, String[] mAttachmentArray) {
        // Packs the URLs into a JSON array string and passes it with the start index to
        // AttaBrowserActivity as "data" and "position".
        JSONArray attachment = new JSONArray();
        for (String anAttachmentArray : mAttachmentArray) {
            attachment.add(anAttachmentArray);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", attachment.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // Credentials and the record id are added to every request; only AUDIT_SIDE adds more
        // below.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mSideId);
        switch (param.getApi()) {
            case AUDIT_SIDE:
                if(mAuditStatus == 4){
                    //驳回原因
                    if(!TextUtils.isEmpty(mBackReason)){
                        param.addParam("reject_reasons", mBackReason);
                    }
                    // Video attachments are appended after the photos, so reject_img carries both
                    // kinds in one list. The parameter is left out whenever there are no
                    // attachments.
                    List<String> rejectImg = new ArrayList<>(mPhotoAttachment);
                    rejectImg.addAll(mVideoAttachment);
                    //驳回原因图片
                    if (!rejectImg.isEmpty()) {
                        param.addParam("reject_img", rejectImg);
                    }
                }
                // status is sent for both approve (3) and reject (4).
                param.addParam("status", mAuditStatus);
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is shown as a full-screen failure while content is loading, and as a
        // toast once content is shown, for example when an audit request fails.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }

        switch (api) {
            case AUDIT_SIDE:
                Result resultAuditSide = fromJson(response, Result.class);
                showToast(resultAuditSide.getMsg());
                if (resultAuditSide.isSuccess()) {
                    // On success, the refresh event is posted before finish, so subscribers learn
                    // the record changed; on failure the screen stays open and only the message is
                    // shown.
                    EventBus.getDefault().post(new SideRefreshEvent());
                    finish();
                }
                break;
            case SIDE_BASIC_INFO:
                ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                if (resultSideBasicInfo.isSuccess()) {
                    mSideBasicInfo = resultSideBasicInfo.getBody();
                    if (mSideBasicInfo != null) {
                        setBasicInfo();
                    }
                    // The next request is sent even when the body is null; only an unsuccessful
                    // result stops the chain and shows the failure state.
                    loadData(API.SIDE_DETAIL_INFO, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SIDE_DETAIL_INFO:
                ResultSideWaterStabilizedBaseDetailInfo resultSideDetailInfo = fromJson(response, ResultSideWaterStabilizedBaseDetailInfo.class);
                if (resultSideDetailInfo.isSuccess()) {
                    mSideDetailInfo = resultSideDetailInfo.getBody();
                    if (mSideDetailInfo != null) {
                        setDetailInfo();
                    }
                    // Check items are requested after the detail info, because the adapter built
                    // for them needs mCheckedItems, which setDetailInfo assigns.
                    loadData(API.WATER_ITEM, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case WATER_ITEM:
                ResultSelectType resultCheckItem = fromJson(response, ResultSelectType.class);
                if (resultCheckItem.isSuccess()) {
                    mCheckItemList = resultCheckItem.getBody();
                    mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                    mCheckItemAdapter.setCheckedItems(mCheckedItems);
                    // The check-item grid is display-only here, showing which items the record
                    // marked.
                    mCheckItemAdapter.setCheckEnable(false);
                    mGvCheckItem.setAdapter(mCheckItemAdapter);
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // After the whole chain succeeds, content is no longer marked as loading, so
                    // later null responses show a toast instead of replacing the page.
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
        }
    }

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

    private void setDetailInfo() {
        mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mTvHorizon.setText(mSideDetailInfo.getHorizonName());
        mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        mTvLocationType.setText(mSideDetailInfo.getLocationName());
        mTvPavingLength.setText(mSideDetailInfo.getPavingLength());
        mTvMixture.setText(mSideDetailInfo.getMixture());
        mTvPavingStartTime.setText(mSideDetailInfo.getStartTime());
        mTvPavingEndTime.setText(mSideDetailInfo.getEndTime());
        // Only stored here; the check-item adapter picks these up when the WATER_ITEM response
        // arrives.
        mCheckedItems = mSideDetailInfo.getCheckItem();
        mPhotoArray = mSideDetailInfo.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);
        mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        // The record list is cleared and refilled in place, because its adapter was built over
        // this same list instance in initView.
        mWaterStabilizedBaseRecordList.clear();
        List<WaterStabilizedBaseRecord> recordList = mSideDetailInfo.getRecord();
        mWaterStabilizedBaseRecordList.addAll(recordList);
        mWaterStabilizedBaseRecordAdapter.notifyDataSetChanged();
        mTvIssues.setText(mSideDetailInfo.getFindQuestion());
        mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());
        //驳回原因
        if(!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())){
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }
        //驳回原因图片
        if(mSideDetailInfo.getReject_img().size()>0){
            ll_reason_pic.setVisibility(View.VISIBLE);
            // The list is copied into an array because PhotoAdapter and getUrl take a String
            // array.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for(int i=0;i<mSideDetailInfo.getReject_img().size();i++){
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }

    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The layout is marked as loading content so that failures during the reload show the
        // full-screen state; when disconnected, nothing is requested.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // Reloading restarts the whole three-request chain from basic info.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private ViewPager mPhotoPager;// PhotoView的ViewPager控件
    private CirclePageIndicator mIndicator;// 指示器控件
    private View mParent;
    private View mBg;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Position that the viewer animates back to when it closes.
     */
    private Info infoTo;// 要返回的位置
    /**
     * Page currently shown by the viewer; onBackPressed animates this page's view back.
     */
    private int currentPos;
    private Map<Integer, Info> infoMap;

    /**
     * Builds one zoomable PhotoView per URL; tapping any of them fades the background out,
     * animates the view back to infoTo, and then hides the viewer.
     */
    private void browsePhotos(Info from, final String... pics) {
        this.infoTo = from;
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
        // 启动图片浏览器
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

                // Pages are the prebuilt views from viewContainer, added and removed in place
                // rather than created per position.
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

        // The viewer becomes visible last, after the pager and indicator are wired.
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the return position in step with the current page, so closing animates back to the
        // matching thumbnail.
        currentPos = position;
        infoTo = infoMap.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While the viewer is showing, back closes it with the animation instead of finishing the
        // activity.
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
        // Called from the rejection grid's add slot; the chosen capture or pick comes back through
        // onActivityResult.
        showUploadMenuDialog(false);
    }

    /**
     * Tells onFinishUpload which stage just finished: photos first, then videos.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the list is left unchanged.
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

    private void addSelectPhoto(Intent intent) {
        int code = intent.getIntExtra("select_photo_code", -1);
        // Only result code 100 is handled; other codes leave the list untouched.
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                // Paths already in the list are skipped, so picking the same image twice adds it
                // once.
                if (mImagePathList.contains(path)) {
                    continue;
                }
                // The cap is checked after the sentinel is removed, so it counts real entries
                // only: with 9 real entries, further picks are dropped after one toast.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            // The sentinel is restored when there is room, even if nothing was added; the adapter
            // is notified only when hasUpdate is set.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The compressed copy goes to F.imagesFolder, named "VID_" plus a yyyyMMdd_HHmmss
            // timestamp, so that the ".mp4" suffix routes it to the video upload.
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }


                @Override
                public void onSuccess() {
                    // The compressed file is added only on success; on failure the progress dialog
                    // closes and the list is unchanged.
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
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            // A non-mp4 capture is added as-is and is later uploaded with the photos.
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
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The sentinel is taken out before appending, so the new path is placed ahead of
                // the add slot.
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                // For example, 8 real paths plus the sentinel: removing the sentinel leaves 8,
                // adding the photo makes 9, and 9 is not less than 9, so no add slot is shown.
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // After a deletion the add slot returns when the list is below the cap, for example 9 real
        // entries minus 1 gives 8 plus the sentinel.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The cap covers photos and videos together, because both share mImagePathList.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // Each finished upload stage appends the inherited mAttachment entries to its own list;
        // initParams later joins them as photos first, then videos.
        if (mIsUploadPhoto) {
            //上传完成
            if (mAttachment != null) {
                if (mAttachment.length > 0) {
                    for(String s:mAttachment){
                        mPhotoAttachment.add(s);
                    }
                }
            }
            //如果有视频再次上传视频
            if (videoPaths != null && videoPaths.size() > 0) {
                // mIsUploadVideo is set before mIsUploadPhoto is cleared, so the next
                // onFinishUpload takes the video branch.
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                //无视频，直接上传信息
                loadData(API.AUDIT_SIDE, true);
            }
            mIsUploadPhoto=false;

        } else if (mIsUploadVideo) {
            //上传完成
            if (mAttachment != null) {
                if (mAttachment.length > 0) {
                    for(String s:mAttachment){
                        mVideoAttachment.add(s);
                    }
                }
            }
            // The video stage always ends the chain by sending the audit request, whether or not
            // any video URLs came back.
            loadData(API.AUDIT_SIDE, true);
            mIsUploadVideo=false;
        }
    }
}

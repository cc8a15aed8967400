/*
 * Shows one concrete-pouring record to a reviewer and lets them pass or reject it. On start it
 * reads the record id and status from the launching intent and builds the views. It then runs
 * three requests in a chain: basic info, then detail info, then the check-item list. Each success
 * starts the next request, and any failure puts the status layout into a failed state. Tabs switch
 * among four detail panels, and the attachment grids open a browser activity. Rejecting opens a
 * dialog that collects a reason and up to nine files; photos are uploaded first, then videos, and
 * only then is the audit request sent, after which a refresh event is posted and the screen
 * closes.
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
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideConcretePouringDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideConcretePouringDetailInfo;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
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
 * Puts all of the screen's listeners in one class. Requests go through loadData, initParams fills
 * the fields for the API named in its param, and disposeResult handles the reply text, treating
 * null as a failed request. The upload helpers compressPhoto, uploadFiles, showUploadMenuDialog
 * and mAttachment come from UploadPhotoBaseActivity.
 */
public class SideConcretePouringDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,SelectPhotoAdapter.OnSelectPhotoListener {
    private StatusLayout mStatusLayout;
    /**
     * Record id, sent as "id" with every request. It stays 0 when the intent carries no extras.
     */
    private long mSideId;
    /**
     * Record status from the intent. Together with the user type it decides whether the bottom
     * agree/reject bar is shown.
     */
    private int mSideStatus;
    /**
     * Body of the last successful basic-info reply. The staff row reads its track link, so that
     * row does nothing until this reply has arrived.
     */
    private SideBasicInfo mSideBasicInfo;
    private SideConcretePouringDetailInfo mSideDetailInfo;
    private View mLlBottom;

    /**
     * Fade animations for the photo overlay background; initView sets both to 500 ms.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * One PhotoView per picture in the overlay. browsePhotos rebuilds it, and the pager adapter
     * and back press read it by page index.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Index of the overlay page the reviewer is on; back press closes the view at this index.
     */
    private int currentPos;
    private Map<Integer, Info> infoMap;////每页对应的info
    /**
     * Info that the visible overlay page animates back to when it is closed.
     */
    private Info infoTo;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent;
    private View mBg;


    // 基本信息
    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private TextView mTvStaff;
    private TextView mTvTime;
    private ImageView mImgMapFlag; // 地图图片标识

    // tab切换
    private RadioGroup mRgTab;
    private View mLlConstructionProcess; // 施工过程
    private View mLlSupervisionWork; // 监理工作
    private View mLlRecordData; // 记录数据
    private View mLlFindIssues; // 发现问题

    // 施工过程
    private TextView mTvManagerCnt;
    private TextView mTvConstructorCnt;
    private TextView mTvConcreteSupplyMode;
    private TextView mTvMechanicalEquipment;
    private TextView mTvConcreteVibrating;
    private TextView mTvPouringStartTime;
    private TextView mTvPouringEndTime;
    private NoScrollGridView mGvCheckItem;
    private NoScrollGridView mGvPhoto;
    /**
     * Ids of the check items ticked in this record, taken from the detail reply. They are applied
     * only when the check-item list arrives, which is why the detail request has to finish first.
     */
    private long[] mCheckedItems;
    private List<SelectType> mCheckItemList;
    private CheckItemAdapter mCheckItemAdapter;
    private PhotoAdapter mPhotoAdapter;
    private String[] mPhotoArray; // 施工过程-附件

    // 监理工作
    private TextView mTvWorkBrief;

    // 记录数据
    private TextView mTvSlump;
    private TextView mTvConcreteStrengthGrade;
    private TextView mTvDesignConcreteSquare;
    private TextView mTvActualConcreteSquare;
    private TextView mTvTestPiece;

    // 发现问题
    private TextView mTvIssues;
    private TextView mTvOpinion;

    // 底部操作
    private int mAuditStatus;

    private EditText back_reason;
    private NoScrollGridView back_gridView;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Paths picked in the reject dialog plus the "image_add_url" placeholder. The placeholder is
     * appended at the end while the list holds fewer than nine entries, and a new list is built
     * each time the dialog opens.
     */
    private List<String> mImagePathList;
    /**
     * Mirrors the reject reason text box; sent only when it is non-empty.
     */
    private String mBackReason;
    private LinearLayout ll_reason;
    private TextView tv_reason;
    private LinearLayout ll_reason_pic;
    private NoScrollGridView reason_gridView;
    /**
     * URLs of images from an earlier rejection, copied from the detail reply. They back the reason
     * grid and its clicks.
     */
    private String[] mRejectImgArray;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_concrete_pouring_detail;
    }

    /**
     * Order matters: the extras must be read before initView runs, because initView uses
     * mSideStatus to decide whether the bottom bar is visible.
     */
    @Override
    protected void init() {
        loadExtraData();

        initView();
        setListener();
        // Starts the chain. disposeResult requests SIDE_DETAIL_INFO and then CHECK_ITEM, each only
        // after the previous step reports success.
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * Reads "side_id" and "side_status". With no extras both stay 0, so the bottom bar stays
     * hidden and the requests use id 0.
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
        // The layout stays in LOADING until CHECK_ITEM succeeds or a step in the chain fails.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);


        // 顶部说明信息
        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);
        mTvStaff = (TextView) findViewById(R.id.side_record_tv_staff);
        mTvTime = (TextView) findViewById(R.id.side_record_tv_time);
        mImgMapFlag = (ImageView) findViewById(R.id.side_record_img_map_icon);

        // tab切换
        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);
        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        // Example: a user of type 1 opening a record with status 2 sees the agree and reject
        // buttons. Every other combination removes the bar with GONE.
        mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        // 施工过程
        mTvManagerCnt = (TextView) findViewById(R.id.side_concrete_pouring_tv_manager_cnt);
        mTvConstructorCnt = (TextView) findViewById(R.id.side_concrete_pouring_tv_constructor_cnt);
        mTvConcreteSupplyMode = (TextView) findViewById(R.id.side_concrete_pouring_tv_concrete_supply_mode);
        mTvMechanicalEquipment = (TextView) findViewById(R.id.side_concrete_pouring_tv_mechanical_equipment);
        mTvConcreteVibrating = (TextView) findViewById(R.id.side_concrete_pouring_tv_concrete_vibrating);
        mTvPouringStartTime = (TextView) findViewById(R.id.side_concrete_pouring_tv_pouring_start_time);
        mTvPouringEndTime = (TextView) findViewById(R.id.side_concrete_pouring_tv_pouring_end_time);
        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_concrete_pouring_gv_check_item);
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_concrete_pouring_gv_photo);
        mGvPhoto.setFocusable(false);

        // 监理工作
        mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);

        // 记录数据
        mTvSlump = (TextView) findViewById(R.id.side_concrete_pouring_tv_slump);
        mTvConcreteStrengthGrade = (TextView) findViewById(R.id.side_concrete_pouring_tv_concrete_strength_grade);
        mTvDesignConcreteSquare = (TextView) findViewById(R.id.side_concrete_pouring_tv_design_concrete_square);
        mTvActualConcreteSquare = (TextView) findViewById(R.id.side_concrete_pouring_tv_actual_concrete_square);
        mTvTestPiece = (TextView) findViewById(R.id.side_concrete_pouring_tv_test_piece);

        // 发现问题
        mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
        mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

        //viewpager
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // The page gap is 15 dp converted to pixels; at density 3.0 that is 45 px.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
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

        // The reason grid shares onItemClick with the construction photo grid; that method tells
        // the two apart by comparing the parent view.
        reason_gridView.setOnItemClickListener(this);


    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back, // 返回
                R.id.side_record_ll_staff, // 跳转监理人员定位轨迹
                R.id.side_record_ll_reject, // 驳回
                R.id.side_record_ll_agree}; // 同意
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        // Page events are registered on the indicator, not directly on the pager.
        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mGvPhoto.setOnItemClickListener(this);
        mIndicator.setOnPageChangeListener(this);
    }

    /**
     * Reject and agree only record the chosen status and call auditSide; the request itself goes
     * out later, from a confirm button or the end of an upload.
     */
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
                // The track dialog opens only when basic info has loaded and its link is
                // non-empty.
                String link = mSideBasicInfo != null ? mSideBasicInfo.getLink() : null;
                if (!TextUtils.isEmpty(link)) {
                    showLocWebDialog(link);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fits the track dialog to the full display width and half the display height plus 260 px,
     * anchored at the bottom. For example, a display 1920 px tall gives a dialog 1220 px tall.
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
     * Agree asks for confirmation and sends AUDIT_SIDE only on the right button. Reject goes
     * through the reason dialog, which either uploads files first or submits directly.
     */
    private void auditSide() {
        if (mAuditStatus == 4) {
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

    private void showBackDialog() {
        View bView = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);

        // Held in a final local so the cancel and submit handlers can dismiss it.
        final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(bView).show();
        back_reason = (EditText) bView.findViewById(R.id.back_reason);
        back_gridView = (NoScrollGridView) bView.findViewById(R.id.back_gridView);
        // A fresh list holding only the placeholder, so files picked in a cancelled dialog are not
        // carried into the next one.
        mImagePathList = new ArrayList<>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        back_gridView.setAdapter(mSelectPhotoAdapter);
        back_gridView.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);

        // Cleared so text from an earlier dialog is never sent. The watcher then keeps it equal to
        // the box contents after every change.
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

        LinearLayout cancel = (LinearLayout) bView.findViewById(R.id.cancel);
        LinearLayout to_back = (LinearLayout) bView.findViewById(R.id.to_back);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        to_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the upload or submit begins.
                dialog.dismiss();
                // 上传所有图片

                if(mImagePathList.size()>1){
                    // A size above 1 means at least one real file is present besides the
                    // placeholder; a full list of nine real files has no placeholder and also
                    // passes. Both attachment lists are reset so URLs from a previous submit are
                    // not sent again.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();

                    // Works on a copy without the placeholder so that the placeholder is not
                    // sorted into the photo list.
                    List<String> dumpImagePaths = new ArrayList<String>();
                    dumpImagePaths.addAll(mImagePathList);
                    if (dumpImagePaths.contains("image_add_url")) {
                        dumpImagePaths.remove("image_add_url");
                    }

                    // Paths ending in ".mp4" are treated as videos and every other path as a
                    // photo. Example: [a.jpg, b.mp4, image_add_url] gives photoPaths [a.jpg] and
                    // videoPaths [b.mp4].
                    photoPaths = new ArrayList<String>();
                    videoPaths = new ArrayList<String>();
                    for (String str : dumpImagePaths) {
                        if (str.endsWith(".mp4")) {
                            videoPaths.add(str);
                        } else {
                            photoPaths.add(str);
                        }
                    }

                    // Photos are uploaded first, starting at index 0, and the flag tells
                    // onFinishUpload which list the results belong to. When there are only videos,
                    // the upload starts directly at the video stage.
                    if (photoPaths.size() > 0) {
                        mIsUploadPhoto = true;
                        compressPhoto(0,photoPaths);
                    } else if (videoPaths.size() > 0) {
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                }else{
                    // With no files picked, the attachment lists are emptied so initParams adds no
                    // reject_img, and the audit is submitted immediately.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.AUDIT_SIDE, true);
                }


            }
        });
    }

    /**
     * Hides all four panels before showing the one that was picked; a checked id outside these
     * four cases leaves every panel hidden.
     */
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
        // Compares the parent view to find which grid was tapped, then looks up the position in
        // that grid's own URL array.
        if (parent == mGvPhoto)
            getUrl(position, mPhotoArray);
        else if (parent == reason_gridView)
            getUrl(position, mRejectImgArray);

    }

    /**
     * Packs every URL into one JSON array string and sends it to AttaBrowserActivity with the
     * tapped index. For example, tapping the second of three pictures sends a three-element array
     * with position 1.
     */
    private void getUrl(int position, String[] mAttachmentArray) {
        JSONArray json_arr = new JSONArray();
        for (String str : mAttachmentArray) {
            json_arr.add(str);
        }
        Bundle extras = new Bundle();
        extras.putString("data", json_arr.toJSONString());
        extras.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, extras);
    }

    /**
     * Every request carries the user id, auth token and record id. AUDIT_SIDE also adds the
     * status, and for a rejection it adds the reason when typed plus any uploaded URLs.
     */
    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mSideId);

        switch (param.getApi()) {
            case AUDIT_SIDE:
                // An agree (status 3) sends only the status; the reject-only fields are skipped.
                if (mAuditStatus == 4) {
                    if (!TextUtils.isEmpty(mBackReason)) {
                        param.addParam("reject_reasons", mBackReason);
                    }

                    // Video URLs are appended after the photo URLs and sent together as
                    // reject_img. They are sent only when this submit collected any URLs.
                    List<String> rejectImg = new ArrayList<>(mPhotoAttachment);
                    rejectImg.addAll(mVideoAttachment);
                    if (!rejectImg.isEmpty()) {
                        param.addParam("reject_img", rejectImg);
                    }

                }

                // The status is added for both outcomes, after any reject fields.
                param.addParam("status", mAuditStatus);

                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null reply means the request failed. While page content is still loading, the whole
        // layout switches to its failed state. Once CHECK_ITEM has cleared the load-content flag,
        // a failure such as a failed audit shows only a toast.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) { // 加载内容出错
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else { // 否则, 刷新或操作出错
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case AUDIT_SIDE:
                    // The server message is always shown. Only on success is SideRefreshEvent
                    // posted on the default EventBus and the screen closed, so a failed audit
                    // keeps the reviewer here.
                    Result resultAuditSide = fromJson(result, Result.class);
                    showToast(resultAuditSide.getMsg());
                    if (resultAuditSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());
                        finish();
                    }
                    break;
                case SIDE_BASIC_INFO:
                    ResultSideBasicInfo resultSideBasicInfo = fromJson(result, ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        if (mSideBasicInfo != null) {
                            setBasicInfo();
                        }
                        // The detail request starts whenever the reply reports success, even if
                        // its body is null and the header is left empty.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO:
                    ResultSideConcretePouringDetailInfo resultSideDetailInfo = fromJson(result, ResultSideConcretePouringDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null) {
                            setDetailInfo();
                        }
                        // The check-item list comes last because its adapter needs mCheckedItems,
                        // which setDetailInfo assigns.
                        loadData(API.CHECK_ITEM, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case CHECK_ITEM:
                    ResultSelectType resultCheckItem = fromJson(result, ResultSelectType.class);
                    if (resultCheckItem.isSuccess()) {
                        mCheckItemList = resultCheckItem.getBody();
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        // The adapter receives the ticked ids with checking disabled, so the grid
                        // shows this record's choices rather than editing them.
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mCheckItemAdapter.setCheckEnable(false);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the load-content flag marks the page as loaded, so later null
                        // replies take the toast branch instead of replacing the content.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the basic reply into the header rows and loads the map image into its icon.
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
     * Fills the four tab panels. It also stores the checked ids and photo URLs that the check-item
     * step and the grid clicks read later.
     */
    private void setDetailInfo() {
        mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mTvConcreteSupplyMode.setText(mSideDetailInfo.getConcreteSupplyName());
        mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        mTvConcreteVibrating.setText(mSideDetailInfo.getConVibratingName());
        mTvPouringStartTime.setText(mSideDetailInfo.getStartTime());
        mTvPouringEndTime.setText(mSideDetailInfo.getEndTime());

        mCheckedItems = mSideDetailInfo.getCheckItem();
        mPhotoArray = mSideDetailInfo.getImages();
        mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
        mGvPhoto.setAdapter(mPhotoAdapter);

        mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());

        mTvSlump.setText(mSideDetailInfo.getSlump());
        mTvConcreteStrengthGrade.setText(mSideDetailInfo.getConcreteStrengthGrade());
        mTvDesignConcreteSquare.setText(mSideDetailInfo.getDesignConcreteSquare());
        mTvActualConcreteSquare.setText(mSideDetailInfo.getActualConcreteSquare());
        mTvTestPiece.setText(mSideDetailInfo.getTestPiece());

        mTvIssues.setText(mSideDetailInfo.getFindQuestion());
        mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        // The reason row is shown only when the record carries a reject reason; otherwise it keeps
        // its layout default.
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // The reject image list is copied into an array because PhotoAdapter and getUrl take
            // arrays. For example, two URLs give a two-element array in the same order.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }

            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    /**
     * When connectivity changes, the page is marked as loading content again and shows LOADING or
     * NETWORK_DISCONNECT. The whole chain restarts only when the connection is back.
     */
    @Override
    protected void showNetworkConnection(boolean connection) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connection ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (connection) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    /**
     * Reload restarts the chain from basic info, with the load-content flag set so that failures
     * show in the layout.
     */
    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }


    /**
     * Builds the full-screen overlay: one PhotoView per picture, each of which closes on tap by
     * fading the background and animating back to infoTo before hiding mParent. pics must hold at
     * least one entry, because the first view is animated in from info.
     */
    private void browsePhotos(final Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView temp = new PhotoView(this);
            temp.enable();
            ImageLoaderUtil.display(pic, temp);
            temp.setScaleType(ImageView.ScaleType.FIT_CENTER);
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    temp.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(temp);
        }
        // Only the first view animates in, because the pager is set to page 0 below.
        viewContainer.get(0).animaFrom(infoTo);
        // The adapter adds and removes the prebuilt views from viewContainer instead of creating
        // new ones, and its count equals the number of pictures.
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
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
        // The indicator is attached after the adapter is set, so it reads the final page count.
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Tracks the selected page so that a back press closes the matching view toward that page's
     * Info from infoMap.
     */
    @Override
    public void onPageSelected(int i) {
        currentPos = i;
        infoTo = infoMap.get(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * While the overlay is showing, back closes it with the same fade and animation as a tap;
     * otherwise back finishes the screen.
     */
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

    /**
     * Stage flags: the photo flag is set while photos upload and the video flag while videos
     * upload. onFinishUpload reads them to decide where mAttachment's URLs go and what happens
     * next.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;

    /**
     * URLs returned by the photo and video stages, which initParams joins into reject_img.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();
    /**
     * Local paths split by suffix in the reject dialog. The size of videoPaths also tells
     * onFinishUpload whether a video stage follows the photos.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Tapping the add tile in the reject grid opens the upload menu.
     */
    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    /**
     * Only RESULT_OK replies are handled, and each request code appends one or more paths to
     * mImagePathList.
     */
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
                case RequestCode.SSP_VIDEO: // 拍摄视频
                    addCaptureVideo(data);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Handles only result code 100. The placeholder is removed, new paths are added while skipping
     * duplicates, and the placeholder is put back if there is room.
     */
    private void addSelectPhoto(Intent data) {
        int code = data.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> selectImagePaths = data.getStringArrayListExtra("select_photo_path");
            boolean needRefresh = false;
            for (String path : selectImagePaths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                // Example: with seven files picked and three new ones chosen, two are added to
                // reach nine; the third hits the cap, shows the toast and stops the loop.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                needRefresh = true;
            }
            // Nine real files leave no room, so the add tile disappears.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // The grid refreshes only when at least one path was actually added.
            if (needRefresh) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

/**
 * A ".mp4" capture is compressed into a new file under F.imagesFolder, with a progress dialog
 * shown during compression, and only the compressed path is added on success. Any other non-empty
 * path is added unchanged.
 */
private void addCaptureVideo(Intent data) {
    String takePath = data.getStringExtra("take_path");
    if (!TextUtils.isEmpty(takePath) && takePath.endsWith(".mp4")) {
        // The file name comes from the current time in yyyyMMdd_HHmmss form with a VID_ prefix.
        final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        VideoCompress.compressVideoLow(takePath, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                initUploadProgressDialog();
            }

            @Override
            public void onSuccess() {
                // The placeholder is removed and re-appended after the new path so that it stays
                // the last entry.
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
                // On failure only the dialog closes; the list is untouched and keeps its
                // placeholder.
                mUploadProgressDialog.dismiss();
            }

            @Override
            public void onProgress(float percent) {
                // The fractional percent is truncated to a whole number for the dialog.
                mUploadProgressDialog.setProgress((int) percent);
            }
        });
    } else if (!TextUtils.isEmpty(takePath)) {
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(takePath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }
}

    /**
     * 拍摄照片
     **/
    private void addCapturePhoto(Intent data) {
        // Null data or null extras are ignored. Otherwise the "img" extra is added before the
        // placeholder is restored.
        if (data != null) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(extra.getString("img"));

                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onSelectPhotoDelete(int position) {
        // Example: deleting one file from a full list of nine real files leaves eight, so the
        // placeholder is appended again and the add tile returns.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }


    /**
     * This cap of nine applies to the list including the placeholder, so eight real files still
     * show an add tile and nine show none.
     */
    @Override
    protected int getMaxPhotoNum() {
        return 9;
    }
    /**
     * Runs at the end of an upload stage and routes mAttachment by the stage flags. After photos
     * it either starts the video stage or submits; after videos it submits.
     */
    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            // Photo stage: the returned URLs are collected into mPhotoAttachment.
            if(mAttachment != null && mAttachment.length > 0) {
                for(String s : mAttachment){
                    mPhotoAttachment.add(s);
                }
            }
            // 照片上传完毕 如果有视频，上传视频  否则 上传其他
            if (videoPaths != null && videoPaths.size() > 0) {
                // The video flag is set before the video upload starts, so the next call to this
                // method routes its URLs as videos.
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.AUDIT_SIDE, true);
            }
            // The photo flag is cleared after routing so the next call falls through to the video
            // branch.
            mIsUploadPhoto = false;
        }  else if  (mIsUploadVideo){
            // Video stage: the returned URLs are collected into mVideoAttachment, then the audit
            // is submitted.
            if(mAttachment != null && mAttachment.length > 0) {
                for(String s : mAttachment){
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.AUDIT_SIDE, true);
            mIsUploadVideo = false;

        }


    }
}

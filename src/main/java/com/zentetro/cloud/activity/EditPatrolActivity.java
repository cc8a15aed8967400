/*
 * Android screen for editing an existing patrol record. It loads the record by id from the server,
 * or from the local patrol database through showNetworkConnection when there is no connection, and
 * copies it into the form in setContent. The user can pick a company, then three nested project
 * levels, several patrol types and a time, and can attach photos or videos. On submit the form is
 * checked and confirmed, then local photos are uploaded, then local videos, and the returned
 * attachments go out with the EDIT_PATROL request; success posts a refresh event and closes the
 * screen. mSortType and mNeedShowDialog are shared by the click handlers, the dialog callbacks and
 * disposeResult, and they decide which list a reply fills and whether a picker opens once its list
 * arrives.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.PatrolDetailDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.PatrolHelpDialog;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.PatrolDetail;
import com.zentetro.cloud.model.PatrolRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultPatrolDetail;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, grid item clicks, the single- and multi-select
 * dialogs, the add-photo and delete callbacks of the photo adapter, and the reload button of the
 * status layout.
 */
public class EditPatrolActivity extends UploadPhotoBaseActivity implements
        View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener,
        OnSelectTypeListener, OnSelectMultiTypeListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {
    /**
     * Wraps mImagePathList; every change to that list is followed by notifyDataSetChanged on this
     * adapter.
     */
    private SelectPhotoAdapter mSelectPhotoAdapter;

    /**
     * Read from the "patrol_id" extra and left at 0 when the intent has no extras; it is sent as
     * "id" with PATROL_DETAIL and EDIT_PATROL and is the key for the local database lookup.
     */
    private long mPatrolId;
    /**
     * The record last read from the server or the database; setContent copies it into the views
     * and the selection fields.
     */
    private PatrolDetail mPatrolDetail;
    private TextView mTvProject;
    private TextView mTvTime;
    private TextView mTvStaff;
    private TextView mTvCompany;
    private TextView mTvUnitProject;
    private TextView mTvDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvType;
    private EditText mEtRange;
    private EditText mEtSituation;
    private EditText mEtConstruction;
    private EditText mEtIssue;
    private EditText mEtOpinion;
    /**
     * Ticks from the last multi-select, handed back to the dialog so it reopens with the same
     * boxes checked; null until the first pick.
     */
    private boolean[] mTypeChecked;

    /**
     * Grid entries: entries containing "http" are already on the server, the rest are local files,
     * and the marker "image_add_url" is appended while there is room for more.
     */
    private List<String> mImagePathList;

    private String mTime;
    private List<SelectType> mPatrolMemberList;
    private boolean[] mStaffChecked;
    private List<SelectType> mCompanyList;
    private List<SelectType> mUnitProjectList;
    private List<SelectType> mDivisionalProjectList;
    private List<SelectType> mSubProjectList;
    /**
     * mTypeList holds every patrol type from PATROL_TYPE; mPatrolTypeList holds only the ones
     * ticked, in list order.
     */
    private List<SelectType> mTypeList;
    private List<SelectType> mPatrolTypeList;
    private String mStaff;
    /**
     * Selection chain: each level can be picked only after its parent, and picking a different
     * parent clears everything below it.
     */
    private SelectType mSelectedCompany;
    private SelectType mSelectedUnitProject;
    private SelectType mSelectedDivisionalProject;
    private SelectType mSelectedSubProject;
    /**
     * Ticked type names joined by "、"; an empty value blocks submission.
     */
    private String mType;
    /**
     * Type ids sent as patrol_type; taken from the loaded record and rebuilt from mPatrolTypeList
     * at submit time when the user has used the type dialog.
     */
    private long[] mPatrolType;
    private String mRange;
    private String mSituation;
    private String mOpinion;
    private String mConstruction;
    private String mIssue;

    /**
     * Level sent with PATROL_NAME: 1 for unit, 2 for divisional, 3 for sub project.
     */
    private int mLevel;
    /**
     * Which picker is active; it routes onSelectType, onSelectMultiType and the PATROL_NAME reply
     * to the matching list and selection.
     */
    private SortType mSortType;
    private NoScrollGridView mGvPhoto;

    private PatrolDetailDao patrolDetailDao;
    /**
     * Set when a picker is tapped before its list has loaded, so disposeResult opens the dialog
     * when the reply arrives and then clears the flag.
     */
    private boolean mNeedShowDialog;
    private StatusLayout mStatusLayout;
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView;
    /**
     * Reject image URLs from the loaded record, used both by the reason grid adapter and by
     * getUrl.
     */
    private String[] mRejectImgArray;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * mParent is the full-screen photo viewer shown by browsePhotos; mBg is its background, faded
     * out when the viewer closes.
     */
    private View mParent;
    private View mBg;

    /**
     * Fades of 500 ms each, set in initView; out runs on mBg whenever the photo viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0F, 1.0F);
    AlphaAnimation out = new AlphaAnimation(1.0F, 0.0F);
    /**
     * One PhotoView per browsed picture; the pager adapter hands these same views out as its
     * pages.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_edit_patrol;
    }

    @Override
    protected void init() {
        patrolDetailDao = SCApplication.patrolDetailDao;
        loadExtraData();
        initView();
        setListener();
        // The company list, type list and record are fetched only when online; the offline path
        // runs through showNetworkConnection and loadLocalData.
        if (NetworkUtil.isNetworkConnected(this)) {
            loadData(API.PROJECT_COMPANY, false);
            loadData(API.PATROL_TYPE, false);
            loadData(API.PATROL_DETAIL, false);
        }
    }

    /*
     * 本地化
     */
    private void loadLocalData() {
        try {
            // Cached copy stored earlier from a PATROL_DETAIL reply.
            mPatrolDetail = patrolDetailDao.queryPatrol(mPatrolId);
            if (mPatrolDetail != null) {
                //将附件Json 对象 转为 数组
                String strAtta = mPatrolDetail.getStrAttachment();
                // The database keeps attachments as JSON text, while setContent reads the array,
                // so the text is parsed back into an Attachment array first.
                if (strAtta != null && !strAtta.equals("")) {
                    List<Attachment> attachmentList = JSON.parseArray(strAtta, Attachment.class);
                    if (attachmentList.size() > 0) {
                        Attachment[] attachments = new Attachment[attachmentList.size()];
                        for (int i = 0; i < attachmentList.size(); i++) {
                            attachments[i] = attachmentList.get(i);
                        }
                        mPatrolDetail.setAttachment(attachments);
                    }
                }

                setContent();
                mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
            } else {
                mStatusLayout.updateStatus(LayoutStatus.NETWORK_DISCONNECT);
            }
            // With load-content off, later failed requests show a toast in disposeResult instead
            // of replacing the screen with the failed state.
            mStatusLayout.setLoadContent(false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPatrolId = bundle.getLong("patrol_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.edit_patrol_status_layout);
        // Stays LOADING until the record arrives or the offline path sets another state.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvProject = (TextView) findViewById(R.id.edit_patrol_tv_project);
        mTvProject.setText(Config.selectedProject.getProjectName());

        // mTime is what is sent as patrol_time. It defaults to today's date until setContent puts
        // the stored time in, and the time dialog replaces it with date plus hour and minute.
        mTime = TimeUtil.getTimeByFormat(Calendar.getInstance().getTime(), TimeUtil.DATE_FORMAT_YMD_);
        mTvTime = (TextView) findViewById(R.id.edit_patrol_tv_time);
        mTvTime.setText(mTime);
        mTvStaff = (TextView) findViewById(R.id.edit_patrol_tv_staff);
        mTvStaff.setText(F.mUser.getNickName());
        mTvCompany = (TextView) findViewById(R.id.edit_patrol_tv_company);
        mTvUnitProject = (TextView) findViewById(R.id.edit_patrol_tv_unit_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.edit_patrol_tv_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.edit_patrol_tv_sub_project);
        mTvType = (TextView) findViewById(R.id.edit_patrol_tv_type);

        mEtRange = (EditText) findViewById(R.id.edit_patrol_et_range);
        mEtSituation = (EditText) findViewById(R.id.edit_patrol_et_situation);
        mEtConstruction = (EditText) findViewById(R.id.edit_patrol_et_construction);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.edit_patrol_gv_photo);
        mImagePathList = new ArrayList<>();
        // Marker entry for the add slot; submit and upload code strip it before using the paths.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtIssue = (EditText) findViewById(R.id.edit_patrol_et_issue);
        mEtOpinion = (EditText) findViewById(R.id.edit_patrol_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        float density = getResources().getDisplayMetrics().density;
        // Page gap of 15 dp in pixels; at density 2.0 this is 30 px.
        mPhotoPager.setPageMargin((int) (15 * density));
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
        // Both grids share this activity as item listener, and onItemClick tells them apart by the
        // parent view.
        reason_gridView.setOnItemClickListener(this);

    }

    private void setListener() {
        int[] etResIds = {R.id.edit_patrol_et_range, R.id.edit_patrol_et_situation,
                R.id.edit_patrol_et_construction, R.id.edit_patrol_et_issue, R.id.edit_patrol_et_opinion};
        for (int etId : etResIds) {
            // Makes each text field focusable at the moment it is touched; returning false leaves
            // the touch to the EditText itself, so the cursor and keyboard still work.
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        int[] resIds = {R.id.ab_btn_back, R.id.edit_patrol_ll_time, R.id.edit_patrol_ll_company,
                R.id.edit_patrol_ll_unit_project, R.id.edit_patrol_ll_divisional_project,
                R.id.edit_patrol_ll_sub_project, R.id.edit_patrol_ll_type,
                R.id.edit_patrol_btn_help, R.id.edit_patrol_btn_submit};
        // All these views route into onClick, which switches on the view id.
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any dialog or action so it does not cover it.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.edit_patrol_btn_submit:
                checkBeforeSubmit();
                break;
            case R.id.edit_patrol_ll_time:
                // The picker starts at the current time, and the chosen value replaces mTime in
                // date-plus-hour-and-minute form.
                new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(),
                                TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvTime.setText(mTime);
                    }
                }).show();
                break;
            case R.id.edit_patrol_ll_company:
                mSortType = SortType.COMPANY;
                // No company list yet (the load in init failed or has not returned), so it is
                // fetched and the dialog opens from disposeResult.
                if (mCompanyList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.edit_patrol_ll_unit_project:
                // Each project level needs its parent selected, because initParams sends the
                // parent's id or names with PATROL_NAME.
                if (mSelectedCompany == null) {
                    showToast("请先选择施工单位");
                    break;
                }
                // Level 1 asks for unit projects of the selected company; the cached list is
                // reused until a different company is picked.
                mLevel = 1;
                mSortType = SortType.UNIT_PROJECT;
                if (mUnitProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_NAME, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.edit_patrol_ll_divisional_project:
                if (mSelectedUnitProject == null) {
                    showToast("请先选择单位工程");
                    break;
                }
                mLevel = 2;
                mSortType = SortType.DIVISIONAL_PROJECT;
                if (mDivisionalProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_NAME, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.edit_patrol_ll_sub_project:
                if (mSelectedDivisionalProject == null) {
                    showToast("请先选择分部工程");
                    break;
                }
                mLevel = 3;
                mSortType = SortType.SUB_PROJECT;
                if (mSubProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_NAME, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.edit_patrol_ll_type:
                mSortType = SortType.PATROL_TYPE;
                // Patrol types use the multi-select popup, not the single-select dialog.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_TYPE, false);
                } else {
                    showSelectMultiTypePopup();
                }
                break;
            case R.id.edit_patrol_btn_help:
                showPatrolHelpDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reject images open in the attachment browser; grid items ending in "mp4" play as video;
        // everything else opens in the in-page photo viewer.
        if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        } else {
            String item = mImagePathList.get(position);
            if (item.endsWith("mp4")) {
                Bundle extra = new Bundle();
                extra.putString("video_url", item);
                switchActivity(VideoPlayActivity.class, extra);
            } else {
                // The tapped thumbnail's Info lets the viewer animate from its on-screen position.
                PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
                browsePhotos(p.getInfo(), item);
            }
        }
    }

    private void getUrl(int position, String[] mAttachmentArray) {
        // Passes every reject image URL as one JSON array string plus the tapped index, so the
        // browser can page through them all.
        JSONArray array = new JSONArray();
        for (String str : mAttachmentArray) {
            array.add(str);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    private void showPatrolHelpDialog() {
        PatrolHelpDialog dialog = new PatrolHelpDialog(this);
        dialog.setMessage(R.string.add_patrol_situation_help);
        dialog.setOnHintListener(null);
        dialog.show();
    }

    private void checkBeforeSubmit() {
        // Copies the fields into the members that initParams sends with EDIT_PATROL.
        mRange = mEtRange.getText().toString();
        mSituation = mEtSituation.getText().toString();
        mConstruction = mEtConstruction.getText().toString();
        mIssue = mEtIssue.getText().toString();
        mOpinion = mEtOpinion.getText().toString();

        // Checks run in this order and only the first failure is shown; the three project levels
        // are not required.
        if (mSelectedCompany == null) {
            showToast("请选择建设单位");
        } else if (TextUtils.isEmpty(mRange)) {
            showToast("请输入巡视范围");
        } else if (TextUtils.isEmpty(mType)) {
            showToast("请选择巡视类型");
        } else if (TextUtils.isEmpty(mSituation)) {
            showToast("请输入巡视情况");
        } else if (TextUtils.isEmpty(mConstruction)) {
            showToast("请输入主要施工情况");
        } else if (TextUtils.isEmpty(mIssue)) {
            showToast("请输入发现的问题");
        } else if (TextUtils.isEmpty(mOpinion)) {
            showToast("请输入处理意见");
        } else {
            // mPatrolTypeList is non-null only after the type dialog has been used; otherwise
            // mPatrolType keeps the ids from the loaded record.
            if (mPatrolTypeList != null) {
                mPatrolType = new long[mPatrolTypeList.size()];
                for (int i = 0; i < mPatrolTypeList.size(); i++) {
                    mPatrolType[i] = mPatrolTypeList.get(i).getId();
                }
            }
            // Nothing happens until the user confirms; the left button only closes the dialog.
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // With one entry or fewer the edit is sent at once, and mPhotoAttachment keeps
                    // its earlier value, so while it is still null no images parameter goes out.
                    if (mImagePathList.size() > 1) {
                        // Both attachment lists restart on each submit, so a repeated confirm does
                        // not keep results from an earlier attempt.
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        List<String> paths = new ArrayList<>();
                        for (String path : mImagePathList) {
                            // Entries containing "http" are already uploaded and go straight into
                            // the attachment list; the rest are local files still to be uploaded.
                            if (path.contains("http")) {
                                mPhotoAttachment.add(path);
                            } else {
                                paths.add(path);
                            }
                        }
                        if (paths.contains("image_add_url")) {
                            paths.remove("image_add_url");
                        }
                        photoPaths = new ArrayList<String>();
                        videoPaths = new ArrayList<String>();
                        for (String path : paths) {
                            // Local ".mp4" files are uploaded as videos, all other local files as
                            // photos.
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            } else {
                                photoPaths.add(path);
                            }
                        }
                        // Every entry is already remote, so nothing is uploaded before the edit
                        // request.
                        if (paths.size() == 0) {
                            loadData(API.EDIT_PATROL, true);
                        } else {
                            // Photos are compressed and uploaded first; onFinishUpload then starts
                            // the videos, if any, and only after both sends the edit.
                            if (photoPaths.size() > 0) {
                                mIsUploadPhoto = true;
                                compressPhoto(0, photoPaths);
                            } else if (videoPaths.size() > 0) {
                                mIsUploadVideo = true;
                                uploadFiles(videoPaths);
                            }
                        }
                    } else {
                        loadData(API.EDIT_PATROL, true);
                    }
                }
            });
        }
    }

    /**
     * Fills the dialog from the list and selection that match mSortType; PATROL_TYPE has no case
     * here because it uses showSelectMultiTypePopup.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case COMPANY:
                dialog.setTypes(mCompanyList);
                dialog.setSelectedType(mSelectedCompany);
                break;
            case UNIT_PROJECT:
                dialog.setTypes(mUnitProjectList);
                dialog.setSelectedType(mSelectedUnitProject);
                break;
            case DIVISIONAL_PROJECT:
                dialog.setTypes(mDivisionalProjectList);
                dialog.setSelectedType(mSelectedDivisionalProject);
                break;
            case SUB_PROJECT:
                dialog.setTypes(mSubProjectList);
                dialog.setSelectedType(mSelectedSubProject);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case COMPANY:
                // Picking the same id again keeps the lower levels; a new company clears the three
                // cached lists and selections below it so they are refetched for the new parent.
                if (mSelectedCompany == null || mSelectedCompany.getId() != type.getId()) {
                    mSelectedCompany = type;
                    mTvCompany.setText(type.getName());
                    mUnitProjectList = null;
                    mSelectedUnitProject = null;
                    mTvUnitProject.setText("");
                    mDivisionalProjectList = null;
                    mSelectedDivisionalProject = null;
                    mTvDivisionalProject.setText("");
                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");
                }
                break;
            case UNIT_PROJECT:
                // A new unit project clears the divisional and sub levels; the company stays.
                if (mSelectedUnitProject == null || mSelectedUnitProject.getId() != type.getId()) {
                    mSelectedUnitProject = type;
                    mTvUnitProject.setText(type.getName());
                    mDivisionalProjectList = null;
                    mSelectedDivisionalProject = null;
                    mTvDivisionalProject.setText("");
                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");
                }
                break;
            case DIVISIONAL_PROJECT:
                if (mSelectedDivisionalProject == null || mSelectedDivisionalProject.getId() != type.getId()) {
                    mSelectedDivisionalProject = type;
                    mTvDivisionalProject.setText(type.getName());
                    mSubProjectList = null;
                    mSelectedSubProject = null;
                    mTvSubProject.setText("");
                }
                break;
            case SUB_PROJECT:
                if (mSelectedSubProject == null || mSelectedSubProject.getId() != type.getId()) {
                    mSelectedSubProject = type;
                    mTvSubProject.setText(type.getName());
                }
                break;
        }
    }

    private void showSelectMultiTypePopup() {
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setOnSelectMultiTypeListener(this);
        dialog.setTitle(R.string.select_patrol_type);
        dialog.setTypes(mTypeList);
        dialog.setCheckedStatus(mTypeChecked);
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // Example: ticks [true, false, true] over types A, B, C give mPatrolTypeList [A, C] and
        // mType "A、C"; no ticks give an empty mType, which checkBeforeSubmit rejects.
        StringBuilder sb = new StringBuilder();
        switch (mSortType) {
            case PATROL_TYPE:
                mTypeChecked = checked;
                mPatrolTypeList = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        mPatrolTypeList.add(mTypeList.get(i));
                        sb.append(mTypeList.get(i).getName() + "、");
                    }
                }
                // Drops the trailing separator added after the last name.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                mType = sb.toString();
                mTvType.setText(mType);
                break;
        }
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pick and capture results are ignored.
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

    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The marker is removed before appending, so when it is added back it sits last.
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                // The marker returns only while the list is below 9 entries, so a ninth real item
                // leaves no add slot.
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addSelectPhoto(Intent intent) {
        // Any result whose "select_photo_code" is not 100 is ignored.
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code != 100) {
            return;
        }
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        List<String> paths = intent.getStringArrayListExtra("select_photo_path");
        boolean hasUpdate = false;
        // Already-listed paths are skipped; example: with 7 items (marker removed) and 4 new
        // paths, two are added, the third finds 9 entries, shows the limit toast and stops.
        for (String path : paths) {
            if (!mImagePathList.contains(path)) {
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
        }
        if (mImagePathList.size() < getMaxPhotoNum()
                && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        // The grid redraws only when something was added.
        if (hasUpdate) {
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The compressed copy gets a new name from the current time, e.g. VID_ followed by
            // date and time with a ".mp4" ending.
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // Only the compressed file is listed, not the captured one.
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
                    // Percent is cut to an int, so 42.7 shows as 42.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum()
                    && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // Removing any entry, the marker included, frees a slot, so the marker is re-added when
        // missing; a full list of 9 becomes 8 items plus the marker.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum()
                && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Grid limit, the marker included while it is present.
        return 9;
    }

    /**
     * Upload state shared by checkBeforeSubmit, onFinishUpload and initParams: the flags say which
     * stage of the photo-then-video chain has just finished.
     */
    private List<String> mPhotoAttachment;
    private List<String> mVideoAttachment = new ArrayList<>();
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();

    @Override
    protected void onFinishUpload() {
        // After the photo stage the mAttachment results are added to the photo list, then the
        // videos are uploaded or, when there are none, the edit is sent.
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
                loadData(API.EDIT_PATROL, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.EDIT_PATROL, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user, token and selected project.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            // Example: level 3 sends company_id, level 3, f_name with the unit project name and
            // s_name with the divisional project name; level 1 sends only company_id and level.
            case PATROL_NAME:
                param.addParam("company_id", mSelectedCompany.getId());
                param.addParam("level", mLevel);
                if (mLevel == 2 || mLevel == 3) {
                    param.addParam("f_name", mSelectedUnitProject.getName());
                }
                if (mLevel == 3) {
                    param.addParam("s_name", mSelectedDivisionalProject.getName());
                }
                break;
            case PATROL_DETAIL:
                param.addParam("id", mPatrolId);
                break;
            case EDIT_PATROL:
                // Coordinates come from fields outside this class and are sent with every edit.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mPatrolId);
                param.addParam("patrol_range", mRange);
                param.addParam("patrol_time", mTime);
                param.addParam("patrol_type", mPatrolType);
                param.addParam("result", mSituation);
                param.addParam("construction", mConstruction);
                param.addParam("problem", mIssue);
                param.addParam("opinion", mOpinion);
                param.addParam("company_id", mSelectedCompany.getId());
                // The project levels go only when picked here; otherwise the saved ones stay.
                if (mSelectedUnitProject != null) {
                    param.addParam("f_name", mTvUnitProject.getText().toString());
                    param.addParam("s_name", mTvDivisionalProject.getText().toString());
                    param.addParam("l_name", mTvSubProject.getText().toString());
                }
                if (mPhotoAttachment != null) {
                    // Video results are appended after the photos so both go in one "images" list.
                    mPhotoAttachment.addAll(mVideoAttachment);
                }
                if (mPhotoAttachment != null && mPhotoAttachment.size() != 0) {
                    param.addParam("images", mPhotoAttachment);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed: the status layout shows the failure while it
        // is loading the screen, otherwise a toast appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PATROL_NAME:
                    ResultSelectType resultPatrolName = fromJson(response,
                            ResultSelectType.class);
                    if (resultPatrolName.isSuccess()) {
                        // The reply fills the list for the level that was active when the request
                        // was made.
                        switch (mSortType) {
                            case UNIT_PROJECT:
                                mUnitProjectList = resultPatrolName.getBody();
                                break;
                            case DIVISIONAL_PROJECT:
                                mDivisionalProjectList = resultPatrolName.getBody();
                                break;
                            case SUB_PROJECT:
                                mSubProjectList = resultPatrolName.getBody();
                                break;
                        }
                        // Opens the picker only when the user tapped it while the list was
                        // missing.
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PATROL_DETAIL:
                    ResultPatrolDetail resultPatrolDetail = fromJson(response,
                            ResultPatrolDetail.class);
                    if (resultPatrolDetail.isSuccess()) {
                        mPatrolDetail = resultPatrolDetail.getBody();
                        if (mPatrolDetail != null) {
                            try {
                                // The record is saved locally only when no copy exists yet;
                                // attachments are turned into JSON text first because the database
                                // stores them as text.
                                PatrolDetail patrolDetail = patrolDetailDao.queryPatrol(mPatrolId);
                                if (patrolDetail == null) {
                                    if (mPatrolDetail.getAttachment() != null && mPatrolDetail.getAttachment().length > 0) {
                                        mPatrolDetail.setStrAttachment(JSON.toJSONString(mPatrolDetail.getAttachment()));
                                    }
                                    patrolDetailDao.inserPatrol(mPatrolDetail);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        // A failed detail reply replaces the screen with the failed state and its
                        // reload button.
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case EDIT_PATROL:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether or not the save succeeded; on success
                    // other screens get a refresh event and this one closes.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new PatrolRefreshEvent());
                        finish();
                    }
                    break;
                case PROJECT_COMPANY:
                    ResultSelectType resultSelectCompany = fromJson(response,
                            ResultSelectType.class);
                    if (resultSelectCompany.isSuccess()) {
                        mCompanyList = resultSelectCompany.getBody();
                        // The company and type lists are also loaded from init, so the dialog
                        // opens only if that same picker was tapped while waiting.
                        if (mNeedShowDialog && mSortType == SortType.COMPANY) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PATROL_TYPE:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.PATROL_TYPE) {
                            showSelectMultiTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    private void setContent() {
        // The stored time replaces today's date, so an unchanged time is sent back as loaded.
        mTime = mPatrolDetail.getPatrolTime();
        mTvTime.setText(mPatrolDetail.getPatrolTime());

        // The saved company becomes the selection, so submission passes its check without a new
        // pick; the project levels are not restored, so their names are sent only if picked again.
        mSelectedCompany = new SelectType(mPatrolDetail.getCompanyId(),
                mPatrolDetail.getCompanyName());
        mTvCompany.setText(mPatrolDetail.getCompanyName());

        mEtRange.setText(mPatrolDetail.getPatrolRange());

        mType = mPatrolDetail.getPatrolTypeName();
        mPatrolType = mPatrolDetail.getPatrolType();
        mTvType.setText(mType);

        mEtSituation.setText(mPatrolDetail.getResult());
        mEtConstruction.setText(mPatrolDetail.getConstruction());

        // Only attachments of type 1 go into the grid; the list is cleared first so a second load
        // does not duplicate entries.
        mImagePathList.clear();
        Attachment[] attachments = mPatrolDetail.getAttachment();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment.getType() == 1) {
                    mImagePathList.add(attachment.getImg());
                }
            }
        }
        // Adds the add slot when the record has fewer than 9 grid attachments.
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();

        mEtIssue.setText(mPatrolDetail.getProblem());
        mEtOpinion.setText(mPatrolDetail.getOpinion());

        // The reason and reject-image sections stay in their layout state unless the record has a
        // reason or images.
        if (!TextUtils.isEmpty(mPatrolDetail.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mPatrolDetail.getReject_reasons());
        }
        if (mPatrolDetail.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // Copied into an array because both PhotoAdapter and getUrl take a String array.
            mRejectImgArray = new String[mPatrolDetail.getReject_img().size()];
            for (int i = 0; i < mPatrolDetail.getReject_img().size(); i++) {
                mRejectImgArray[i] = mPatrolDetail.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    private Info infoTo;

    /**
     * Builds the viewer pages for the given pictures and opens the overlay, animating from the
     * tapped thumbnail's Info.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // Remote URLs and local files are loaded through different loader calls.
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a page fades the background and animates back to the thumbnail, hiding the
            // overlay when the animation ends.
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

        // Only the first page runs the opening animation; onItemClick passes a single picture.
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
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the prebuilt views from viewContainer, added on demand and removed in
                // destroyItem.
                container.addView(viewContainer.get(position));

                return viewContainer.get(position);
            }

        });
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);

        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the photo viewer is open, back closes it with the same animation instead of
        // leaving the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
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

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // A restored connection reloads the record from the server; a lost one falls back to the
        // cached copy in loadLocalData.
        if (isConnected) {
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
            if (isConnected) {
                loadData(API.PATROL_DETAIL, false);
            }
        } else {
            loadLocalData();
        }

    }

    @Override
    public void onReload() {
        // The reload button reruns only the detail request, with the status layout back in
        // load-content mode so a failure shows on screen.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PATROL_DETAIL, false);
    }
}

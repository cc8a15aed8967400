/*
 * Records a site patrol from a form and either sends it to the server or stores it as a local
 * draft. init binds views, requests company and patrol-type lists when online, then loads cached
 * lists plus either the draft named by the id extra or the last used company, range and types.
 * Picker dialogs call back into onSelectType and onSelectMultiType, which keep the company, unit,
 * divisional and sub project cascade consistent. Online submit compresses and uploads photos, then
 * videos, and onFinishUpload chains to the ADD_PATROL request, whose success deletes local rows,
 * posts a refresh event and closes.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddNoticeDao;
import com.zentetro.cloud.db.dao.AddPatrolDao;
import com.zentetro.cloud.db.dao.PatrolDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.PatrolHelpDialog;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.AddPatrolModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Patrol;
import com.zentetro.cloud.model.PatrolRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.util.PatrolPreferencesUtil;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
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
 * Class Desc：添加巡视
 */
public class AddPatrolActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        SelectPhotoAdapter.OnSelectPhotoListener, CompoundButton.OnCheckedChangeListener, OnSelectTypeListener,
        OnSelectMultiTypeListener, AdapterView.OnItemClickListener {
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
    private NoScrollGridView mGvPhoto;
    /**
     * Paths shown in the grid: local or remote image paths and .mp4 paths, followed by the
     * "image_add_url" marker while fewer than getMaxPhotoNum items exist. SelectPhotoAdapter is
     * given this same list instance, so every change here needs notifyDataSetChanged to reach the
     * grid.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private EditText mEtIssue;
    private EditText mEtOpinion;
    private CheckBox mCbSendNotice;
    private View mLlAddNotice;
    private TextView mTvAddNoticeStatus;
    private TextView mTvAddNoticeClick;

    /**
     * Which picker the last click opened; showSelectTypeDialog, onSelectType and the PATROL_NAME
     * branch of disposeResult all read it to decide which list and selection to touch.
     */
    private SortType mSortType;

    private String mTime;
    private String mStaff;
    /**
     * Null until a company is chosen or restored; the unit-project picker refuses to open while it
     * is null, and its id is sent as company_id.
     */
    private SelectType mSelectedCompany;
    private List<SelectType> mCompanyList;

    /**
     * 1, 2 or 3 for unit, divisional or sub project; sent as level with PATROL_NAME and decides
     * whether f_name and s_name are added.
     */
    private int mLevel;
    /**
     * Set when a picker is clicked before its list is loaded, so disposeResult opens that picker
     * once the list arrives and then clears the flag.
     */
    private boolean mNeedShowDialog;
    /**
     * Each cascade list stays null until fetched; onSelectType sets lower lists back to null when
     * a higher choice changes, so the next click refetches them for the new parent.
     */
    private List<SelectType> mUnitProjectList;
    private SelectType mSelectedUnitProject;
    private List<SelectType> mDivisionalProjectList;
    private SelectType mSelectedDivisionalProject;
    private List<SelectType> mSubProjectList;
    private SelectType mSelectedSubProject;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_patrol;
    }

    @Override
    protected void init() {
        selectTypeDao = SCApplication.selectTypeDao;
        addPatrolDao = SCApplication.addPatrolDao;
        patrolDao = SCApplication.patrolDao;
        addNoticeDao = SCApplication.addNoticeDao;
        loadExtraData();
        initView();
        setListener();
        if (NetworkUtil.isNetworkConnected(AddPatrolActivity.this)) {
            loadData(API.PROJECT_COMPANY, false);
            loadData(API.PATROL_TYPE, false);
        }
        loadLocalData();
    }

    /**
     * id names the AddPatrolModel draft row and long_id the Patrol list row; Bundle.getLong
     * returns 0 for a missing key, and an id of 0 marks a new patrol throughout the class.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("id");
            long_id = bundle.getLong("long_id");
        }
    }

    /**
     * Cached lists come from SelectTypeDao for the current project, type 3 for companies and type
     * 2 for patrol types; disposeResult writes companies back under the same type 3. An existing
     * draft fills the form through setContent, a new patrol is prefilled by readHistory.
     */
    private void loadLocalData() {
        try {
            mCompanyList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 3);
            mTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 2);
            if (id > 0) {
                model = addPatrolDao.queryPatrol(id);
                if (model != null) {
                    setContent();
                }
            } else {
                readHistory();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a stored draft into the form. The company name is looked up in mCompanyList by id, so
     * the label stays blank if the cached list lacks that id while the id itself is still kept.
     */
    private void setContent() {
        mTime = model.getPatrol_time();
        mTvTime.setText(mTime);
        if (mSelectedCompany == null) {
            mSelectedCompany = new SelectType();
        }
        mSelectedCompany.setId(model.getCompany_id());
        for (int i = 0; i < mCompanyList.size(); i++) {
            SelectType selectType = mCompanyList.get(i);
            if (selectType.getId() == mSelectedCompany.getId()) {
                mTvCompany.setText(selectType.getName());
                break;
            }
        }
        mEtRange.setText(model.getPatrol_range());
        StringBuilder type = new StringBuilder();
        // patrol_type_list is the JSON id array saveData writes from mPatrolType; each id is
        // compared as a string with each type's id, e.g. [4,7] checks the types whose ids are 4
        // and 7 and lists their names joined by "、".
        JSONArray jsonArray = JSON.parseArray(model.getPatrol_type_list());
        if (mTypeChecked == null) {
            mTypeChecked = new boolean[mTypeList.size()];
        }
        mPatrolTypeList = new ArrayList<>();
        for (int i = 0; i < mTypeList.size(); i++) {
            SelectType selectType = mTypeList.get(i);
            for (int j = 0; j < jsonArray.size(); j++) {
                if ((selectType.getId() + "").equals(jsonArray.get(j).toString())) {
                    mPatrolTypeList.add(selectType);
                    type.append(selectType.getName() + "、");
                    mTypeChecked[i] = true;
                    break;
                } else {
                    mTypeChecked[i] = false;
                }
            }
        }
        // Drops the separator appended after the last name, so "A、B、" becomes "A、B"; an empty
        // builder is left alone.
        if (type.length() > 0) {
            type.deleteCharAt(type.length() - 1);
        }
        mType = type.toString();
        mTvType.setText(type.toString());
        mEtSituation.setText(model.getResult());
        mEtConstruction.setText(model.getConstruction());
        // Stored paths had the marker removed in saveData, so it is re-added here when fewer than
        // 15 items remain, the same limit as getMaxPhotoNum.
        mImagePathList.clear();
        List<String> pics = JSON.parseArray(model.getPhotoPathsStr(), String.class);
        mImagePathList.addAll(pics);
        if (mImagePathList.size() < 15) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
        mEtIssue.setText(model.getProblem());
        mEtOpinion.setText(model.getOpinion());
        // is_notice is stored as 1 or 0; setting the checkbox also runs onCheckedChanged, which
        // sets mIsNotice and enables the notice row.
        if (model.getIs_notice() == 1) {
            mCbSendNotice.setChecked(true);
        } else {
            mCbSendNotice.setChecked(false);
        }
        // A stored instruction id means a notice was already made for this draft, so the row shows
        // the added state and the view action.
        mInstructionId = model.getInstruction_id();
        if (mInstructionId > 0) {
            mTvAddNoticeStatus.setText("已添加通知指令");
            mTvAddNoticeClick.setText("查看");
        }
    }

    /**
     * Finds the views and sets defaults: the current time in TimeUtil's year-month-day hour-minute
     * format, the project name and the user's nick name. The grid starts with only the marker so
     * the add entry shows on an empty form. The pager, indicator, parent and bg views belong to
     * the full-screen viewer used by browsePhotos.
     */
    private void initView() {
        mTvProject = (TextView) findViewById(R.id.add_patrol_tv_project);
        mTvProject.setText(Config.selectedProject.getProjectName());
        mTime = TimeUtil.getTimeByFormat(Calendar.getInstance().getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
        mTvTime = (TextView) findViewById(R.id.add_patrol_tv_time);
        mTvTime.setText(mTime);
        mTvStaff = (TextView) findViewById(R.id.add_patrol_tv_staff);
        mTvStaff.setText(F.mUser.getNickName());
        mTvCompany = (TextView) findViewById(R.id.add_patrol_tv_company);
        mTvUnitProject = (TextView) findViewById(R.id.add_patrol_tv_unit_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.add_patrol_tv_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.add_patrol_tv_sub_project);
        mTvType = (TextView) findViewById(R.id.add_patrol_tv_type);
        mEtRange = (EditText) findViewById(R.id.add_patrol_et_range);
        mEtSituation = (EditText) findViewById(R.id.add_patrol_et_situation);
        mEtConstruction = (EditText) findViewById(R.id.add_patrol_et_construction);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_patrol_gv_photo);
        mImagePathList = new ArrayList<String>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(AddPatrolActivity.this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mEtIssue = (EditText) findViewById(R.id.add_patrol_et_issue);
        mEtOpinion = (EditText) findViewById(R.id.add_patrol_et_opinion);
        mCbSendNotice = (CheckBox) findViewById(R.id.add_patrol_cb_send_notice);
        mLlAddNotice = findViewById(R.id.add_patrol_ll_add_notice);
        mTvAddNoticeStatus = (TextView) findViewById(R.id.add_patrol_tv_add_notice_status);
        mTvAddNoticeClick = (TextView) findViewById(R.id.add_patrol_tv_add_notice_click);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 15 dp between pages converted to pixels with the screen density, e.g. 45 px at density
        // 3.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The in and out fades each last 500 ms; out is the one played on the viewer background
        // when it closes.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    /**
     * On touch each edit text becomes focusable; returning false leaves the event unconsumed, so
     * the field's own touch handling still places the cursor and opens input.
     */
    private void setListener() {
        for (int etId : new int[]{R.id.add_patrol_et_range, R.id.add_patrol_et_situation,
                R.id.add_patrol_et_construction, R.id.add_patrol_et_issue, R.id.add_patrol_et_opinion}) {
            View editText = findViewById(etId);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
            });
        }
        // The notice row is not in this list; onCheckedChanged attaches or removes its click
        // listener with the checkbox.
        for (int id : new int[]{R.id.ab_btn_back, R.id.add_patrol_ll_time, R.id.add_patrol_ll_company,
                R.id.add_patrol_ll_unit_project, R.id.add_patrol_ll_divisional_project,
                R.id.add_patrol_ll_sub_project, R.id.add_patrol_ll_type, R.id.add_patrol_btn_help, R.id.add_patrol_btn_submit,
                R.id.add_patrol_btn_save}) {
            View view = findViewById(id);
            view.setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mCbSendNotice.setOnCheckedChangeListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImagePathList.get(position);
        if (path.endsWith("mp4")) {
            Bundle bundle = new Bundle();
            bundle.putString("video_url", path);
            switchActivity(VideoPlayActivity.class, bundle);
        } else {
            // The Info taken from the tapped cell's PhotoView is where the viewer's zoom starts
            // and where it returns on close.
            PhotoView photoView = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            Info info = photoView.getInfo();
            browsePhotos(info, path);
        }
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_patrol_ll_time:
                // The picker opens at the current time, not at mTime; the chosen value replaces
                // mTime in the same format initView uses.
                new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvTime.setText(mTime);
                    }
                }).show();
                break;
            case R.id.add_patrol_ll_company:
                // The company list is fetched on demand only if neither the cache nor init's
                // request filled it.
                mSortType = SortType.COMPANY;
                if (mCompanyList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_patrol_ll_unit_project:
                // Cascade rule: each level needs the one above it selected, otherwise a toast
                // names the missing level. A level's list is fetched once per parent choice,
                // because onSelectType clears it when the parent changes.
                if (mSelectedCompany == null) {
                    showToast("请先选择施工单位");
                } else {
                    mLevel = 1;
                    mSortType = SortType.UNIT_PROJECT;
                    if (mUnitProjectList == null) {
                        mNeedShowDialog = true;
                        loadData(API.PATROL_NAME, false);
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            case R.id.add_patrol_ll_divisional_project:
                if (mSelectedUnitProject == null) {
                    showToast("请先选择单位工程");
                } else {
                    mLevel = 2;
                    mSortType = SortType.DIVISIONAL_PROJECT;
                    if (mDivisionalProjectList == null) {
                        mNeedShowDialog = true;
                        loadData(API.PATROL_NAME, false);
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            case R.id.add_patrol_ll_sub_project:
                if (mSelectedDivisionalProject == null) {
                    showToast("请先选择分部工程");
                } else {
                    mLevel = 3;
                    mSortType = SortType.SUB_PROJECT;
                    if (mSubProjectList == null) {
                        mNeedShowDialog = true;
                        loadData(API.PATROL_NAME, false);
                    } else {
                        showSelectTypeDialog();
                    }
                }
                break;
            // Patrol types use the multi-choice popup instead of the single picker; mTypeList null
            // means neither cache nor server has supplied it yet.
            case R.id.add_patrol_ll_type:
                mSortType = SortType.PATROL_TYPE;
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_TYPE, false);
                } else {
                    showSelectMultiTypePopup();
                }
                break;
            case R.id.add_patrol_btn_help:
                showPatrolHelpDialog();
                break;
            // Online with no notice opens a new one; an uploaded notice opens its detail page; a
            // notice not yet uploaded, or any notice while offline, opens the editor with its id,
            // which is 0 when none exists. Results come back on ADD_NOTICE.
            case R.id.add_patrol_ll_add_notice:
                if (NetworkUtil.isNetworkConnected(this)) {
                    if (mInstructionId == 0) {
                        switchActivityForResult(AddNoticeActivity.class, RequestCode.ADD_NOTICE, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("notice_id", mInstructionId);
                        if (isUpNotice) {
                            switchActivity(NoticeDetailActivity.class, bundle);
                        } else {
                            switchActivityForResult(AddNoticeActivity.class, RequestCode.ADD_NOTICE, bundle);
                        }
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("notice_id", mInstructionId);
                    switchActivityForResult(AddNoticeActivity.class, RequestCode.ADD_NOTICE, bundle);
                }
                break;
            // isSubmit decides, in checkBeforeSubmit and its confirm callback, whether the patrol
            // goes to the server or only into the local database.
            case R.id.add_patrol_btn_save:
                isSubmit = false;
                checkBeforeSubmit();
                break;
            case R.id.add_patrol_btn_submit:
                isSubmit = true;
                checkBeforeSubmit();
                break;
        }
    }

    private void showPatrolHelpDialog() {
        PatrolHelpDialog patrolHelpDialog = new PatrolHelpDialog(this);
        patrolHelpDialog.setMessage(R.string.add_patrol_situation_help);
        patrolHelpDialog.setOnHintListener(null);
        patrolHelpDialog.show();
    }

    /**
     * Reads the text fields into members later used by initParams and saveData, then checks
     * required fields in order and toasts only the first one missing. Empty problem and opinion
     * become "无", so those two checks never fail. An online submit with a checked notice that has
     * an id but was not uploaded is sent to the notice editor first.
     */
    private void checkBeforeSubmit() {
        mRange = mEtRange.getText().toString();
        mSituation = mEtSituation.getText().toString();
        mConstruction = mEtConstruction.getText().toString();
        mIssue = mEtIssue.getText().toString();
        if (TextUtils.isEmpty(mIssue)) {
            mIssue = "无";
        }
        mOpinion = mEtOpinion.getText().toString();
        if (TextUtils.isEmpty(mOpinion)) {
            mOpinion = "无";
        }
        if (mTime == null) {
            showToast("请选择巡视时间");
        } else if (mSelectedCompany == null) {
            showToast("请选择建设单位");
        } else if (TextUtils.isEmpty(mRange)) {
            showToast("请输入巡视范围");
        } else if (TextUtils.isEmpty(mType)) {
            showToast("请选择巡视类型");
        } else if (TextUtils.isEmpty(mConstruction)) {
            showToast("请输入主要施工情况");
        } else if (TextUtils.isEmpty(mSituation)) {
            showToast("请输入巡视情况");
        } else if (TextUtils.isEmpty(mIssue)) {
            showToast("请输入发现的问题");
        } else if (TextUtils.isEmpty(mOpinion)) {
            showToast("请输入处理意见");
        } else if (NetworkUtil.isNetworkConnected(this) && isSubmit && mIsNotice == 1 && mInstructionId!=0 && !isUpNotice) {
            showToast("请先提交通知指令");
            Bundle bundle = new Bundle();
            bundle.putLong("notice_id", mInstructionId);
            switchActivityForResult(AddNoticeActivity.class, RequestCode.ADD_NOTICE, bundle);
        } else {
            // Converts the chosen types into an id array, e.g. types with ids 4 and 7 give [4, 7];
            // initParams sends it as patrol_type and saveData stores it as JSON.
            mPatrolType = new long[mPatrolTypeList.size()];
            for (int i = 0; i < mPatrolTypeList.size(); i++) {
                mPatrolType[i] = mPatrolTypeList.get(i).getId();
            }
            // Three prompts: online submit, submit while offline (falls back to local save), and
            // plain Save.
            String msg = "";
            if (NetworkUtil.isNetworkConnected(this) && isSubmit) {
                msg = "确认提交？";
            } else if (!NetworkUtil.isNetworkConnected(this) && isSubmit) {
                msg = "当前无网络，确认保存到本地？";
            } else {
                msg = "确认保存到本地？";
            }
            showNewAlertDialog(msg, "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // The company, range and type text are remembered before either path runs, so
                    // the next new patrol is prefilled even if the request later fails.
                    saveHistory(mSelectedCompany.getId(), mRange, mType);
                    if (NetworkUtil.isNetworkConnected(AddPatrolActivity.this) && isSubmit) {
                        // Size above 1 means at least one real path, since the marker is present
                        // whenever fewer than 15 exist, e.g. one photo plus marker gives 2; a full
                        // list of 15 has no marker and also passes.
                        if (mImagePathList.size() > 1) {
                            mPhotoAttachment = new ArrayList<>();
                            mVideoAttachment = new ArrayList<>();
                            List<String> ps = new ArrayList<>();
                            ps.addAll(mImagePathList);
                            // The marker is removed from a copy, leaving mImagePathList intact for
                            // the grid.
                            if (ps.contains("image_add_url")) {
                                ps.remove("image_add_url");
                            }
                            photoPaths = new ArrayList<String>();
                            videoPaths = new ArrayList<String>();
                            for (String p : ps) {
                                if (p.endsWith(".mp4")) {
                                    videoPaths.add(p);
                                } else {
                                    photoPaths.add(p);
                                }
                            }
                            // Photos go first; onFinishUpload reads mIsUploadPhoto to move on to
                            // videos and then to ADD_PATROL. A list holding only videos starts
                            // straight with uploadFiles.
                            if (photoPaths.size() >0) {
                                mIsUploadPhoto = true;
                                compressPhoto(0, photoPaths);
                            } else if (videoPaths.size() > 0) {
                                mIsUploadVideo = true;
                                uploadFiles(videoPaths);
                            }
                        } else {
                            loadData(API.ADD_PATROL, true);
                        }
                    } else {
                        // Offline, or Save pressed: written to the local database only.
                        saveData();
                    }
                }
            });
        }
    }

    //保存巡视情况记录
    private void saveHistory(long id, String mRange, String mType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("mRange", mRange);
        jsonObject.put("mType", mType);
        PatrolPreferencesUtil.getInstatnce(AddPatrolActivity.this).saveHistory(jsonObject);
    }

    //读取巡视情况的记录
    private void readHistory() {
        JSONObject jsonObject = PatrolPreferencesUtil.getInstatnce(this).getHistory();
        if (jsonObject != null) {
            long id = jsonObject.getLongValue("id");
            if (mCompanyList != null) {
                for (SelectType company : mCompanyList) {
                    if (company.getId() == id) {
                        mSelectedCompany = company;
                        mTvCompany.setText(company.getName());
                        break;
                    }
                }
            }
            mEtRange.setText(jsonObject.getString("mRange"));
            mTvType.setText(jsonObject.getString("mType"));
            if (mTypeList != null) {
                if (mTypeChecked == null) {
                    mTypeChecked = new boolean[mTypeList.size()];
                }
                mPatrolTypeList = new ArrayList<>();
                mType = jsonObject.getString("mType");
                // Types are matched by name, not id: e.g. saved text "A、B" checks the entries
                // named A and B; a renamed type no longer matches.
                String[] types = mType.split("、");
                for (int i = 0; i < mTypeList.size(); i++) {
                    SelectType type = mTypeList.get(i);
                    for (int j = 0; j < types.length; j++) {
                        if (type.getName().equals(types[j])) {
                            mPatrolTypeList.add(type);
                            mTypeChecked[i] = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the form to the local database and closes with RESULT_OK. For a new patrol (id 0) it
     * inserts the draft model and a Patrol list row marked not uploaded; for an existing draft it
     * updates the model and the Patrol row found by long_id. On SQLException the trace is printed
     * and the screen stays open.
     */
    private void saveData() {
        try {
            if (model == null) {
                model = new AddPatrolModel();
            }

            // A zero longitude or latitude leaves the model's stored value unchanged rather than
            // overwriting it.
            if (mLongitude != 0) {
                model.setLng(mLongitude);
            }
            if (mLatitude != 0) {
                model.setLat(mLatitude);
            }
            model.setPatrol_range(mRange);
            model.setPatrol_time(mTime);
            model.setPatrol_type_list(JSON.toJSONString(mPatrolType));
            model.setResult(mSituation);
            model.setConstruction(mConstruction);
            model.setProblem(mIssue);
            model.setOpinion(mOpinion);
            model.setCompany_id(mSelectedCompany.getId());
            // The marker is removed from mImagePathList itself, not a copy, so only real paths are
            // stored as JSON.
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            model.setPhotoPathsStr(JSON.toJSONString(mImagePathList));
            model.setIs_notice(mIsNotice);
            if (mInstructionId > 0) {
                model.setInstruction_id(mInstructionId);
            }
            if (id == 0) {
                addPatrolDao.inserPatrol(model);
                Patrol patrol = new Patrol();
                for (int i = 0; i < mCompanyList.size(); i++) {
                    SelectType selectType = mCompanyList.get(i);
                    if (selectType.getId() == mSelectedCompany.getId()) {
                        patrol.setCompanyName(selectType.getName());
                        break;
                    }
                }
                // The list row keeps only the date: mTime is parsed by TimerHelper and reformatted
                // as yyyy-MM-dd, dropping hour and minute.
                patrol.setPatrolTime(TimerHelper.getFromatDate("yyyy-MM-dd",TimerHelper.getStringToDate(mTime)));
                patrol.setPatrolMemberName(F.mUser.getNickName());
                patrol.setmType(JSON.toJSONString(mPatrolType));
                patrol.setUpload(false);
                patrol.setUser_id(F.mUser.getId());
                patrol.setProject_id(Config.selectedProject.getId());
                // unload_id holds the id of the draft model just inserted, read from the model
                // after inserPatrol.
                patrol.setUnload_id(model.getId());
                patrolDao.inserPatrol(patrol);
            } else {
                addPatrolDao.updatePatrol(model);
                // The company name is looked up again so the list row follows a changed company;
                // the row stays upload false as before.
                Patrol patrol = patrolDao.queryPatrol(long_id);
                for (int i = 0; i < mCompanyList.size(); i++) {
                    SelectType selectType = mCompanyList.get(i);
                    if (selectType.getId() == mSelectedCompany.getId()) {
                        patrol.setCompanyName(selectType.getName());
                        break;
                    }
                }
                patrol.setPatrolTime(TimerHelper.getFromatDate("yyyy-MM-dd",TimerHelper.getStringToDate(mTime)));
                patrol.setPatrolMemberName(F.mUser.getNickName());
                patrol.setmType(JSON.toJSONString(mPatrolType));
                patrolDao.updatePatrol(patrol);
            }
            setResult(RESULT_OK);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the single-choice picker with the list and current selection of the level in
     * mSortType; the dialog answers through onSelectType. PATROL_TYPE is not handled here because
     * it uses showSelectMultiTypePopup.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog selectTypeDialog = new SelectTypeDialog(this);
        selectTypeDialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case COMPANY:
                selectTypeDialog.setTypes(mCompanyList);
                selectTypeDialog.setSelectedType(mSelectedCompany);
                break;
            case UNIT_PROJECT:
                selectTypeDialog.setTypes(mUnitProjectList);
                selectTypeDialog.setSelectedType(mSelectedUnitProject);
                break;
            case DIVISIONAL_PROJECT:
                selectTypeDialog.setTypes(mDivisionalProjectList);
                selectTypeDialog.setSelectedType(mSelectedDivisionalProject);
                break;
            case SUB_PROJECT:
                selectTypeDialog.setTypes(mSubProjectList);
                selectTypeDialog.setSelectedType(mSelectedSubProject);
                break;
        }
        selectTypeDialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case COMPANY:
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

    /**
     * Shows every patrol type with mTypeChecked as the starting checks; the dialog answers through
     * onSelectMultiType.
     */
    private void showSelectMultiTypePopup() {
        SelectMultiTypeDialog selectMultiTypeDialog = new SelectMultiTypeDialog(this);
        selectMultiTypeDialog.setOnSelectMultiTypeListener(this);
        switch (mSortType) {
            case PATROL_TYPE:
                selectMultiTypeDialog.setTitle(R.string.select_patrol_type);
                selectMultiTypeDialog.setTypes(mTypeList);
                selectMultiTypeDialog.setCheckedStatus(mTypeChecked);
                break;
        }
        selectMultiTypeDialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] isTypeChecked) {
        StringBuilder type = new StringBuilder();
        switch (mSortType) {
            case PATROL_TYPE:
                mTypeChecked = isTypeChecked;
                mPatrolTypeList = new ArrayList<>();
                for (int i = 0; i < isTypeChecked.length; i++) {
                    if (isTypeChecked[i]) {
                        mPatrolTypeList.add(mTypeList.get(i));
                        type.append(mTypeList.get(i).getName() + "、");
                    }
                }
                if (type.length() > 0) {
                    type.deleteCharAt(type.length() - 1);
                }
                mType = type.toString();
                mTvType.setText(mType);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsNotice = isChecked ? 1 : 0;
        mLlAddNotice.setOnClickListener(isChecked ? this : null);
        mLlAddNotice.setEnabled(isChecked);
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
                case RequestCode.ADD_NOTICE:
                    mInstructionId = data.getLongExtra("notice_id", 0);
                    if (mInstructionId != 0) {
                        mTvAddNoticeStatus.setText("已添加通知指令");
                        mTvAddNoticeClick.setText("查看");
                    }
                    isUpNotice = data.getBooleanExtra("upload_notice", false);
                    break;
            }
        }
    }

    /**
     * 添加拍摄图片
     */
    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                String img = extras.getString("img");
                mImagePathList.add(img);
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加已选图片的图片
     */
    private void addSelectPhoto(Intent intent) {
        // Only result code 100 from the picker is handled. Paths already present are skipped, and
        // adding stops with a toast at 15 real paths, e.g. 13 present and 4 new selected adds 2
        // and then toasts.
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> selectedPhotoList = intent.getStringArrayListExtra("select_photo_path");
            boolean isUpdate = false;
            for (String photo : selectedPhotoList) {
                if (mImagePathList.contains(photo)) {
                    continue;
                }
                // The marker was removed above, so size counts only real paths here.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                isUpdate = true;
                mImagePathList.add(photo);
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // The grid is refreshed only when a path was added.
            if (isUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加拍摄视频
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // Names the output VID_ followed by the local date and time down to seconds, so files
            // from different seconds do not collide.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = "VID_" + format.format(new Date()) + ".mp4";
            final String destPath = F.imagesFolder + File.separator + fileName;
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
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
                    // percent is truncated to an int for the progress dialog.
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
        return 15;
    }

    /**
     * Which upload stage is running, so onFinishUpload knows whether the names in mAttachment
     * belong to photos or videos.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Server names of uploaded photos and videos, kept apart and merged into one list in
     * initParams.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String string : mAttachment) {
                    mPhotoAttachment.add(string);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_PATROL, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String string : mAttachment) {
                    mVideoAttachment.add(string);
                }
            }
            loadData(API.ADD_PATROL, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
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
            case ADD_PATROL:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("patrol_range", mRange);
                param.addParam("patrol_time", mTime);
                param.addParam("patrol_type", mPatrolType);
                param.addParam("result", mSituation);
                param.addParam("construction", mConstruction);
                param.addParam("problem", mIssue);
                param.addParam("opinion", mOpinion);
                param.addParam("company_id", mSelectedCompany.getId());
                param.addParam("f_name", mTvUnitProject.getText().toString());
                param.addParam("s_name", mTvDivisionalProject.getText().toString());
                param.addParam("l_name", mTvSubProject.getText().toString());
                // Video names are appended after photo names, giving one images list.
                mPhotoAttachment.addAll(mVideoAttachment);
                if(mAttachment != null && mAttachment.length!=0) {
                    param.addParam("images", mPhotoAttachment);
                }
                // instruction_id goes only when a notice is checked and one exists; is_notice is
                // always sent.
                if (mIsNotice == 1 && mInstructionId != 0) {
                    param.addParam("instruction_id", mInstructionId);
                }
                param.addParam("is_notice", mIsNotice);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case PROJECT_COMPANY:
                    ResultSelectType resultSelectCompany = fromJson(result, ResultSelectType.class);
                    if (resultSelectCompany.isSuccess()) {
                        mCompanyList = resultSelectCompany.getBody();
                        try {
                            List<SelectType> mList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 3);
                            selectTypeDao.clearAll(mList);
                            for (SelectType type : mCompanyList) {
                                type.setProject_id(Config.selectedProject.getId());
                                type.setType(3);
                                selectTypeDao.insertSelectType(type);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PATROL_NAME:
                    ResultSelectType resultPatrolName = fromJson(result, ResultSelectType.class);
                    if (resultPatrolName.isSuccess()) {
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
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PATROL_TYPE:
                    ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // A fresh array sized to the new list, with checks restored by id from
                        // mPatrolTypeList, so earlier choices survive a changed list order.
                        mTypeChecked = new boolean[mTypeList.size()];
                        if (mPatrolTypeList != null) {
                            for (int i = 0; i < mTypeList.size(); i++) {
                                for (SelectType selected : mPatrolTypeList) {
                                    if (selected.getId() == mTypeList.get(i).getId()) {
                                        mTypeChecked[i] = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (mNeedShowDialog) {
                            showSelectMultiTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case ADD_PATROL:
                    // The server message is always shown. On success the Patrol row, the draft and
                    // its notice draft are deleted, a PatrolRefreshEvent is posted on EventBus and
                    // the screen closes; a SQLException during deletion is printed and the event
                    // and finish still happen.
                    Result resultAddPatrol = fromJson(result, Result.class);
                    showToast(resultAddPatrol.getMsg());
                    if (resultAddPatrol.isSuccess()) {
                        try {
                            if (long_id != 0) {
                                patrolDao.deletePatrilById(long_id);
                            }
                            if (id != 0) {
                                addPatrolDao.deletePatrolById(id);
                            }
                            if (model != null && model.getInstruction_id() != 0) {
                                addNoticeDao.deletePatrolById(model.getInstruction_id());
                            }

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new PatrolRefreshEvent());
                        finish();
                    }
                    break;
            }

        }
    }

    /**
     * Draft being edited, or null for a new patrol until saveData creates one.
     */
    private AddPatrolModel model;
    private AddPatrolDao addPatrolDao;
    private PatrolDao patrolDao;
    private SelectTypeDao selectTypeDao;
    private AddNoticeDao addNoticeDao;
    private List<String> photoPaths = new ArrayList<>(), videoPaths = new ArrayList<>();
    /**
     * Whether the linked notice was uploaded, from the upload_notice extra; decides whether the
     * notice row opens the detail page or the editor.
     */
    private Boolean isUpNotice = false;
    /**
     * Null until Save or Submit is pressed; both set it before checkBeforeSubmit reads it.
     */
    private Boolean isSubmit;
    private long id, long_id;
    private String mRange, mSituation, mConstruction, mIssue, mOpinion, mType;
    private int mIsNotice;
    /**
     * Ids of the chosen types, rebuilt in checkBeforeSubmit just before saving or sending.
     */
    private long[] mPatrolType;
    private List<SelectType> mTypeList;
    /**
     * Parallel to mTypeList by index; handed to the multi-choice dialog as its starting state.
     */
    private boolean[] mTypeChecked;
    private List<SelectType> mPatrolTypeList;
    /**
     * 0 means no notice yet; a positive value is saved with the draft.
     */
    private long mInstructionId;

    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * One PhotoView per browsed path, used as the pager's pages by index.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private View mParent, mBg;

    /**
     * Full-screen viewer: builds a PhotoView per path, loading paths containing http with
     * ImageLoaderUtil.display and others from storage. The first page zooms out of infoTo, and
     * tapping any page fades the background and zooms back before hiding mParent. onItemClick
     * passes one path, so the pager has one page.
     */
    private void browsePhotos(Info info, String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (String url : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            if (url.contains("http")) {
                ImageLoaderUtil.display(url, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(url, view);
            }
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
        // Only the first view animates in; get(0) needs at least one path.
        viewContainer.get(0).animaFrom(infoTo);

        // Pages are the prebuilt views, added on instantiate and removed on destroy; each view is
        // its own key, so isViewFromObject compares identity.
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

    /**
     * Cell position the viewer zooms from and back to; replaced on each browsePhotos call.
     */
    private Info infoTo;

    @Override
    public void onBackPressed() {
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
}

/*
 * Edits a pile supervision record: header details and a form split into four tabs, covering
 * construction rows, photos and videos, supervision work, record rows, and issues with opinions.
 * Data comes from the server (SIDE_BASIC_INFO, then SIDE_DETAIL_INFO) or, for records created
 * offline, from two local DAOs keyed by mLocalSideId. Save (mSubmitType 1) and submit (mSubmitType
 * 2) both pass through checkBeforeSubmit. Next, commit uploads local photos, then local videos,
 * and only then posts SUBMIT_SIDE_RECORD. When offline, a record can be written to the local
 * database instead. mImagePathList and the isBack flag are shared state that the upload,
 * validation and result-handling steps all depend on.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.AddWetJetPileCourseAdapter;
import com.zentetro.cloud.adapter.AddWetJetPileRecordAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.SideWetJetPileDetailDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideWetJetPileDetailInfo;
import com.zentetro.cloud.model.WetJetPileCourse;
import com.zentetro.cloud.model.WetJetPileRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideWetJetPileDetailInfo;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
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
 * 旁站记录编辑页面
 */
public class SideWetJetPileActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SelectPhotoAdapter.OnSelectPhotoListener, AddWetJetPileCourseAdapter.OnWetJetPileCourseActionListener, AddWetJetPileRecordAdapter.OnWetJetPileRecordActionListener, AdapterView.OnItemClickListener {
    /**
     * Shows loading, success or failure for the first load. While isLoadContent() is true,
     * disposeResult reports request failures through this layout instead of a toast.
     */
    private StatusLayout mStatusLayout;
    private TextView mTvCompany;

    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;

    private RadioGroup mRgTab;
    private View mLlBottom;
    private View mLlConstructionProcess;
    private View mLlSupervisionWork;
    private View mLlRecordData;
    private View mLlFindIssues;

    private EditText mEtManagerCnt;
    private EditText mEtConstructorCnt;
    private EditText mEtRigModel;
    private EditText mTvTechnology;
    private NoScrollListView mLvCourse;
    private AddWetJetPileCourseAdapter mAddWetJetPileCourseAdapter;
    private List<WetJetPileCourse> mWetJetPileCourseList;
    private NoScrollGridView mGvPhoto;
    /**
     * Holds local file paths, server URLs and the sentinel "image_add_url". The sentinel is kept
     * last whenever there are fewer than getMaxPhotoNum() entries, so the grid shows an add tile.
     * Code that counts or sends the list must allow for it.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private EditText mEtWorkBrief;
    private NoScrollListView mLvRecord;
    private AddWetJetPileRecordAdapter mAddWetJetPileRecordAdapter;
    private List<WetJetPileRecord> mWetJetPileRecordList;
    private EditText mEtIssues;
    private EditText mEtOpinion;

    /**
     * Help HTML filled in by the HELP response. showDialog does nothing while it is empty.
     */
    private String strHelp;

    /**
     * Server id of the record. It is sent as "id" in basic, detail and submit requests, and is 0
     * when the extra is absent.
     */
    private long mSideId;
    /**
     * Primary key of the record's rows in AddSideDao and SideWetJetPileDetailDao. A value above 0
     * means a local copy exists, and it is reset to 0 once that copy has been deleted after
     * upload.
     */
    private long mLocalSideId;
    /**
     * When online, the bottom action bar is shown only if this equals 1.
     */
    private int mCanSubmit;
    private int mType;

    /**
     * 1 means save and 2 means submit. Only 2 turns on the required-field checks, and the value is
     * sent to the server as "side_submit".
     */
    private int mSubmitType;
    private String mManagerCnt;
    private String mConstructorCnt;
    private String mRigName;
    private String mTechnology;

    private String mSupervisionWork;
    private String mFindQuestion;
    private String mProcessingOpinion;

    /**
     * Server URLs sent as "images". commit seeds it with entries that are already remote, and
     * onFinishUpload appends the URLs returned by each upload stage.
     */
    private List<String> mPhotoAttachment;
    private List<String> mVideoAttachment = new ArrayList<>();

    /**
     * Set only when the detail carries reject images. The reject-image grid's click handler reads
     * it.
     */
    private String[] mRejectImgArray;
    private SideBasicInfo mSideBasicInfo;
    private SideWetJetPileDetailInfo mSideDetailInfo;

    /**
     * Local files from mImagePathList, split by the ".mp4" suffix so photos and videos can be
     * uploaded in separate stages.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Tells onFinishUpload which stage has just finished: the photo stage leads on to the video
     * stage, and the video stage leads on to the submit.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;

    private List<SelectType> mTechnologyList;

    private NoScrollGridView reason_gridView;
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;

    private LinearLayout side_record_ll_submit;
    /**
     * Read from the "is_unconnect" extra. When true, the form is filled from the local database
     * instead of the server.
     */
    private Boolean is_unconnect;

    private AddSideDao addSideDao;
    private SideWetJetPileDetailDao sideWetJetPileDetailDao;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_wet_jet_pile;
    }

    @Override
    protected void init() {
        // loadExtraData must run first: initView reads mCanSubmit, and loadLocalData needs the
        // DAOs and mLocalSideId set here.
        loadExtraData();
        initView();
        setListener();
        // Four cases. Online with a server record fetches from the server. Online with an offline
        // record loads the local copy and pushes it up if it was saved. Offline with an offline
        // record loads only the local copy. Offline with a server record loads nothing.
        if (NetworkUtil.isNetworkConnected(this)) {
            if(!is_unconnect){
                mStatusLayout.updateStatus(LayoutStatus.LOADING);
                // The basic-info response itself requests SIDE_DETAIL_INFO, so the detail load is
                // not started here.
                loadData(API.SIDE_BASIC_INFO, false);
                loadData(API.TECHNOLOGY, false);
            }else {
                loadLocalData();
                if (mLocalSideId>0){//本地保存过
                    // Pushes the local copy to the server as a save with no dialog. The fields are
                    // read from the form just filled by loadLocalData, and on success
                    // disposeResult deletes both local rows.
                    mSubmitType = 1;
                    isBack = false;
                    checkBeforeSubmit();
                }
            }
            // Help text is requested whenever the device is online, whichever source filled the
            // form.
            loadData(API.HELP, false);
        } else if(is_unconnect){
            loadLocalData();
        }

    }


    /**
     * Header names come from the AddSideDao row. Detail comes from SideWetJetPileDetailDao under
     * the same local id, and an empty info object is used if no detail row exists. Fields stored
     * as strings are then parsed back into the typed fields that setDetailInfo reads.
     */
    private void loadLocalData() {
        mTvCompany.setText(Config.companyName);
        try {
            SideAddModel sideAddModel = addSideDao.queryDataById(mLocalSideId);
            mTvProject.setText(sideAddModel.getSelectedUnitProjectName());
            mTvSubProject.setText(sideAddModel.getSelectedSubProjectName());
            mTvProcess.setText(sideAddModel.getSelectedProcessName());
            mTvType.setText(sideAddModel.getSelectedTypeName());

            mSideDetailInfo = sideWetJetPileDetailDao.queryDataById(mLocalSideId);
            if (mSideDetailInfo==null){
                mSideDetailInfo = new SideWetJetPileDetailInfo();
            }


            String strCourse = mSideDetailInfo.getStrCourse();
            if (!TextUtils.isEmpty(strCourse)){
                // Course and record rows are stored as JSON arrays. For example, a stored array of
                // two objects becomes a two-element WetJetPileCourse list.
                List<WetJetPileCourse> courseArray = JSON.parseArray(strCourse, WetJetPileCourse.class);
                mSideDetailInfo.setCourse(courseArray);
            }

            String strRecord = mSideDetailInfo.getStrRecord();
            if (!TextUtils.isEmpty(strRecord)){
                List<WetJetPileRecord> recordArray = JSON.parseArray(strRecord, WetJetPileRecord.class);
                mSideDetailInfo.setRecord(recordArray);
            }

            String strImg = mSideDetailInfo.getStrImages();
            if (!TextUtils.isEmpty(strImg)){
                // Images are stored as a JSON string array and copied into a String[], because
                // setDetailInfo reads the images through getImages().
                List<String> imgList = JSON.parseArray(strImg, String.class);
                if(imgList!=null&&imgList.size()>0){
                    String img[] = new String[imgList.size()];
                    for (int i = 0; i < imgList.size(); i++) {
                        img[i] = imgList.get(i);
                    }
                    mSideDetailInfo.setImages(img);
                }
            }

            // The string-column values are copied into the fields that setDetailInfo shows in the
            // text inputs.
            mSideDetailInfo.setManagerNum(mSideDetailInfo.getStrManagerNum());
            mSideDetailInfo.setBuilderNum(mSideDetailInfo.getStrBuilderNum());
            mSideDetailInfo.setFindQuestion(mSideDetailInfo.getStrFindQuestion());
            mSideDetailInfo.setProcessingOpinion(mSideDetailInfo.getStrProcessingOpinion());
            mSideDetailInfo.setSupervisionWork(mSideDetailInfo.getStrSupervisionWork());

            setDetailInfo();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * DAOs come from application-wide fields. Missing extras fall back to the Bundle defaults,
     * which are 0 for the ids and type and false for the flag.
     */
    private void loadExtraData() {
        addSideDao = SCApplication.addSideDao;
        sideWetJetPileDetailDao = SCApplication.sideWetJetPileDetailDao;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mCanSubmit = bundle.getInt("side_can_submit");
            mType = bundle.getInt("side_type");
            mLocalSideId = bundle.getLong("local_side_id");
            is_unconnect = bundle.getBoolean("is_unconnect");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);

        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);
        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        side_record_ll_submit = (LinearLayout) findViewById(R.id.side_record_ll_submit);
        // Online, the whole bottom bar depends on mCanSubmit. Offline, only the submit button is
        // hidden, so saving locally stays possible.
        if (NetworkUtil.isNetworkConnected(this)){
            mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);
        }else {
            side_record_ll_submit.setVisibility(View.GONE);
        }
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_wet_jet_pile_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_wet_jet_pile_et_constructor_cnt);
        mEtRigModel = (EditText) findViewById(R.id.side_wet_jet_pile_et_rig_model);
        mTvTechnology = (EditText) findViewById(R.id.side_wet_jet_pile_tv_construction_technology);

        mLvCourse = (NoScrollListView) findViewById(R.id.side_wet_jet_pile_lv_course);
        mWetJetPileCourseList = new ArrayList<>();
        mAddWetJetPileCourseAdapter = new AddWetJetPileCourseAdapter(this, mWetJetPileCourseList);
        mLvCourse.setAdapter(mAddWetJetPileCourseAdapter);
        mLvCourse.setFocusable(false);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_wet_jet_pile_gv_photo);
        mImagePathList = new ArrayList<>();
        // Starts with just the sentinel, so the grid opens with a single add tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        mLvRecord = (NoScrollListView) findViewById(R.id.side_wet_jet_pile_lv_record);
        mWetJetPileRecordList = new ArrayList<>();
        // The record list starts with one empty editable row. The course list stays empty until
        // setDetailInfo adds a row.
        mWetJetPileRecordList.add(new WetJetPileRecord());
        mAddWetJetPileRecordAdapter = new AddWetJetPileRecordAdapter(this, mWetJetPileRecordList);
        mLvRecord.setAdapter(mAddWetJetPileRecordAdapter);
        mLvRecord.setFocusable(false);

        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels; for example, a density of 2.0 gives a 30 px page margin.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // 500 ms fades for the photo viewer background, started by browsePhotos' click handler and
        // by onBackPressed.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        // The reject-image grid and the photo grid share onItemClick, which tells them apart by
        // the parent view.
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {

        //输入框在被触摸时才可获得焦点
        int[] etResIds = {R.id.side_wet_jet_pile_et_manager_cnt, R.id.side_wet_jet_pile_et_constructor_cnt,
                R.id.side_wet_jet_pile_et_rig_model,R.id.side_record_et_work_brief,
                R.id.side_record_et_issues, R.id.side_record_et_opinion,};
        for (int etId: etResIds) {
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                                                      @Override
                                                      public boolean onTouch(View v, MotionEvent event) {
                                                          v.setFocusable(true);
                                                          v.setFocusableInTouchMode(true);
                                                          return false;
                                                      }
                                                  }
            );
        }

        // Back, submit, save and help are all routed to onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_submit, R.id.side_record_ll_save, R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mRgTab.setOnCheckedChangeListener(this);
        mAddWetJetPileCourseAdapter.setOnWetJetPileCourseActionListener(this);
        mAddWetJetPileRecordAdapter.setOnWetJetPileRecordActionListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.help:
                showDialog();
                break;
            case R.id.side_record_ll_submit:
                // The submit type must be set before checkBeforeSubmit, because both the
                // validation and the request parameters depend on it.
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGvPhoto) {
            // The position maps directly onto the list that showPic builds: the sentinel is always
            // last, so removing it leaves earlier positions unchanged.
            showPic(mImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    /**
     * Copies the reject-image URLs into a JSON array string and opens AttaBrowserActivity at the
     * tapped position.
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

    /**
     * Works on a copy, so removing the sentinel does not change the grid's backing list.
     */
    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        List<String> newList = new ArrayList<>();
        newList.addAll(list);
        if (newList.contains("image_add_url")) {
            newList.remove("image_add_url");
        }
        bundle.putString("data", JSON.toJSONString(newList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * Copies the inputs into the member strings that initParams and saveLocalData later read.
     * Submit requires every section to be filled. Both save and submit require each course row's
     * end time not to fall before its start time.
     */
    private void checkBeforeSubmit() {
        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mRigName = mEtRigModel.getText().toString();//钻机型号
        mTechnology = mTvTechnology.getText().toString();//施工工艺

        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            }
            // This is an exact string comparison, so only the literal text "0" is rejected here.
            if (mManagerCnt.equals("0")){
                showToast("管理人员数量不能为0");
                return;
            }

            if (TextUtils.isEmpty(mConstructorCnt)) {
                showToast("请填写施工人员数量");
                return;
            }
            if (mConstructorCnt.equals("0")){
                showToast("施工人员数量不能为0");
                return;
            }

            if (TextUtils.isEmpty(mRigName)) {
                showToast("请填写钻机型号");
                return;
            }
            if (TextUtils.isEmpty(mTechnology)) {
                showToast("请填写施工工艺");
                return;
            }
            // Counts the sentinel. Six photos plus the sentinel make 7 and pass; five plus the
            // sentinel make 6 and fail. A full list of 9 has no sentinel and passes.
            if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            }
            for (WetJetPileCourse wetJetPileCourse : mWetJetPileCourseList) {
                if (!wetJetPileCourse.isComplete()) {
                    showToast("请完善桩号施工信息");
                    return;
                }
            }
        }
        // Only rows with both times set are checked. A row fails when
        // TimerHelper.DataMoreData2(end, begin) returns false, and the toast names it by 1-based
        // index, so the first row is reported as 1.
        for (int i = 0; i < mWetJetPileCourseList.size(); i++) {
            WetJetPileCourse wetJetPileCourse = mWetJetPileCourseList.get(i);
            if(!TextUtils.isEmpty(wetJetPileCourse.getSide_begin()) && !TextUtils.isEmpty(wetJetPileCourse.getSide_end())){
                if(!TimerHelper.DataMoreData2(wetJetPileCourse.getSide_end(),wetJetPileCourse.getSide_begin())){
                    showToast("第"+(i+1)+"条桩号施工信息，旁站结束时间不能小于旁站开始时间");
                    return;
                }
            }
        }

        mSupervisionWork = mEtWorkBrief.getText().toString();
        if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
            showToast("请填写监理工作简述");
            return;
        }
        if (mSubmitType == 2) {
            for (WetJetPileRecord wetJetPileRecord : mWetJetPileRecordList) {
                if (!wetJetPileRecord.isComplete()) {
                    showToast("请完善主要记录数据");
                    return;
                }
            }
        }

        mFindQuestion = mEtIssues.getText().toString();
        mProcessingOpinion = mEtOpinion.getText().toString();
        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mFindQuestion)) {
                showToast("请填写发现的问题");
                return;
            }
            if (TextUtils.isEmpty(mProcessingOpinion)) {
                showToast("请填写处理意见");
                return;
            }


        }
        // When isBack is false, the confirmation is skipped and the record is committed at once.
        // Only the automatic re-save started from init() sets it to false. disposeResult sets it
        // back to true once that re-save has succeeded or failed.
        if (!isBack) {
            commit();
        }else {
            // Offline with an offline-created record, confirming writes to the local database
            // only. The return stops the normal confirm dialog from also appearing.
            if (!NetworkUtil.isNetworkConnected(SideWetJetPileActivity.this) && is_unconnect){
                showNewAlertDialog("当前无网络，确认保存在本地？", "取消", "确认", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        saveLocalData();
                    }
                });
                return;
        }
            // The prompt says submit or save depending on mSubmitType. Confirming sets isBack to
            // true, so a successful response closes the screen.
            showNewAlertDialog("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    isBack = true;
                    commit();
                }
            });
        }
    }

    /**
     * 保存本地
     */
    private void saveLocalData() {
        // Writes every captured field and both row lists as JSON into the detail row keyed by
        // mLocalSideId. If the insert throws, the error is only logged and the screen stays open.
        mSideDetailInfo.setLocalSideId(mLocalSideId);
        mSideDetailInfo.setStrManagerNum(mManagerCnt);
        mSideDetailInfo.setStrBuilderNum(mConstructorCnt);
        mSideDetailInfo.setRigName(mRigName);
        mSideDetailInfo.setConstruction_technology_str(mTechnology);
        // The sentinel is removed from the shared list before serializing so it is not stored.
        // This happens before the insert, and the screen then finishes on success.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mSideDetailInfo.setStrImages(JSON.toJSONString(mImagePathList));
        mSideDetailInfo.setStrSupervisionWork(mSupervisionWork);
        mSideDetailInfo.setStrFindQuestion(mFindQuestion);
        mSideDetailInfo.setStrProcessingOpinion(mProcessingOpinion);
        mSideDetailInfo.setStrCourse(JSON.toJSONString(mWetJetPileCourseList));
        mSideDetailInfo.setStrRecord(JSON.toJSONString(mWetJetPileRecordList));
        try {
            sideWetJetPileDetailDao.insertModel(mSideDetailInfo);
            showToast("保存成功");
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload pipeline: entries containing "http" are already on the server and are kept as they
     * are. Local photos are compressed and uploaded first, then local .mp4 files. Only after the
     * last upload stage finishes is the record submitted, from onFinishUpload. A list holding only
     * the placeholder skips uploading, and mPhotoAttachment is then reset to an empty list.
     */
    private void commit() {
        // A size of 1 can only be the lone sentinel, because any single real entry is followed by
        // one. So this branch runs whenever at least one real photo or video exists.
        if (mImagePathList.size() > 1) {
            mPhotoAttachment = new ArrayList<>();
            List<String> paths = new ArrayList<>();

            for (String path : mImagePathList) {
                // A path containing "http" is treated as already uploaded and passed through
                // unchanged.
                if (path.contains("http"))
                    mPhotoAttachment.add(path);
                else {
                    paths.add(path);
                }
            }

            if (paths.contains("image_add_url")) {
                paths.remove("image_add_url");
            }

            // With every entry already remote, nothing is uploaded and the record is submitted at
            // once.
            if (paths.size() == 0) {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            } else {
                photoPaths = new ArrayList<>();
                videoPaths = new ArrayList<>();
                for (String path : paths) {
                    if (path.endsWith(".mp4")) {
                        videoPaths.add(path);
                    } else {
                        photoPaths.add(path);
                    }
                }

                // The photo stage runs first, and the video stage starts from onFinishUpload. If
                // there are no local photos, the videos are uploaded directly.
                if (photoPaths.size() > 0) {
                    mIsUploadPhoto = true;
                    compressPhoto(0, photoPaths);
                } else if (videoPaths.size() > 0) {
                    mIsUploadVideo = true;
                    uploadFiles(videoPaths);
                }
            }
        }else{
            mPhotoAttachment = new ArrayList<>();
            loadData(API.SUBMIT_SIDE_RECORD, true);
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four sections are hidden first, so exactly one is visible after a known tab is
        // chosen, and none for an unknown id.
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
            default:
                break;
        }
    }

    @Override
    public void onSelectDrillStart(final int position) {
        new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                // The picked time is stored as text in TimeUtil.DATE_FORMAT_YMD_HM on the tapped
                // row. checkBeforeSubmit later compares these strings.
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mWetJetPileCourseList.get(position).setSide_begin(time);
                mAddWetJetPileCourseAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onSelectDrillEnd(final int position) {
        new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mWetJetPileCourseList.get(position).setSide_end(time);
                mAddWetJetPileCourseAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onAddCourse(int position) {
        // Inserts the new row after the tapped one. For example, tapping row 0 of [A, B] gives [A,
        // new, B].
        mWetJetPileCourseList.add(position + 1, new WetJetPileCourse());
        mAddWetJetPileCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCourse(int position) {
        // Removal may leave the list empty, and the completeness loops then pass with no rows to
        // check.
        mWetJetPileCourseList.remove(position);
        mAddWetJetPileCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddRecord(int position) {
        mWetJetPileRecordList.add(position + 1, new WetJetPileRecord());
        mAddWetJetPileRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteRecord(int position) {
        mWetJetPileRecordList.remove(position);
        mAddWetJetPileRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The request code then selects how the returned
        // file is added.
        if (resultCode != Activity.RESULT_OK) return;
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

    /**
     * Removes the sentinel, appends the new path, and then re-adds the sentinel if there is room.
     * For example, 7 photos plus the sentinel become 8 photos plus the sentinel, and 8 photos
     * become a full list of 9 with no sentinel.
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

    private void addSelectPhoto(Intent intent) {
        // Only result code 100 is handled. Paths already in the list are skipped, and adding stops
        // with a toast once the list reaches 9. With 7 photos and 3 new picks, two are added and
        // the third triggers the toast.
        switch (intent.getIntExtra("select_photo_code", -1)) {
            case 100:
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                List<String> paths = intent.getStringArrayListExtra("select_photo_path");
                boolean hasUpdate = false;
                for (String path : paths) {
                    if (mImagePathList.contains(path))
                        continue;
                    else if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mImagePathList.add(path);
                    hasUpdate = true;
                }
                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                if (hasUpdate) {
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
    /**
     * An .mp4 is compressed into a timestamped file in F.imagesFolder, and the compressed file is
     * added only if compression succeeds. Any other non-empty path is added as returned.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder
                    + File.separator
                    + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date()) + ".mp4";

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
        // The sentinel is always last, so a real item's position is its index. After removal the
        // sentinel is restored if it was missing.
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

    /**
     * Called by the base class when an upload stage ends, with that stage's server URLs in
     * mAttachment. It chains the photo stage into the video stage or the submit, and the video
     * stage into the submit.
     */
    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0)
                for (String s : mAttachment)
                    mPhotoAttachment.add(s);
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment)
                    mPhotoAttachment.add(s);
            }

            loadData(API.SUBMIT_SIDE_RECORD, true);
            mIsUploadVideo = false;
        }
    }

    private boolean mNeedShowDialog;

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case SIDE_BASIC_INFO:
                param.addParam("id", mSideId);
                break;
            case SIDE_DETAIL_INFO:
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("id", mSideId);
                break;
            case SUBMIT_SIDE_RECORD:
                // The coordinates come from the base class at submit time.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mSideId);
                param.addParam("side_submit", mSubmitType);
                if (!TextUtils.isEmpty(mManagerCnt)) {
                    param.addParam("manager_num", mManagerCnt);
                }
                if (!TextUtils.isEmpty(mConstructorCnt)) {
                    param.addParam("builder_num", mConstructorCnt);
                }
                param.addParam("images", mPhotoAttachment);
                if (!TextUtils.isEmpty(mSupervisionWork)) {
                    param.addParam("supervision_work", mSupervisionWork);
                }
                if (!TextUtils.isEmpty(mFindQuestion)) {
                    param.addParam("find_question", mFindQuestion);
                }
                if (!TextUtils.isEmpty(mProcessingOpinion)) {
                    param.addParam("processing_opinion", mProcessingOpinion);
                }

                if (!TextUtils.isEmpty(mRigName)) {
                    param.addParam("rig_name", mRigName);
                }
                param.addParam("construction_technology_str", mTechnology);
                param.addParam("course", mWetJetPileCourseList);
                param.addParam("record", mWetJetPileRecordList);

                break;
            case HELP:
                param.addParam("mode", 1);
                param.addParam("type", mType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            if (api == API.SUBMIT_SIDE_RECORD) {
                isBack = true;
            }
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (api) {
            case SIDE_BASIC_INFO:
                ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                if (resultSideBasicInfo.isSuccess()) {
                    mSideBasicInfo = resultSideBasicInfo.getBody();
                    if (mSideBasicInfo != null)
                        setBasicInfo();
                    // The detail request starts only after basic info succeeds, even when the body
                    // is null.
                    loadData(API.SIDE_DETAIL_INFO, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SIDE_DETAIL_INFO:
                ResultSideWetJetPileDetailInfo resultSideDetailInfo = fromJson(response, ResultSideWetJetPileDetailInfo.class);
                if (resultSideDetailInfo.isSuccess()) {
                    mSideDetailInfo = resultSideDetailInfo.getBody();
                    if (mSideDetailInfo != null)
                        setDetailInfo();
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // After the first successful load, later failures are reported as toasts
                    // instead of replacing the form.
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SUBMIT_SIDE_RECORD:
                Result resultSubmitSide = fromJson(response, Result.class);
                showToast(resultSubmitSide.getMsg());
                if (resultSubmitSide.isSuccess()) {
                    // Posts SideRefreshEvent so subscribers can reload their lists.
                    EventBus.getDefault().post(new SideRefreshEvent());
                    // A confirmed submit or save closes the screen. The automatic upload from init
                    // keeps the screen open and removes both local rows, so the same record is not
                    // pushed twice.
                    if (isBack){
                        finish();
                    }else {
                        //删除本地数据
                        try {
                            isBack = true;
                            addSideDao.deleteMessageByModel(addSideDao.queryDataById(mLocalSideId));
                            sideWetJetPileDetailDao.deleteMessageByModel(sideWetJetPileDetailDao.queryDataById(mLocalSideId));
                            mLocalSideId = 0;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    isBack = true;
                }
                break;
            case HELP:
                JSONObject object = JSON.parseObject(response);
                // The help text is kept only when resultCode is 1, so showDialog stays silent
                // otherwise.
                if (object.getIntValue("resultCode") == 1) {
                    strHelp = object.getJSONObject("body").getString("content");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 帮助弹出窗口
     */

    private void showDialog() {
        if (!TextUtils.isEmpty(strHelp)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(Html.fromHtml(strHelp));
            TextView sure = (TextView) view.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());

        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
    }

    /**
     * Replaces the whole form with mSideDetailInfo. Each row list gets one empty row if it is
     * empty, and the image list gets the sentinel unless it already holds 9 images. The reject
     * reason and reject images are shown only when present.
     */
    private void setDetailInfo() {
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mEtRigModel.setText(mSideDetailInfo.getRigName());
        String technologyName = mSideDetailInfo.getConstruction_technology_str();
        if (TextUtils.isEmpty(technologyName)) {
            // A blank stored technology is replaced by a default text so that field is never shown
            // empty.
            technologyName = "两喷两搅";
        }
        mTvTechnology.setText(technologyName);
        mWetJetPileCourseList.clear();
        List<WetJetPileCourse> courseList = mSideDetailInfo.getCourse();
        mWetJetPileCourseList.addAll(courseList);
        if (mWetJetPileCourseList.size() == 0) {
            mWetJetPileCourseList.add(new WetJetPileCourse());
        }
        mAddWetJetPileCourseAdapter.notifyDataSetChanged();

        mImagePathList.clear();
        String[] images = mSideDetailInfo.getImages();
        if (images != null) {
            for (String photo : images) {
                mImagePathList.add(photo);
            }
        }
        // With 0 to 8 images the sentinel is appended; with 9 it is not.
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        mWetJetPileRecordList.clear();
        List<WetJetPileRecord> recordList = mSideDetailInfo.getRecord();
        mWetJetPileRecordList.addAll(recordList);
        if (mWetJetPileRecordList.size() == 0) {
            mWetJetPileRecordList.add(new WetJetPileRecord());
        }
        mAddWetJetPileRecordAdapter.notifyDataSetChanged();
        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        if(!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())){
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }

        // The reject-image grid and mRejectImgArray are set only when at least one reject image
        // exists.
        if(mSideDetailInfo.getReject_img().size()>0){
            ll_reason_pic.setVisibility(View.VISIBLE);
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this,mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    /**
     * State for the in-page photo viewer: one PhotoView per picture, the bounds to animate back
     * to, and the overlay views.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private Info infoTo;
    private View mParent;
    private View mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    AlphaAnimation in = new AlphaAnimation(0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0f);
    private Boolean isBack = true;

    /**
     * Builds one zoomable view per picture, loading paths containing "http" from the network and
     * others from local storage. Tapping a view fades the background and shrinks it back to
     * infoFrom before hiding the overlay. At least one picture is needed, because the first view
     * animates in.
     */
    private void browsePhotos(final Info infoFrom, final String... pics) {
        infoTo = infoFrom;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();

            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic,view);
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
        viewContainer.get(0).animaFrom(infoTo);
        // The pager reuses the prebuilt views. The item object is the view itself, which is why
        // isViewFromObject compares them by identity.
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
    public void onBackPressed() {
        // While the viewer overlay is visible, Back closes it with the same animation as a tap,
        // always starting from the first view. Otherwise Back closes the screen.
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

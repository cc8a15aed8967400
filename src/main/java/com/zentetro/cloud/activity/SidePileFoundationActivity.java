/*
 * Edits and sends one side-wall pile-foundation patrol record. It fills the form either from the
 * server (basic info, then detail info) or, for a record kept offline, from three local DAOs, and
 * lets the user choose option types, times, steel-check rows and photos or videos across four tab
 * sections. Save and submit both run checkBeforeSubmit: mSubmitType 2 requires every field, while
 * 1 only checks time order. Validation then leads to commit, or, with no network on an offline
 * record, to saveLocalData. commit uploads local files in a fixed chain of construction photos,
 * construction videos, weld photos and weld videos, advanced by onFinishUpload, and ends with
 * SUBMIT_SIDE_RECORD, whose parameters initParams builds from values captured during validation.
 * An offline record opened with a network is submitted at once as a save, and its local rows are
 * deleted when the server accepts it.
 */
package com.zentetro.cloud.activity;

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
import com.zentetro.cloud.adapter.AddSteelCheckAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.SidePileFoundationDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SidePileFoundationDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SteelCheck;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSidePileFoundationDetailInfo;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.cloud.view.OnSelectTypeListener;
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
import java.util.Iterator;
import java.util.List;

/**
 * 侧墙桩基础工程质量监理巡视记录表
 */
public class SidePileFoundationActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        OnSelectTypeListener, AddSteelCheckAdapter.OnSteelCheckActionListener, AdapterView.OnItemClickListener {

    /**
     * Switches between loading, failed and content states; while its load-content flag is still
     * set, disposeResult shows the failure page for a failed request instead of a toast.
     */
    private StatusLayout mStatusLayout;
    /**
     * Hidden by initView when there is no network at creation; with a network the whole bottom bar
     * follows mCanSubmit instead and this view keeps its layout visibility.
     */
    private LinearLayout side_record_ll_submit;
    private TextView mTvCompany, mTvProject, mTvSubProject, mTvProcess, mTvType;
    private TextView mTvRigType, mTvInstallationMode, mTvConnectionMode, mTvInstallStartTime, mTvInstallEndTime,
            mTvHoleCleaningStartTime, mTvHoleCleaningEndTime, mTvConcreteSupplyMode, mTvConcretePouringMode,
            mTvPouringStartTime, mTvPouringEndTime;
    private EditText mEtManagerCnt, mEtConstructorCnt, mEtSingleReinforcementCage, mEtWorkBrief, mEtAcousticTubeLength,
            mEtAcousticTubeCnt, mEtSpecificGravityOfMudAfterTwoCleaning, mEtViscosityAfterTwoCleaning,
            mEtSedimentConcentrationAfterTwoCleaning, mEtPrecipitationLayerThicknessAfterTwoCleaning,
            mEtFirstSealedConcreteSquare, mEtFirstDuctDeepBuried, mEtSlump, mEtTotalAmountOfConcretePouring,
            mEtElevationOfConcreteTop, mEtHigherThanDesignPileTop, mEtIssues, mEtOpinion;
    private NoScrollGridView mGvPhoto, mGvWeldPhoto;
    private NoScrollListView mLvSteelCheck;
    private RadioGroup mRgTab;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * The four section containers are toggled by the tab group so that one of them is visible at a
     * time. mParent is the full-screen photo viewer that onBackPressed checks first. mLlBottom is
     * the bottom bar, shown only when mCanSubmit is 1 and the network is up at creation.
     */
    private View mLlConstructionProcess, mLlSupervisionWork, mLlRecordData, mLlFindIssues, mLlBottom, mParent;
    private View mBg;

    //项目
    private List<SelectType> mRigTypeList, mInstallationTypeList, mConnectionTypeList,
            mConSupplyTypeList, mConPouringTypeList, mWeldTypeList;
    /**
     * Each selection pairs with one of the option lists declared just above; the lists stay null
     * until loaded and a null list makes onClick request it first; a null selection blocks a
     * type-2 submit and is left out of the request and the local save.
     */
    private SelectType mSelectedRigType, mSelectedInstallationType, mSelectedConnectionType,
            mSelectedConSupplyType, mSelectedConPouringType;
    /**
     * Paths or URLs behind the two photo grids. While a list is below its cap (getMaxPhotoNum for
     * construction, 1000 for weld), the string "image_add_url" is kept as its last item to act as
     * the add cell. Every reader strips it before using the paths.
     */
    private List<String> mImagePathList, mWeldImagePathList;
    /**
     * Rows edited through AddSteelCheckAdapter; every reset path leaves at least one blank row,
     * and the whole list is sent as gj_list or stored as JSON offline.
     */
    private List<SteelCheck> mSteelCheckList;
    private SelectPhotoAdapter mSelectPhotoAdapter, mSelectWeldPhotoAdapter;
    /**
     * Tells the shared SelectTypeDialog which list to show; set before the dialog opens and read
     * again in onSelectType and when a lazily loaded list arrives in disposeResult.
     */
    private SortType mSortType;
    /**
     * mNeedShowDialog records that a selector was tapped before its list had loaded.
     * mIsSelectWeldPhoto routes the next captured or chosen file to the weld grid, because the
     * result comes back later through onActivityResult.
     */
    private boolean mNeedShowDialog, mIsSelectWeldPhoto;
    private AddSteelCheckAdapter mAddSteelCheckAdapter;
    /**
     * Index of the steel-check row whose weld type is being chosen; read by showSelectTypeDialog
     * and onSelectType in their WELD_LENGTH_TYPE cases.
     */
    private int mActionSteelCheckPos;

    /**
     * mSideId names the record on the server in every request; mLocalSideId keys the offline rows
     * in both local DAOs and is reset to 0 after those rows are deleted.
     */
    private long mLocalSideId, mSideId;
    /**
     * mType is only sent as the help request type. mSubmitType is 1 for save and 2 for submit, and
     * it sets how strict validation is. A mCanSubmit of 1 shows the bottom bar.
     */
    private int mType, mSubmitType, mCanSubmit;
    // 安装开始时间、安装结束时间、二次清孔开始时间、二次清孔结束时间、浇筑开始时间、浇筑结束时间
    private String mInstallStartTime, mInstallEndTime, mHoleCleaningStartTime, mHoleCleaningEndTime,
            mPouringStartTime, mPouringEndTime;

    private String[] mPhotoArray;
    /**
     * Uploaded URLs for each grid, rebuilt by commit from items already containing "http" and
     * extended by onFinishUpload; the two flags mark which upload batch onFinishUpload is closing.
     */
    private List<String> mPhotoAttachment;
    private List<String> mWeldPhotoAttachment;
    private boolean mIsUploadPhoto, mIsUploadWeldPhoto;

    //管理人员数量、施工人员数量、单节钢筋笼、监理工作简述、发现问题、处理意见
    private String mManagerCnt, mConstructorCnt, mReinforcementCage, mSupervisionWork, mFindQuestion, mProcessingOpinion;
    /**
     * Text of the record-data fields as captured by checkBeforeSubmit; initParams and
     * saveLocalData read these copies, so they see the values of the last validation rather than
     * live field text.
     */
    private String mAcousticLength, mAcousticNum, mTwoMudWeight, mTwoViscosity, mTwoSandContent, mTwoThickness, mFirstConcreteSquare,
            mFirstDepth, mSlump, mTotalPouringNum, mAltitude, mHigherThan;

    /**
     * HTML help text from the HELP response; stays null until that response reports resultCode 1,
     * and showDialog does nothing while it is empty.
     */
    private String strHelp;
    private SideBasicInfo mSideBasicInfo;
    private SelectTypeDao selectTypeDao;
    private AddSideDao addSideDao;
    private SidePileFoundationDao sidePileFoundationDao;
    private SidePileFoundationDetailInfo mSideDetailInfo;

    /**
     * Rejection image URLs copied out of the detail info; passed to the viewer when a cell of
     * reason_gridView is tapped.
     */
    private String[] mRejectImgArray;
    private LinearLayout ll_reason, ll_reason_pic;
    private TextView tv_reason, tv_gj_name;
    private NoScrollGridView reason_gridView;
    /**
     * Boxed value that init unboxes. It stays false unless loadExtraData reads it from the extras.
     */
    private Boolean is_unconnect = false; //是否为离线记录

    @Override
    protected int getLayoutResID() {
        // Layout the base activity inflates before calling init.
        return R.layout.activity_side_pile_foundation;
    }

    @Override
    protected void init() {
        // DAOs are taken from the application first because loadLocalData, called below, queries
        // all three.
        selectTypeDao = SCApplication.selectTypeDao;
        addSideDao = SCApplication.addSideDao;
        sidePileFoundationDao = SCApplication.sidePileFoundationDao;

        // Extras must be read before initView, which uses mCanSubmit for the bottom bar, and
        // before the branch below, which reads is_unconnect and mLocalSideId.
        loadExtraData();
        initView();
        setListener();

        // Four cases. An online server record loads basic info (detail follows in disposeResult)
        // and all six option lists. An online offline record fills from the database and submits
        // at once when its local id is positive. An offline-only record fills from the database. A
        // server record with no network loads nothing. Help is requested only when online.
        if (NetworkUtil.isNetworkConnected(this)) {
            // 工地基本信息
            if (!is_unconnect) {
                // LOADING stays up until detail info succeeds or a request fails.
                mStatusLayout.updateStatus(LayoutStatus.LOADING);
                loadData(API.SIDE_BASIC_INFO, false);
                // 项目
                loadData(API.RIG_TYPE, false);
                loadData(API.INSTALLATION_TYPE, false);
                loadData(API.CONNECTION_TYPE, false);
                loadData(API.CON_SUPPLY_TYPE, false);
                loadData(API.CON_POURING_TYPE, false);
                loadData(API.WELD_LENGTH_NAME, false);
            } else {
                loadLocalData();

                //有网络时直接提交离线保存的侧墙巡视
                if (mLocalSideId > 0) {
                    // Auto-submit as a save with isBack false: checkBeforeSubmit then calls commit
                    // without a confirmation dialog, and a successful response deletes the local
                    // rows instead of closing the screen.
                    mSubmitType = 1;
                    isBack = false;
                    checkBeforeSubmit();
                }
            }
            //帮助
            loadData(API.HELP, false);

        } else {
            if (is_unconnect) {
                //离线数据
                loadLocalData();
            }
        }
    }

    /**
     * 从本地数据库获取对应id的数据
     */
    private void loadLocalData() {
        // Header names come from the company name in Config and the names stored with the offline
        // side in AddSideDao.
        mTvCompany.setText(Config.companyName);
        try {
            SideAddModel mSideAddModel = addSideDao.queryDataById(mLocalSideId);
            mTvProject.setText(mSideAddModel.getSelectedUnitProjectName());
            mTvSubProject.setText(mSideAddModel.getSelectedSubProjectName());
            mTvProcess.setText(mSideAddModel.getSelectedProcessName());
            mTvType.setText(mSideAddModel.getSelectedTypeName());
            // 项目
            mRigTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10001);
            mInstallationTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10002);
            mConnectionTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10003);
            mConSupplyTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10004);
            mConPouringTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10005);
            mWeldTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10006);


            //从本地数据库取出对应数据
            mSideDetailInfo = sidePileFoundationDao.queryDataById(mLocalSideId);
            if (mSideDetailInfo != null) {
                //获取图片，视频数据
                String str_images = mSideDetailInfo.getStr_images();
                JSONArray imageArray = JSON.parseArray(str_images);
                if (!TextUtils.isEmpty(str_images)) {
                    String[] str = new String[imageArray.size()];
                    for (int i = 0; i < imageArray.size(); i++) {
                        str[i] = imageArray.get(i).toString();
                    }
                    mSideDetailInfo.setImages(str);
                }

                //钢筋数据
                String str_gj_list = mSideDetailInfo.getStr_gj_list();
                if (!TextUtils.isEmpty(str_gj_list)) {
                    // Steel rows are stored as a JSON array of SteelCheck objects, written by
                    // saveLocalData from mSteelCheckList.
                    List<SteelCheck> steelCheckList = JSON.parseArray(str_gj_list, SteelCheck.class);
                    mSideDetailInfo.setGjList(steelCheckList);
                }

                //焊接的数据
                String str_hj_images = mSideDetailInfo.getStr_hj_images();
                if (!TextUtils.isEmpty(str_hj_images)) {
                    JSONArray hjImageArray = JSON.parseArray(str_hj_images);
                    String[] str = new String[hjImageArray.size()];
                    for (int i = 0; i < hjImageArray.size(); i++) {
                        str[i] = hjImageArray.get(i).toString();
                    }
                    mSideDetailInfo.setHjImages(str);
                }

                //数据库的字段和平台字段不一致,这里是对一些字段做转换
                mSideDetailInfo.setFindQuestion(mSideDetailInfo.getQuestion());
                mSideDetailInfo.setProcessingOpinion(mSideDetailInfo.getDeal_opinion());
                mSideDetailInfo.setManagerNum(mSideDetailInfo.getStrManagerNum());
                mSideDetailInfo.setBuilderNum(mSideDetailInfo.getStrBuilderNum());
                mSideDetailInfo.setSupervisionWork(mSideDetailInfo.getStrSupervisionWork());

                setDetailInfo();
            }
        } catch (SQLException e) {
            // A database error leaves the form partly filled; the stack trace is the only report.
            e.printStackTrace();
        }
    }

    /**
     * 获取额外的数据
     */
    private void loadExtraData() {
        // Bundle getters return 0 or false for absent keys, so a missing id reads as 0 and the
        // record is treated as a server one.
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
        tv_gj_name = (TextView) findViewById(R.id.tv_gj_name);

        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);

        // 无网络时隐藏提交按钮；有网络时按是否可提交显示底部栏

        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        side_record_ll_submit = (LinearLayout) findViewById(R.id.side_record_ll_submit);


        // Network state is sampled once here; the submit row is not shown again if the connection
        // returns later.
        if (!NetworkUtil.isNetworkConnected(this)) {
            side_record_ll_submit.setVisibility(View.GONE);
        } else {
            mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);
        }

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        //管理人员数量
        mEtManagerCnt = (EditText) findViewById(R.id.side_pile_foundation_et_manager_cnt);
        //施工人员数量
        mEtConstructorCnt = (EditText) findViewById(R.id.side_pile_foundation_et_constructor_cnt);
        mTvRigType = (TextView) findViewById(R.id.side_pile_foundation_tv_rig_type);
        //单节钢筋笼
        mEtSingleReinforcementCage = (EditText) findViewById(R.id.side_pile_foundation_et_single_reinforcement_cage);
        mTvInstallationMode = (TextView) findViewById(R.id.side_pile_foundation_tv_installation_mode);

        //连接方式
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
        // Both grids start with only the add cell, which the SelectPhotoAdapter listener turns
        // into onAddPhoto.
        mImagePathList = new ArrayList<>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        //钢筋检查信息
        mSteelCheckList = new ArrayList<>();
        // A blank row is added so the steel list shows one editable entry from the start.
        mSteelCheckList.add(new SteelCheck());
        mLvSteelCheck = (NoScrollListView) findViewById(R.id.side_pile_foundation_lv_steel_check);
        mAddSteelCheckAdapter = new AddSteelCheckAdapter(this, mSteelCheckList);
        mLvSteelCheck.setAdapter(mAddSteelCheckAdapter);

        mGvWeldPhoto = (NoScrollGridView) findViewById(R.id.side_pile_foundation_gv_weld_photo);
        mWeldImagePathList = new ArrayList<>();
        mWeldImagePathList.add("image_add_url");
        mSelectWeldPhotoAdapter = new SelectPhotoAdapter(this, mWeldImagePathList);
        mGvWeldPhoto.setAdapter(mSelectWeldPhotoAdapter);
        mGvWeldPhoto.setFocusable(false);

        //声测管长度
        mEtAcousticTubeLength = (EditText) findViewById(R.id.side_pile_foundation_et_acoustic_tube_length);
        //声测管数量
        mEtAcousticTubeCnt = (EditText) findViewById(R.id.side_pile_foundation_et_acoustic_tube_cnt);
        //二次清孔后泥浆比重
        mEtSpecificGravityOfMudAfterTwoCleaning = (EditText) findViewById(R.id.side_pile_foundation_et_specific_gravity_of_mud_after_two_cleaning);
        //二次清孔后粘度
        mEtViscosityAfterTwoCleaning = (EditText) findViewById(R.id.side_pile_foundation_et_viscosity_after_two_cleaning);
        //二次清孔后含沙率
        mEtSedimentConcentrationAfterTwoCleaning = (EditText) findViewById(R.id.side_pile_foundation_et_sediment_concentration_after_two_cleaning);
        //二次清孔后沉淀层厚度
        mEtPrecipitationLayerThicknessAfterTwoCleaning = (EditText) findViewById(R.id.side_pile_foundation_et_precipitation_layer_thickness_after_two_cleaning);
        //首封混凝土方量
        mEtFirstSealedConcreteSquare = (EditText) findViewById(R.id.side_pile_foundation_et_first_sealed_concrete_square);
        //首封导管深埋
        mEtFirstDuctDeepBuried = (EditText) findViewById(R.id.side_pile_foundation_et_first_duct_deep_buried);
        //坍落度
        mEtSlump = (EditText) findViewById(R.id.side_pile_foundation_et_slump);
        //浇筑混凝土总方量
        mEtTotalAmountOfConcretePouring = (EditText) findViewById(R.id.side_pile_foundation_et_total_amount_of_concrete_pouring);
        //混凝土顶面标高
        mEtElevationOfConcreteTop = (EditText) findViewById(R.id.side_pile_foundation_et_elevation_of_concrete_top);
        //高于设计桩顶
        mEtHigherThanDesignPileTop = (EditText) findViewById(R.id.side_pile_foundation_et_higher_than_design_pile_top);


        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 15 density-independent pixels are converted to pixels for the gap between viewer pages.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Fade durations for the viewer background, used by browsePhotos and onBackPressed.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        reason_gridView.setOnItemClickListener(this);

    }

    private void setListener() {

        int[] etResIds = new int[]{R.id.side_pile_foundation_et_manager_cnt, R.id.side_pile_foundation_et_constructor_cnt,
                R.id.side_pile_foundation_et_single_reinforcement_cage, R.id.side_record_et_work_brief,
                R.id.side_pile_foundation_et_acoustic_tube_length, R.id.side_pile_foundation_et_acoustic_tube_cnt,
                R.id.side_pile_foundation_et_specific_gravity_of_mud_after_two_cleaning, R.id.side_pile_foundation_et_viscosity_after_two_cleaning,
                R.id.side_pile_foundation_et_sediment_concentration_after_two_cleaning, R.id.side_pile_foundation_et_precipitation_layer_thickness_after_two_cleaning,
                R.id.side_pile_foundation_et_first_sealed_concrete_square, R.id.side_pile_foundation_et_first_duct_deep_buried,
                R.id.side_pile_foundation_et_slump, R.id.side_pile_foundation_et_total_amount_of_concrete_pouring,
                R.id.side_pile_foundation_et_elevation_of_concrete_top, R.id.side_pile_foundation_et_higher_than_design_pile_top,
                R.id.side_record_et_issues, R.id.side_record_et_opinion};
        for (int etId : etResIds) {
            // A field becomes focusable only once it is touched; returning false leaves the touch
            // to the EditText itself, so the cursor and keyboard still respond to that same touch.
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_pile_foundation_ll_rig_type,
                R.id.side_pile_foundation_ll_installation_mode, R.id.side_pile_foundation_ll_connection_mode,
                R.id.side_pile_foundation_ll_install_start_time, R.id.side_pile_foundation_ll_install_end_time,
                R.id.side_pile_foundation_ll_concrete_supply_mode, R.id.side_pile_foundation_ll_concrete_pouring_mode,
                R.id.side_pile_foundation_ll_hole_cleaning_start_time, R.id.side_pile_foundation_ll_hole_cleaning_end_time,
                R.id.side_pile_foundation_ll_pouring_start_time, R.id.side_pile_foundation_ll_pouring_end_time,
                R.id.side_pile_foundation_btn_add_steel_check, R.id.side_record_ll_submit, R.id.side_record_ll_save,
                R.id.help};
        for (int id : resIds) {
            // Every row and button in the list is routed to onClick, which tells them apart by
            // view id.
            findViewById(id).setOnClickListener(this);
        }
        //这里设置tab的监听
        mRgTab.setOnCheckedChangeListener(this);
        //确定图片位置,这里是添加图片位置的监听，确定了是哪个图片控件
        mSelectPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

            @Override
            public void onAddPhoto() {
                // Only the flag is set here; the file arrives later in onActivityResult, which
                // reads it to choose the grid.
                mIsSelectWeldPhoto = false;//添加到施工照片
                showUploadMenuDialog(false);//弹出拍摄或选择图片的菜单
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                // Example: with 9 photos the add cell is absent; deleting one leaves 8, below the
                // cap of 9, so the add cell is appended again at the end.
                mImagePathList.remove(position);
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        });

        mSelectWeldPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

            @Override
            public void onAddPhoto() {
                mIsSelectWeldPhoto = true;//添加到各节焊接/连接图片
                showUploadMenuDialog(false);//弹出拍摄或选择图片的菜单
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                mWeldImagePathList.remove(position);
                // Same rule as the construction grid, but with the weld cap of 1000 items.
                if (mWeldImagePathList.size() < 1000
                        && !mWeldImagePathList.contains("image_add_url")) {
                    mWeldImagePathList.add("image_add_url");
                }
                mSelectWeldPhotoAdapter.notifyDataSetChanged();
            }
        });

        // Row actions from the steel adapter come back to onStartTime, onEndTime and
        // onSelectWeldType below.
        mAddSteelCheckAdapter.setOnSteelCheckActionListener(this);

        mGvPhoto.setOnItemClickListener(this);
        mGvWeldPhoto.setOnItemClickListener(this);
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
                // Save and submit share checkBeforeSubmit; only mSubmitType differs, and it is
                // also sent to the server as side_submit.
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.side_pile_foundation_ll_rig_type: // 钻机类型
                // Each selector follows one pattern: set mSortType, then open the dialog if the
                // list is loaded, or else request it with mNeedShowDialog set so that
                // disposeResult opens the dialog once the list arrives.
                mSortType = SortType.RIG_TYPE;
                if (mRigTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.RIG_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_pile_foundation_ll_installation_mode: // 安装方式
                mSortType = SortType.INSTALLATION_TYPE;
                if (mInstallationTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.INSTALLATION_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_pile_foundation_ll_connection_mode: // 连接方式
                mSortType = SortType.CONNECTION_TYPE;
                if (mConnectionTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CONNECTION_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_pile_foundation_ll_install_start_time: // 安装开始时间
                // The picker opens at the current time; the chosen value is stored in
                // DATE_FORMAT_YMD_HM and shown without its first five characters, while the
                // hole-cleaning and pouring pickers below show the full stored string.
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mInstallStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvInstallStartTime.setText(mInstallStartTime.substring(5));
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_ll_install_end_time: // 安装结束时间
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mInstallEndTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvInstallEndTime.setText(mInstallEndTime.substring(5));
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_ll_concrete_supply_mode: // 混凝土供应方式
                mSortType = SortType.CON_SUPPLY_TYPE;
                if (mConSupplyTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CON_SUPPLY_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_pile_foundation_ll_concrete_pouring_mode: // 混凝土浇筑方式
                mSortType = SortType.CON_POURING_TYPE;
                if (mConPouringTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CON_POURING_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_pile_foundation_ll_hole_cleaning_start_time: // 二次清孔开始时间
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mHoleCleaningStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvHoleCleaningStartTime.setText(mHoleCleaningStartTime);
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_ll_hole_cleaning_end_time: // 二次清孔结束时间
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mHoleCleaningEndTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvHoleCleaningEndTime.setText(mHoleCleaningEndTime);
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_ll_pouring_start_time: // 浇筑开始时间
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mPouringStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvPouringStartTime.setText(mPouringStartTime);
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_ll_pouring_end_time: // 浇筑结束时间
                new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mPouringEndTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvPouringEndTime.setText(mPouringEndTime);
                    }
                }).show();
                break;
            case R.id.side_pile_foundation_btn_add_steel_check:

                // Rows are appended without limit; each new SteelCheck is blank until edited
                // through the adapter callbacks.
                mSteelCheckList.add(new SteelCheck());
                mAddSteelCheckAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Without loaded help text the help button does nothing; the sure button only dismisses
        // the dialog.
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grids are told apart by identity, so the same listener serves the construction, weld and
        // rejection grids.
        if (parent == mGvPhoto) {
            showPic(mImagePathList, position);
        } else if (parent == mGvWeldPhoto) {
            showPic(mWeldImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // A copy is taken so that removing the add cell does not change the grid; the add cell
        // sits last, so the tapped position still points at the same real item.
        List<String> newList = new ArrayList<>();

        newList.addAll(list);

        if (newList.contains("image_add_url")) {
            newList.remove("image_add_url");
        }

        bundle.putString("data", JSON.toJSONString(newList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    private void getUrl(int position, String[] mAttachmentArray) {
        // Rejection images are passed to the same viewer in the same JSON-array-plus-position form
        // that showPic uses.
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
     * 校验填写内容，通过后提交、保存或离线保存
     */
    private void checkBeforeSubmit() {
        //管理人数量，施工人员数量

        mManagerCnt = mEtManagerCnt.getText().toString();
        // Counts and the cage text are read before the mode check because save and submit both
        // pass them on.
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        //单节钢筋笼
        mReinforcementCage = mEtSingleReinforcementCage.getText().toString();


        // Submit checks run in form order and stop at the first gap with a toast; a save skips
        // them all. The counts are compared as text, so only the string "0" is rejected as zero.
        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            }
            if (mManagerCnt.equals("0")) {
                showToast("管理人员数量不能为0");
                return;
            }
            if (TextUtils.isEmpty(mConstructorCnt)) {
                showToast("请填写施工人员数量");
                return;
            }
            if (mConstructorCnt.equals("0")) {
                showToast("施工人员数量不能为0");
                return;
            }
            if (mSelectedRigType == null) {
                showToast("请选择钻机类型");
                return;
            }
            if (TextUtils.isEmpty(mReinforcementCage)) {
                showToast("请填写单节钢筋笼");
                return;
            }
            if (mSelectedInstallationType == null) {
                showToast("请选择安装方式");
                return;
            }
            if (mSelectedConnectionType == null) {
                showToast("请选择连接方式");
                return;
            }
            // Time fields are only set by the pickers or setDetailInfo, so null means the user
            // never chose one.
            if (mInstallStartTime == null) {
                showToast("请选择安装时间");
                return;
            }
            if (mInstallEndTime == null) {
                showToast("请选择安装结束时间");
                return;
            }
            if (mSelectedConSupplyType == null) {
                showToast("请选择砼供应方式");
                return;
            }
            if (mSelectedConPouringType == null) {
                showToast("请选择砼浇筑方式");
                return;
            }
            if (mHoleCleaningStartTime == null) {
                showToast("请选择二次清孔开始时间");
                return;
            }
            if (mHoleCleaningEndTime == null) {
                showToast("请选择二次清孔结束时间");
                return;
            }
            if (mPouringStartTime == null) {
                showToast("请选择浇筑开始时间");
                return;
            }
            if (mPouringEndTime == null) {
                showToast("请选择浇筑结束时间");
                return;
            }
            // 列表中含添加按钮占位，7项即至少6张照片
            if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            }
        }


        // Time order is checked for save and submit alike, and only when both ends are filled. The
        // first failing pair shows its toast, and since everything else sits in the else branch
        // the method ends there. A false result from DataMoreData2(end, start) is reported as the
        // end being earlier.
        if (!TextUtils.isEmpty(mInstallStartTime) && !TextUtils.isEmpty(mInstallEndTime) && !TimerHelper.DataMoreData2(mInstallEndTime, mInstallStartTime)) {
            showToast("安装结束时间不能小于安装时间");
        } else if (!TextUtils.isEmpty(mHoleCleaningStartTime) && !TextUtils.isEmpty(mHoleCleaningEndTime) && !TimerHelper.DataMoreData2(mHoleCleaningEndTime, mHoleCleaningStartTime)) {
            showToast("二次清孔结束时间不能小于二次清孔开始时间");
        } else if (!TextUtils.isEmpty(mPouringStartTime) && !TextUtils.isEmpty(mPouringEndTime) && !TimerHelper.DataMoreData2(mPouringEndTime, mPouringStartTime)) {
            showToast("浇筑结束时间不能小于浇筑开始时间");
        } else {
            //监理工作介绍
            mSupervisionWork = mEtWorkBrief.getText().toString();
            // The work brief is required only for submit; a save continues with an empty brief.
            if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
                showToast("请填写监理工作简述");
            } else {
                // These values are stored in fields so that initParams or saveLocalData can read
                // them after the dialogs and uploads finish.
                mAcousticLength = mEtAcousticTubeLength.getText().toString();//声测管长度
                mAcousticNum = mEtAcousticTubeCnt.getText().toString();//声测管数量
                mTwoMudWeight = mEtSpecificGravityOfMudAfterTwoCleaning.getText().toString();//二次清孔后泥浆比重
                mTwoViscosity = mEtViscosityAfterTwoCleaning.getText().toString();//二次清孔后粘度

                mTwoSandContent = mEtSedimentConcentrationAfterTwoCleaning.getText().toString();//二次清孔后含沙率
                mTwoThickness = mEtPrecipitationLayerThicknessAfterTwoCleaning.getText().toString();//二次清孔后沉淀层厚度
                mFirstConcreteSquare = mEtFirstSealedConcreteSquare.getText().toString();//首封混凝土方量
                mFirstDepth = mEtFirstDuctDeepBuried.getText().toString();//首封导管深埋
                mSlump = mEtSlump.getText().toString();//坍落度
                mTotalPouringNum = mEtTotalAmountOfConcretePouring.getText().toString();//浇筑混凝土总量
                mAltitude = mEtElevationOfConcreteTop.getText().toString();//混凝土顶面标高
                mHigherThan = mEtHigherThanDesignPileTop.getText().toString();//高于设计桩顶


                //检查框提交检查
                if (mSubmitType == 2) {
                    // Under 机械连接 the loop breaks on its first pass, so no row is checked for
                    // completeness; otherwise every row must report isComplete.
                    for (SteelCheck steelCheck : mSteelCheckList) {

                        // 机械连接时不校验钢筋检查信息
                        if (mTvConnectionMode.getText().toString().equals("机械连接")) {
                            break;
                        }
                        if (!steelCheck.isComplete()) {
                            showToast("钢筋检查信息不完整");
                            return;
                        }
                    }
                    // The weld list keeps its add cell while under 1000 items, so a size below 2
                    // means no real file: ["image_add_url"] has size 1 and fails. The message
                    // wording follows the connection mode.
                    if (mWeldImagePathList.size() < 2) {
                        if (!mTvConnectionMode.getText().toString().equals("机械连接")) {
                            showToast("请上传各节焊接图片");
                        } else {
                            showToast("请上传各节连接图片");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(mTwoMudWeight)) {
                        showToast("请填写二次清孔后泥浆比重");
                        return;
                    }
                    if (TextUtils.isEmpty(mTwoViscosity)) {
                        showToast("请填写二次清孔后粘度");
                        return;
                    }
                    if (TextUtils.isEmpty(mTwoSandContent)) {
                        showToast("请填写二次清孔后含沙率");
                        return;
                    }
                    if (TextUtils.isEmpty(mTwoThickness)) {
                        showToast("请填写二次清孔后沉淀层厚度");
                        return;
                    }
                    if (TextUtils.isEmpty(mFirstConcreteSquare)) {
                        showToast("请填写首封砼方量");
                        return;
                    }
                    if (TextUtils.isEmpty(mFirstDepth)) {
                        showToast("请填写首封导管深埋");
                        return;
                    }
                    if (TextUtils.isEmpty(mSlump)) {
                        showToast("请填写坍落度");
                        return;
                    }
                    if (TextUtils.isEmpty(mTotalPouringNum)) {
                        showToast("请填写浇筑砼总方量");
                        return;
                    }
                    if (TextUtils.isEmpty(mAltitude)) {
                        showToast("请填写砼顶面高程");
                        return;
                    }
                    if (TextUtils.isEmpty(mHigherThan)) {
                        showToast("请填写高于设计桩顶");
                        return;
                    }
                }

                //检查框时间逻辑判断
                for (int i = 0; i < mSteelCheckList.size(); i++) {
                    // Row times are checked for save and submit alike, using DataMoreData3 on the
                    // format the row pickers write. A bad row is reported by its 1-based number
                    // (index 2 shows 第3条), and the record-data tab is selected so that the row is
                    // on screen.
                    SteelCheck steelCheck = mSteelCheckList.get(i);
                    if (!TextUtils.isEmpty(steelCheck.getStartTime()) && !TextUtils.isEmpty(steelCheck.getEndTime()) && !TimerHelper.DataMoreData3(steelCheck.getEndTime(), steelCheck.getStartTime())) {

                        if (!mTvConnectionMode.getText().toString().equals("机械连接")) {

                            showToast("第" + (i + 1) + "条钢筋检查信息,焊接结束时间不能小于焊接开始时间");
                        } else {

                            showToast("第" + (i + 1) + "条钢筋检查信息,连接结束时间不能小于连接开始时间");
                        }


                        mRgTab.check(R.id.side_record_rb_record_data);

                        return;
                    }
                }

                // Issues and opinion are read last and are required only for submit.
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
                // isBack is false only on the auto-submit path started in init, which commits
                // without asking.
                if (!isBack) {
                    commit();
                    return;
                }

                // A local save is offered only when the network is down at this moment and the
                // record is an offline one; every other case takes the confirmation dialog that
                // leads to commit.
                if (!NetworkUtil.isNetworkConnected(this) && is_unconnect) {
                    showNewAlertDialog("当前无网络，确认保存在本地？", "取消", "确认", new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            saveLocalData();
                        }
                    });
                } else {
                    showNewAlertDialog("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // isBack is set so that a successful response closes the screen.
                            isBack = true;
                            commit();
                        }
                    });
                }


            }
        }
    }

    private void commit() {
        // Attachment lists are rebuilt on each commit, so a retry starts from the grid contents
        // again. Example: [U, "/p/1.jpg", "/p/2.mp4", "image_add_url"], where U is an uploaded
        // URL, gives mPhotoAttachment [U], photoPaths ["/p/1.jpg"] and videoPaths ["/p/2.mp4"].
        mPhotoAttachment = new ArrayList<>();
        mVideoAttachment = new ArrayList<>();
        //已上传的网络地址直接作为附件，本地路径待上传
        List<String> paths = new ArrayList<>();
        for (String path : mImagePathList) {
            // Any item containing "http" counts as already uploaded; the add cell does not match,
            // so it lands in paths and is removed just below.
            if (path.contains("http")) {
                mPhotoAttachment.add(path);
            } else {
                paths.add(path);
            }
        }
        if (paths.contains("image_add_url")) {
            paths.remove("image_add_url");
        }

        //过滤出图片
        photoPaths = new ArrayList<>();
        //过滤出视频
        videoPaths = new ArrayList<>();
        for (String path : paths) {
            // Only the .mp4 suffix marks a video; every other path goes through photo compression.
            if (path.endsWith(".mp4")) {
                videoPaths.add(path);
            } else {
                photoPaths.add(path);
            }
        }


        mWeldPhotoAttachment = new ArrayList<>();
        mWeldVideoAttachment = new ArrayList<>();
        //焊接图片：已上传的网络地址直接作为附件，本地路径待上传
        List<String> WeldPaths = new ArrayList<>();
        // Weld items are split the same way into URLs already uploaded and local paths waiting to
        // be uploaded.
        for (String path : mWeldImagePathList) {
            if (path.contains("http")) {
                mWeldPhotoAttachment.add(path);
            } else {
                WeldPaths.add(path);
            }
        }
        if (WeldPaths.contains("image_add_url")) {
            WeldPaths.remove("image_add_url");
        }

        //过滤出图片
        weldPhotoPaths = new ArrayList<>();
        //过滤出视频
        weldVideoPaths = new ArrayList<>();
        for (String path : WeldPaths) {
            if (path.endsWith(".mp4")) {
                weldVideoPaths.add(path);
            } else {
                weldPhotoPaths.add(path);
            }
        }

        // With nothing local the request is sent at once. Otherwise the chain starts at the first
        // non-empty batch of construction photos, construction videos, weld photos or weld videos,
        // and its flag is set so that onFinishUpload knows which batch finished.
        if (paths.size() == 0 && WeldPaths.size() == 0) {//没有待上传的文件，直接提交；否则待文件全部上传后在onFinishUpload中提交
            loadData(API.SUBMIT_SIDE_RECORD, true);
        } else {
            if (paths.size() > 0) {
                if (photoPaths.size() > 0) {
                    mIsUploadPhoto = true;
                    compressPhoto(0, photoPaths);
                } else if (videoPaths.size() > 0) {
                    mIsUploadVideo = true;
                    uploadFiles(videoPaths);
                } else if (weldPhotoPaths.size() > 0) {
                    mIsUploadWeldPhoto = true;
                    compressPhoto(0, weldPhotoPaths);
                } else if (weldVideoPaths.size() > 0) {
                    mIsUploadWeldVideo = true;
                    uploadFiles(weldVideoPaths);
                }
            } else {
                // Reached when only weld files are local: the chain starts at weld photos, or at
                // weld videos when there are no weld photos.
                if (weldPhotoPaths.size() > 0) {
                    mIsUploadWeldPhoto = true;
                    compressPhoto(0, weldPhotoPaths);
                } else if (weldVideoPaths.size() > 0) {
                    mIsUploadWeldVideo = true;
                    uploadFiles(weldVideoPaths);
                }
            }


        }
    }

    //保存离线到数据库
    private void saveLocalData() {
        // The first offline save creates the model keyed by the local side id; a model loaded by
        // loadLocalData is updated in place and keeps its key.
        if (mSideDetailInfo == null) {
            mSideDetailInfo = new SidePileFoundationDetailInfo();
            mSideDetailInfo.setLocalSideId(mLocalSideId);//设置本地Side的id
        }

        // Values come from the fields captured by checkBeforeSubmit, so this method only runs
        // after that validation.
        mSideDetailInfo.setStrManagerNum(mManagerCnt);//管理人员数量
        mSideDetailInfo.setStrBuilderNum(mConstructorCnt);//施工人员
        // Both the id and the name of each selection are stored, because setDetailInfo rebuilds a
        // selection only when both are present.
        if (mSelectedRigType != null) {
            mSideDetailInfo.setRigType(mSelectedRigType.getId());//钻机类型
            mSideDetailInfo.setRigTypeName(mSelectedRigType.getName());
        }
        mSideDetailInfo.setReinforcementCage(mReinforcementCage);//单节钢筋
        if (mSelectedInstallationType != null) {
            mSideDetailInfo.setInstallationType(mSelectedInstallationType.getId());//安装方式
            mSideDetailInfo.setInstallTypeName(mSelectedInstallationType.getName());
        }
        if (mSelectedConnectionType != null) {
            mSideDetailInfo.setConnectionType(mSelectedConnectionType.getId());//连接方式
            mSideDetailInfo.setConnectionTypeName(mSelectedConnectionType.getName());
        }
        mSideDetailInfo.setInstallationStart(mInstallStartTime);//安装开始时间
        mSideDetailInfo.setInstallationEnd(mInstallEndTime);//安装结束时间
        if (mSelectedConSupplyType != null) {
            mSideDetailInfo.setConcreteSupplyType(mSelectedConSupplyType.getId());//混凝土供应方式
            mSideDetailInfo.setConSupplyTypeName(mSelectedConSupplyType.getName());
        }
        if (mSelectedConPouringType != null) {
            mSideDetailInfo.setConcretePouringType(mSelectedConPouringType.getId());//混凝土浇筑方式
            mSideDetailInfo.setConPouringTypeName(mSelectedConPouringType.getName());
        }
        mSideDetailInfo.setCleanTwoStart(mHoleCleaningStartTime);//二次清孔开始时间
        mSideDetailInfo.setCleanTwoEnd(mHoleCleaningEndTime);//二次清孔结束时间
        mSideDetailInfo.setPouringStart(mPouringStartTime);//浇筑开始时间
        mSideDetailInfo.setPouringEnd(mPouringEndTime);//浇筑结束时间
        // The add cell is removed from the grid lists themselves, so the stored JSON holds only
        // real paths.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mSideDetailInfo.setStr_images(JSON.toJSONString(mImagePathList));//图片
        mSideDetailInfo.setStrSupervisionWork(mSupervisionWork);//监理工作简述
        // The whole row list is serialised, including blank rows, and loadLocalData parses it back
        // as SteelCheck objects.
        mSideDetailInfo.setStr_gj_list(JSON.toJSONString(mSteelCheckList));//钢筋检查信息
        mSideDetailInfo.setAcousticLength(mAcousticLength);//声测管长度
        mSideDetailInfo.setAcousticNum(mAcousticNum);//声测管数量
        if (mWeldImagePathList.contains("image_add_url")) {
            mWeldImagePathList.remove("image_add_url");
        }
        mSideDetailInfo.setStr_hj_images(JSON.toJSONString(mWeldImagePathList));//焊接图片
        mSideDetailInfo.setTwoMudWeight(mTwoMudWeight);//二次清孔后泥浆比重
        mSideDetailInfo.setTwoViscosity(mTwoViscosity);//二次清孔后粘度
        mSideDetailInfo.setTwoSandContent(mTwoSandContent);//二次清孔后含沙率
        mSideDetailInfo.setTwoThickness(mTwoThickness);//二次清孔后沉淀层厚度
        mSideDetailInfo.setFirstConcreteSquare(mFirstConcreteSquare);//首封混凝土方量
        mSideDetailInfo.setFirstDepth(mFirstDepth);//首封导管深埋
        mSideDetailInfo.setSlump(mSlump);//坍落度
        mSideDetailInfo.setTotalPouringNum(mTotalPouringNum);//浇筑混凝土总方量
        mSideDetailInfo.setAltitude(mAltitude);//混凝土顶面标高
        mSideDetailInfo.setHigherThan(mHigherThan);//高于设计桩顶
        mSideDetailInfo.setQuestion(mFindQuestion);//发现的问题
        mSideDetailInfo.setDeal_opinion(mProcessingOpinion);//处理意见

        try {
            // On success the screen closes after the toast; on SQLException it stays open and only
            // the stack trace is printed.
            sidePileFoundationDao.insertModel(mSideDetailInfo);
            showToast("保存成功");
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void showSelectTypeDialog() {
        // A new dialog is built for each opening and filled from the list that mSortType names,
        // with the current choice preselected.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case RIG_TYPE:
                dialog.setTypes(mRigTypeList);
                dialog.setSelectedType(mSelectedRigType);
                break;
            case INSTALLATION_TYPE:
                dialog.setTypes(mInstallationTypeList);
                dialog.setSelectedType(mSelectedInstallationType);
                break;
            case CONNECTION_TYPE:
                dialog.setTypes(mConnectionTypeList);
                dialog.setSelectedType(mSelectedConnectionType);
                break;
            case CON_SUPPLY_TYPE:
                dialog.setTypes(mConSupplyTypeList);
                dialog.setSelectedType(mSelectedConSupplyType);
                break;
            case CON_POURING_TYPE:
                dialog.setTypes(mConPouringTypeList);
                dialog.setSelectedType(mSelectedConPouringType);
                break;
            case WELD_LENGTH_TYPE:
                dialog.setTypes(mWeldTypeList);
                // The preselection is the weld type already stored on the row being edited.
                dialog.setSelectedType(mSteelCheckList.get(mActionSteelCheckPos).getSelectType());
                break;
            default:
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // The chosen type is stored and its name shown according to mSortType, which the opening
        // path set.
        switch (mSortType) {
            case RIG_TYPE:
                mSelectedRigType = type;
                mTvRigType.setText(type.getName());
                break;
            case INSTALLATION_TYPE:
                mSelectedInstallationType = type;
                mTvInstallationMode.setText(type.getName());
                break;
            case CONNECTION_TYPE:
                mSelectedConnectionType = type;
                mTvConnectionMode.setText(type.getName());


                // A connection change always resets the steel list to one blank row, so rows
                // entered under one mode never carry over. The adapter flag is true for welding
                // and false for 机械连接, and the photo label changes with it. The test reads the
                // displayed name text, not the id.
                if (!mTvConnectionMode.getText().toString().equals("机械连接")) {
                    tv_gj_name.setText("各节焊接图片");
                    mSteelCheckList.clear();
                    mSteelCheckList.add(new SteelCheck());
                    mAddSteelCheckAdapter.setType(true);
                    mAddSteelCheckAdapter.notifyDataSetChanged();

                } else {
                    tv_gj_name.setText("各节连接图片");
                    mSteelCheckList.clear();
                    mSteelCheckList.add(new SteelCheck());
                    mAddSteelCheckAdapter.setType(false);
                    mAddSteelCheckAdapter.notifyDataSetChanged();

                }


                break;
            case CON_SUPPLY_TYPE:
                mSelectedConSupplyType = type;
                mTvConcreteSupplyMode.setText(type.getName());
                break;
            case CON_POURING_TYPE:
                mSelectedConPouringType = type;
                mTvConcretePouringMode.setText(type.getName());
                break;
            case WELD_LENGTH_TYPE:
                // The weld type is stored on the row itself, then the adapter redraws it.
                mSteelCheckList.get(mActionSteelCheckPos).setSelectType(type);
                mAddSteelCheckAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every section is hidden first so that only the chosen one shows; an unknown id leaves
        // all four hidden.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; only RESULT_OK results reach the handlers below.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:// 拍照
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO:// 选择照片
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);//拍摄结果，视频需先压缩
                    break;
                default:
                    break;
            }

        }
    }

    private void addCapturePhoto(Intent data) {
        // A missing intent or extras leaves the grids unchanged; the captured path is read from
        // "img".
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // Order keeps the add cell last: remove it, append the new path, then put it back only
            // while the list is still below its cap.
            if (mIsSelectWeldPhoto) {
                if (mWeldImagePathList.contains("image_add_url")) {
                    mWeldImagePathList.remove("image_add_url");
                }
                mWeldImagePathList.add(bundle.getString("img"));
                if (mWeldImagePathList.size() < 1000
                        && !mWeldImagePathList.contains("image_add_url")) {
                    mWeldImagePathList.add("image_add_url");
                }
                mSelectWeldPhotoAdapter.notifyDataSetChanged();
            } else {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }

    }

    private void addSelectPhoto(Intent data) {

        // Results without the code 100 are ignored.
        if (data.getIntExtra("select_photo_code", -1) != 100) {
            return;
        }
        if (mIsSelectWeldPhoto) {
            if (mWeldImagePathList.contains("image_add_url")) {
                mWeldImagePathList.remove("image_add_url");
            }
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Weld selection follows the same skip-duplicates and cap rule, with 1000 items as the
            // cap.
            for (String path : paths) {
                if (!mWeldImagePathList.contains(path)) {
                    if (mWeldImagePathList.size() == 1000) {
                        showToast("最多可添加1000张图片");
                        break;
                    } else {
                        mWeldImagePathList.add(path);
                        hasUpdate = true;
                    }
                }
            }
            if (mWeldImagePathList.size() < 1000
                    && !mWeldImagePathList.contains("image_add_url")) {
                mWeldImagePathList.add("image_add_url");
            }
            if (hasUpdate) {
                mSelectWeldPhotoAdapter.notifyDataSetChanged();
            }
        } else {
            if (mImagePathList.contains("image_add_url")) {
                //先去掉添加按钮，添加完成后再补到末尾
                mImagePathList.remove("image_add_url");
            }
            // Example: 8 photos with the add cell removed. Picking 3 new paths adds the first,
            // reaching 9; the second finds size 9, shows the limit toast and stops. Since 9 is not
            // below 9, no add cell is put back.
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (!mImagePathList.contains(path)) {//跳过已添加的相同路径
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    } else {
                        mImagePathList.add(path);
                        hasUpdate = true;
                    }
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum()
                    && !mImagePathList.contains("image_add_url")) {
                //加号图片加到这
                mImagePathList.add("image_add_url");
            }
            // The grid is redrawn only if a path was added; with the add cell alone removed and
            // put back, the visible list is unchanged.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }

    }


    private void addCaptureVideo(Intent data) {
        // Videos are recognised by the .mp4 suffix of the "take_path" extra; any other non-empty
        // path is added as it is.
        String path = data.getStringExtra("take_path");

        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {

            // The compressed copy is named from the current time to the second and placed in the
            // images folder; its path, not the original, goes into the grid.
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // The progress dialog is shown for the length of the compression and updated
                    // from the percentage callback.
                    initUploadProgressDialog();//这里是初始化进度框
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();//这里是去掉进度框

                    if (mIsSelectWeldPhoto) {
                        if (mWeldImagePathList.contains("image_add_url")) {
                            mWeldImagePathList.remove("image_add_url");
                        }
                        mWeldImagePathList.add(destPath);
                        if (mWeldImagePathList.size() < 1000
                                && !mWeldImagePathList.contains("image_add_url")) {
                            mWeldImagePathList.add("image_add_url");
                        }
                        mSelectWeldPhotoAdapter.notifyDataSetChanged();
                    } else {
                        if (mImagePathList.contains("image_add_url")) {
                            mImagePathList.remove("image_add_url");
                        }
                        mImagePathList.add(destPath);
                        if (mImagePathList.size() < getMaxPhotoNum()
                                && !mImagePathList.contains("image_add_url")) {
                            mImagePathList.add("image_add_url");
                        }
                        mSelectPhotoAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFail() {
                    // On failure the dialog closes and nothing is added to either grid.
                    mUploadProgressDialog.dismiss();//这里去掉进度框
                }

                @Override
                public void onProgress(float percent) {
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            // A non-video result is added without compression, using the same
            // keep-the-add-cell-last order as the photo paths.
            if (mIsSelectWeldPhoto) {
                if (mWeldImagePathList.contains("image_add_url")) {
                    mWeldImagePathList.remove("image_add_url");
                }
                mWeldImagePathList.add(path);
                if (mWeldImagePathList.size() < 1000
                        && !mWeldImagePathList.contains("image_add_url")) {
                    mWeldImagePathList.add("image_add_url");
                }
                mSelectWeldPhotoAdapter.notifyDataSetChanged();
            } else {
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


    }

    @Override
    protected int getMaxPhotoNum() {
        // Cap of the construction grid, photos and videos together, used by every add and delete
        // path here; the weld grid uses 1000 instead.
        return 9;

    }

    /**
     * 一批文件上传完成后触发，依次上传下一批，全部完成后提交
     */
    @Override
    protected void onFinishUpload() {
        // Each branch appends the URLs of the finished batch in mAttachment, starts the next
        // non-empty batch in chain order, or sends the request when none is left, then clears its
        // own flag. Example: with photos and weld videos only, this branch starts the weld videos;
        // the next call takes the last branch and submits.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length != 0) { //上传后的照片地址加入mPhotoAttachment


                for (String path : mAttachment) {
                    mPhotoAttachment.add(path);
                }
            }
            // Setting the next flag before clearing this one leaves exactly the new batch marked
            // when its upload finishes.
            if (videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);

            } else if (weldPhotoPaths.size() > 0) {
                mIsUploadWeldPhoto = true;
                compressPhoto(0, weldPhotoPaths);

            } else if (weldVideoPaths.size() > 0) {
                mIsUploadWeldVideo = true;
                uploadFiles(weldVideoPaths);

            } else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length != 0) {
                for (String path : mAttachment) {
                    mVideoAttachment.add(path);
                }
            }
            if (weldPhotoPaths.size() > 0) {
                mIsUploadWeldPhoto = true;
                compressPhoto(0, weldPhotoPaths);
            } else if (weldVideoPaths.size() > 0) {
                mIsUploadWeldVideo = true;
                uploadFiles(weldVideoPaths);
            } else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
            mIsUploadVideo = false;
        } else if (mIsUploadWeldPhoto) {
            if (mAttachment != null && mAttachment.length != 0) {
                for (String path : mAttachment) {
                    mWeldPhotoAttachment.add(path);
                }
            }
            if (weldVideoPaths.size() > 0) {
                mIsUploadWeldVideo = true;
                uploadFiles(weldVideoPaths);
            } else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
            mIsUploadWeldPhoto = false;
        } else if (mIsUploadWeldVideo) {
            if (mAttachment != null && mAttachment.length != 0) {
                for (String path : mAttachment) {
                    mWeldVideoAttachment.add(path);
                }
            }
            // Weld videos are the last batch, so the request is always sent from here.
            loadData(API.SUBMIT_SIDE_RECORD, true);
            mIsUploadWeldVideo = false;
        }
    }

    @Override
    public void onStartTime(final int position) {
        // Row times use DATE_FORMAT_YMD_HM_2, a different format from the header times, and are
        // compared later with DataMoreData3.
        new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

            @Override
            public void onDateSelect(Calendar calendar) {
                // The position is captured when the dialog opens, so the row at that index
                // receives the value.
                final String startTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM_2);
                mSteelCheckList.get(position).setStartTime(startTime);
                mAddSteelCheckAdapter.notifyDataSetChanged();

            }
        }).show();
    }

    @Override
    public void onEndTime(final int position) {
        new DateTimeSelectDialog2(SidePileFoundationActivity.this, Calendar.getInstance(), new OnDateSelectListener() {

            @Override
            public void onDateSelect(Calendar calendar) {
                final String endTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM_2);
                mSteelCheckList.get(position).setEndTime(endTime);
                mAddSteelCheckAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onSelectWeldType(int position) {
        // Same lazy-load pattern as the header selectors, with the row index saved for the dialog
        // and onSelectType.
        mSortType = SortType.WELD_LENGTH_TYPE;
        mActionSteelCheckPos = position;
        if (mWeldTypeList == null) {
            mNeedShowDialog = true;
            loadData(API.WELD_LENGTH_NAME, false);
        } else {
            showSelectTypeDialog();
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id and token; the cases below add fields for each
        // endpoint.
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

                // Coordinates come from fields of the base activity.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);


                param.addParam("id", mSideId);
                // side_submit carries 1 for save or 2 for submit, as set by the button or the
                // auto-submit path.
                param.addParam("side_submit", mSubmitType);

                //管理人数量，施工人员数量
                if (!TextUtils.isEmpty(mManagerCnt)) {
                    // Text fields are added only when non-empty and selections only when non-null,
                    // so blank items are left out of the request rather than sent empty.
                    param.addParam("manager_num", mManagerCnt);
                }
                if (!TextUtils.isEmpty(mConstructorCnt)) {
                    param.addParam("builder_num", mConstructorCnt);
                }

                //照片与视频地址一并提交
                mPhotoAttachment.addAll(mVideoAttachment);
                if (mPhotoAttachment != null && mPhotoAttachment.size() != 0) {
                    param.addParam("images", mPhotoAttachment);
                }
                if (!TextUtils.isEmpty(mSupervisionWork)) {
                    param.addParam("supervision_work", mSupervisionWork);//监理工作简述
                }


                if (!TextUtils.isEmpty(mFindQuestion)) {
                    param.addParam("find_question", mFindQuestion);//发现问题
                }
                if (!TextUtils.isEmpty(mProcessingOpinion)) {
                    param.addParam("processing_opinion", mProcessingOpinion);//处理意见
                }
                if (mSelectedRigType != null) {
                    param.addParam("rig_type", mSelectedRigType.getId());//钻机类型
                }
                if (!TextUtils.isEmpty(mReinforcementCage)) {
                    param.addParam("reinforcement_cage", mReinforcementCage);//单节钢筋笼
                }
                if (mSelectedInstallationType != null) {
                    param.addParam("installation_type", mSelectedInstallationType.getId());//安装方式
                }
                if (mSelectedConnectionType != null) {
                    param.addParam("connection_type", mSelectedConnectionType.getId());//连接方式
                }
                if (!TextUtils.isEmpty(mInstallStartTime)) {
                    param.addParam("installation_start", mInstallStartTime);//安装开始时间
                }
                if (!TextUtils.isEmpty(mInstallEndTime)) {
                    param.addParam("installation_end", mInstallEndTime);//安装结束时间
                }
                if (!TextUtils.isEmpty(mHoleCleaningStartTime)) {
                    param.addParam("clean_two_start", mHoleCleaningStartTime);//二次清孔开始时间
                }
                if (!TextUtils.isEmpty(mHoleCleaningEndTime)) {
                    param.addParam("clean_two_end", mHoleCleaningEndTime);//二次清孔结束时间
                }
                if (mSelectedConSupplyType != null) {
                    param.addParam("concrete_supply_type", mSelectedConSupplyType.getId());//砼供应方式
                }
                if (mSelectedConPouringType != null) {
                    param.addParam("concrete_pouring_type", mSelectedConPouringType.getId());//砼浇筑方式
                }
                if (!TextUtils.isEmpty(mPouringStartTime)) {
                    param.addParam("pouring_start", mPouringStartTime);//浇筑开始时间
                }
                if (!TextUtils.isEmpty(mPouringEndTime)) {
                    param.addParam("pouring_end", mPouringEndTime);//浇筑结束时间
                }
                if (mSteelCheckList.size() > 0) {
                    // The list is never empty on this path, so every row, blank ones included, is
                    // sent as gj_list.
                    param.addParam("gj_list", mSteelCheckList);//钢筋检查框
                }
                if (!TextUtils.isEmpty(mAcousticLength)) {
                    param.addParam("acoustic_length", mAcousticLength);//声测管长度
                }
                if (!TextUtils.isEmpty(mAcousticNum)) {
                    param.addParam("acoustic_num", mAcousticNum);//声测管数量
                }
                //焊接照片与视频地址一并提交
                mWeldPhotoAttachment.addAll(mWeldVideoAttachment);
                if (mWeldPhotoAttachment != null && mWeldPhotoAttachment.size() != 0) {
                    param.addParam("hj_images", mWeldPhotoAttachment);
                }
                if (!TextUtils.isEmpty(mTwoMudWeight)) {
                    param.addParam("two_mud_weight", mTwoMudWeight);//二次清孔后泥浆比重
                }
                if (!TextUtils.isEmpty(mTwoViscosity)) {
                    param.addParam("two_viscosity", mTwoViscosity);//二次清孔后粘度
                }
                if (!TextUtils.isEmpty(mTwoSandContent)) {
                    param.addParam("two_sand_content", mTwoSandContent);//二次清孔后含沙率
                }
                if (!TextUtils.isEmpty(mTwoThickness)) {
                    param.addParam("two_thickness", mTwoThickness);//二次清孔后沉淀层厚度
                }
                if (!TextUtils.isEmpty(mFirstConcreteSquare)) {
                    param.addParam("first_concrete_square", mFirstConcreteSquare);//首封混凝土方量
                }
                if (!TextUtils.isEmpty(mFirstDepth)) {
                    param.addParam("first_depth", mFirstDepth);//首封导管深埋
                }
                if (!TextUtils.isEmpty(mSlump)) {
                    param.addParam("slump", mSlump);//坍落度
                }
                if (!TextUtils.isEmpty(mTotalPouringNum)) {
                    param.addParam("total_pouring_num", mTotalPouringNum);//浇筑混凝土总方量
                }
                if (!TextUtils.isEmpty(mAltitude)) {
                    param.addParam("altitude", mAltitude);//混凝土顶面标高
                }
                if (!TextUtils.isEmpty(mHigherThan)) {
                    param.addParam("higher_than", mHigherThan);//高于设计桩顶
                }


                break;
            case HELP:
                // The help request always uses mode 1 and the record type from the extras.
                param.addParam("mode", 1);
                param.addParam("type", mType);//帮助
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. For a submit, isBack is reset so that a failed
        // auto-submit falls back to the confirm-and-close behaviour on the user's next attempt.
        if (response == null) { // 请求数据出错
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
                // Detail info is requested only after basic info succeeds; an unsuccessful
                // basic response shows the failure page.
                if (resultSideBasicInfo.isSuccess()) {
                    mSideBasicInfo = resultSideBasicInfo.getBody();
                    if (mSideBasicInfo != null) {
                        setBasicInfo();
                    }
                    // 工地详细信息
                    loadData(API.SIDE_DETAIL_INFO, false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SIDE_DETAIL_INFO:
                ResultSidePileFoundationDetailInfo resultSideDetailInfo = fromJson(response, ResultSidePileFoundationDetailInfo.class);
                if (resultSideDetailInfo.isSuccess()) {
                    mSideDetailInfo = resultSideDetailInfo.getBody();
                    if (mSideDetailInfo != null) {
                        setDetailInfo();
                    }
                    // Ending load-content mode here means later failures show a toast instead of
                    // replacing the form with the failure page.
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            case SUBMIT_SIDE_RECORD:
                Result result = fromJson(response, Result.class);
                showToast(result.getMsg());
                if (result.isSuccess()) {
                    // Other screens are told through EventBus to refresh their side lists.
                    EventBus.getDefault().post(new SideRefreshEvent());
                    // After a confirmed submit the screen closes. After an auto-submit the screen
                    // stays open: both local rows for this local id are deleted, the id is zeroed,
                    // and isBack is set so that later submits close normally.
                    if (isBack) {
                        finish();
                    } else {
                        // 离线记录提交成功后删除本地数据
                        try {
                            isBack = true;
                            addSideDao.deleteMessageByModel(addSideDao.queryDataById(mLocalSideId));
                            sidePileFoundationDao.deleteMessageByModel(sidePileFoundationDao.queryDataById(mLocalSideId));
                            mLocalSideId = 0;
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A rejected submit resets isBack, as the null case above does.
                    isBack = true;
                }
                break;
            case HELP:
                JSONObject object = JSON.parseObject(response);
                // Help is parsed directly as JSON; only resultCode 1 yields text, which is taken
                // from body.content.
                if (object.getIntValue("resultCode") == 1) {
                    strHelp = object.getJSONObject("body").getString("content");
                }
                break;
            case RIG_TYPE:
                ResultSelectType resultRigType = fromJson(response, ResultSelectType.class);
                if (resultRigType.isSuccess()) {//这个mRigTypeList是钻机类型
                    mRigTypeList = resultRigType.getBody();
                    // The dialog opens only if the pending tap was for this list; if the user
                    // tapped another selector meanwhile, mSortType has changed and the flag stays
                    // set for that list.
                    if (mNeedShowDialog && mSortType == SortType.RIG_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case INSTALLATION_TYPE:
                ResultSelectType resultInstallationType = fromJson(response, ResultSelectType.class);
                if (resultInstallationType.isSuccess()) {
                    mInstallationTypeList = resultInstallationType.getBody();
                    if (mNeedShowDialog && mSortType == SortType.INSTALLATION_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case CONNECTION_TYPE:
                ResultSelectType resultConnectionType = fromJson(response, ResultSelectType.class);
                if (resultConnectionType.isSuccess()) {
                    mConnectionTypeList = resultConnectionType.getBody();
                    if (mNeedShowDialog && mSortType == SortType.CONNECTION_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case CON_SUPPLY_TYPE:
                ResultSelectType resultConSupplyType = fromJson(response, ResultSelectType.class);
                if (resultConSupplyType.isSuccess()) {
                    mConSupplyTypeList = resultConSupplyType.getBody();
                    if (mNeedShowDialog && mSortType == SortType.CON_SUPPLY_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case CON_POURING_TYPE:
                ResultSelectType resultConPouringType = fromJson(response, ResultSelectType.class);
                if (resultConPouringType.isSuccess()) {
                    mConPouringTypeList = resultConPouringType.getBody();
                    if (mNeedShowDialog && mSortType == SortType.CON_POURING_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case WELD_LENGTH_NAME:
                ResultSelectType resultWeldType = fromJson(response, ResultSelectType.class);
                if (resultWeldType.isSuccess()) {
                    mWeldTypeList = resultWeldType.getBody();
                    if (mNeedShowDialog && mSortType == SortType.WELD_LENGTH_TYPE) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setBasicInfo() {
        // Header text comes only from the server response; loadLocalData fills the same views from
        // local data instead.
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
    }

    private void setDetailInfo() {
        // Shared by the server and local load paths, each of which fills mSideDetailInfo before
        // calling this method.
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        long rigType = mSideDetailInfo.getRigType();
        String rigTypeName = mSideDetailInfo.getRigTypeName();
        // A selection is restored only with a nonzero id and a non-null name, rebuilt as a new
        // SelectType so that validation and initParams treat it as chosen.
        if (rigType != 0 && rigTypeName != null) {
            mSelectedRigType = new SelectType(rigType, rigTypeName);
            mTvRigType.setText(rigTypeName);
        }
        mEtSingleReinforcementCage.setText(mSideDetailInfo.getReinforcementCage());
        long installType = mSideDetailInfo.getInstallationType();
        String installTypeName = mSideDetailInfo.getInstallTypeName();
        if (installType != 0 && installTypeName != null) {
            mSelectedInstallationType = new SelectType(installType, installTypeName);
            mTvInstallationMode.setText(installTypeName);
        }
        long connectType = mSideDetailInfo.getConnectionType();
        String connectTypeName = mSideDetailInfo.getConnectionTypeName();
        if (connectType != 0 && connectTypeName != null) {
            mSelectedConnectionType = new SelectType(connectType, connectTypeName);
            mTvConnectionMode.setText(connectTypeName);
        }
        mInstallStartTime = mSideDetailInfo.getInstallationStart();
        // Install times are shown from character 5 up to 16, matching the shortened display the
        // pickers use; the other four times are shown in full.
        if (mInstallStartTime != null && mInstallStartTime.length() > 5) {
            mTvInstallStartTime.setText(mInstallStartTime.substring(5, 16));
        }
        mInstallEndTime = mSideDetailInfo.getInstallationEnd();
        if (mInstallEndTime != null && mInstallEndTime.length() > 5) {
            mTvInstallEndTime.setText(mInstallEndTime.substring(5, 16));
        }
        long conSupplyType = mSideDetailInfo.getConcreteSupplyType();
        String conSupplyTypeName = mSideDetailInfo.getConSupplyTypeName();
        if (conSupplyType != 0 && conSupplyTypeName != null) {
            mSelectedConSupplyType = new SelectType(conSupplyType, conSupplyTypeName);
            mTvConcreteSupplyMode.setText(conSupplyTypeName);
        }
        long conPouringType = mSideDetailInfo.getConcretePouringType();
        String conPouringTypeName = mSideDetailInfo.getConPouringTypeName();
        if (conPouringType != 0 && conPouringTypeName != null) {
            mSelectedConPouringType = new SelectType(conPouringType, conPouringTypeName);
            mTvConcretePouringMode.setText(conPouringTypeName);
        }
        mHoleCleaningStartTime = mSideDetailInfo.getCleanTwoStart();
        mTvHoleCleaningStartTime.setText(mHoleCleaningStartTime);
        mHoleCleaningEndTime = mSideDetailInfo.getCleanTwoEnd();
        mTvHoleCleaningEndTime.setText(mHoleCleaningEndTime);
        mPouringStartTime = mSideDetailInfo.getPouringStart();
        mTvPouringStartTime.setText(mPouringStartTime);
        mPouringEndTime = mSideDetailInfo.getPouringEnd();
        mTvPouringEndTime.setText(mPouringEndTime);
        // The grid is rebuilt from the stored images, with the add cell appended while below the
        // cap of 9.
        mImagePathList.clear();
        String[] images = mSideDetailInfo.getImages();
        if (images != null) {
            for (String photo : images) {
                mImagePathList.add(photo);
            }
        }
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();

        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        mSteelCheckList.clear();
        List<SteelCheck> steelCheckList = mSideDetailInfo.getGjList();
        if (steelCheckList != null) {
            mSteelCheckList.addAll(steelCheckList);

            // A connection id of 2 gives the adapter flag false, the same flag value onSelectType
            // uses under 机械连接; any other id gives true.
            if (connectType == 2) {
                mAddSteelCheckAdapter.setType(false);
            } else {
                mAddSteelCheckAdapter.setType(true);
            }

            mAddSteelCheckAdapter.notifyDataSetChanged();
        }
        // An empty or missing stored list still leaves one blank row to edit.
        if (mSteelCheckList.size() == 0) {
            mSteelCheckList.add(new SteelCheck());
        }
        mEtAcousticTubeLength.setText(mSideDetailInfo.getAcousticLength());//声测管长度
        mEtAcousticTubeCnt.setText(mSideDetailInfo.getAcousticNum());//声测管数量

        mWeldImagePathList.clear();
        String[] weldImages = mSideDetailInfo.getHjImages();
        if (weldImages != null) {
            for (String photo : weldImages) {
                mWeldImagePathList.add(photo);
            }
        }
        // Weld images are rebuilt the same way, with the add cell kept while below 1000 items.
        if (mWeldImagePathList.size() < 1000 || mWeldImagePathList.size() == 0) {
            mWeldImagePathList.add("image_add_url");
        }

        mSelectWeldPhotoAdapter.notifyDataSetChanged();
        mEtSpecificGravityOfMudAfterTwoCleaning.setText(mSideDetailInfo.getTwoMudWeight());//二次清孔后泥浆比重
        mEtViscosityAfterTwoCleaning.setText(mSideDetailInfo.getTwoViscosity());//二次清孔后粘度

        mEtSedimentConcentrationAfterTwoCleaning.setText(mSideDetailInfo.getTwoSandContent());//二次清孔后含沙率
        mEtPrecipitationLayerThicknessAfterTwoCleaning.setText(mSideDetailInfo.getTwoThickness());//二次清孔后沉淀层厚度
        mEtFirstSealedConcreteSquare.setText(mSideDetailInfo.getFirstConcreteSquare());//首封混凝土方量
        mEtFirstDuctDeepBuried.setText(mSideDetailInfo.getFirstDepth());//首封导管深埋
        mEtSlump.setText(mSideDetailInfo.getSlump());//坍落度

        mEtTotalAmountOfConcretePouring.setText(mSideDetailInfo.getTotalPouringNum());//浇筑混凝土总方量
        mEtElevationOfConcreteTop.setText(mSideDetailInfo.getAltitude());//混凝土顶面标高
        mEtHigherThanDesignPileTop.setText(mSideDetailInfo.getHigherThan());//高于设计桩顶

        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        //驳回原因
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }
        //驳回图片
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // Reject images are copied into an array, which PhotoAdapter displays and getUrl later
            // serialises for the viewer.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }

            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }

    }


    /**
     * 图片查看器，一个PhotoView对应一张图片
     *
     * @param pics 为图片本地路径或者URL
     */
    private void browsePhotos(Info info, String... pics) {
        // Builds one PhotoView per picture: strings containing "http" load over the network and
        // others load from storage. Tapping any view fades the background and animates back to
        // infoTo before hiding the overlay, and the pager serves the prebuilt views by position.
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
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
        // The first view animates out of the thumbnail's Info because the pager starts at item 0.
        viewContainer.get(0).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {
            // 直接返回View个数
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // 在此方法中将View添加到container中
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            // 在此方法中将View从container中移除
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
        // While the viewer is shown, back closes it with the same animation on the first view
        // instead of finishing the screen.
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

    /**
     * Fade animations for the viewer background; their 500 ms duration is set in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * PhotoViews of the current browse, cleared at the start of each browsePhotos call.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private Info infoTo;
    /**
     * Defaults to true: confirmation first, then finish after success; false only on the
     * auto-submit path from init.
     */
    private Boolean isBack = true;
    private List<String> photoPaths = new ArrayList<>(); // 要上传的照片列表
    private List<String> weldPhotoPaths = new ArrayList<>(); // 要上传的焊接照片列表
    private List<String> videoPaths = new ArrayList<>(); // 要上传的视频列表
    private List<String> weldVideoPaths = new ArrayList<>(); // 要上传的焊接视频列表
    /**
     * Flags marking the two video batches for onFinishUpload, alongside the photo flags declared
     * above.
     */
    private boolean mIsUploadVideo = false;
    private boolean mIsUploadWeldVideo = false;
    /**
     * Uploaded video URLs, merged by initParams into the images and hj_images lists with the photo
     * URLs.
     */
    private List<String> mVideoAttachment = new ArrayList<>();
    private List<String> mWeldVideoAttachment = new ArrayList<>();
}

/*
 * Screen for filling in, saving and submitting a concrete-pouring supervision record, working
 * either against the server or against a draft kept in the local database. Online, init fires the
 * basic-info, supply-type and vibrating-type requests, and disposeResult chains basic info into
 * detail info into the check-item list before the layout is shown as loaded. In local mode
 * loadLocalData fills the same widgets from the DAOs and, when a network and a draft id exist,
 * schedules an automatic save upload. checkBeforeSubmit gathers and validates the form, commit
 * uploads new local photos and videos through the base class, and onFinishUpload sends the final
 * SUBMIT_SIDE_RECORD request built in initParams. mImagePathList is shared by the photo grid, the
 * upload path and the local save; the marker entry "image_add_url" sits at its end while fewer
 * than nine items are held.
 */
package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.SideConcretePouringDetailDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideConcretePouringDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideConcretePouringDetailInfo;
import com.zentetro.cloud.util.TimerHelper;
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
 * Acts as its own listener for clicks, tab changes, photo-grid add/delete callbacks, type-dialog
 * picks and grid item taps, so each handler below switches on the source view or on mSortType to
 * tell the callers apart.
 */
public class SideConcretePouringActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, AdapterView.OnItemClickListener {
    /**
     * Remembers which selector (supply mode or vibrating mode) opened the type dialog, so
     * onSelectType and the delayed dialog in disposeResult know which field the chosen SelectType
     * belongs to.
     */
    private SortType mSortType;

    private StatusLayout mStatusLayout;
    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvType;
    private RadioGroup mRgTab;
    private View mLlConstructionProcess;
    private View mLlSupervisionWork;
    private View mLlRecordData;
    private View mLlFindIssues;
    private EditText mEtManagerCnt;
    private EditText mEtConstructorCnt;
    private TextView mTvConcreteSupplyMode;
    private EditText mEtMechanicalEquipment;
    private TextView mTvConcreteVibrating;
    private TextView mTvPouringStartTime;
    private TextView mTvPouringEndTime;
    private NoScrollGridView mGvCheckItem;
    private NoScrollGridView mGvPhoto;
    private List<SelectType> mCheckItemList;
    private CheckItemAdapter mCheckItemAdapter;
    private EditText mEtWorkBrief;
    private EditText mEtSlump;
    private EditText mEtConcreteStrengthGrade;
    private EditText mEtDesignConcreteSquare;
    private EditText mEtActualConcreteSquare;
    private EditText mEtTestPiece;
    private EditText mEtIssues;
    private EditText mEtOpinion;

    /**
     * Server id of the record; sent as "id" in the basic-info, detail and submit requests.
     */
    private long mSideId;
    /**
     * Only the value 1 makes the bottom action bar visible when a network is present.
     */
    private int mCanSubmit;
    /**
     * Forwarded as "type" in the HELP request so the help text matches this record type.
     */
    private int mType;
    /**
     * Paths and URLs of attached photos and videos shown by the photo grid; entries containing
     * "http" are already on the server, others are local files still to upload.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Stays null until the user picks a supply mode or a restored record carries a non-zero type
     * id; submit validation and initParams both test it for null.
     */
    private SelectType mSelectedConSupplyType;
    private List<SelectType> mConSupplyTypeList;
    private SelectType mSelectedConcreteVibratingType;
    private List<SelectType> mConcreteVibratingTypeList;
    /**
     * Formatted with TimeUtil.DATE_FORMAT_YMD_HM when picked; null means never chosen, which
     * submit (type 2) rejects.
     */
    private String mPouringStartTime;
    private String mPouringEndTime;
    private SideBasicInfo mSideBasicInfo;

    /**
     * 保存本地相关数据
     */
    private SelectTypeDao selectTypeDao;
    private AddSideDao addSideDao;
    private SideConcretePouringDetailDao sideConcretePouringDetailDao;
    /**
     * 手机本地数据
     */
    private long mLocalSideId;
    /**
     * True when the screen was opened for a locally stored draft; init uses it to choose between
     * the server requests and loadLocalData.
     */
    private Boolean is_unconnect;
    /**
     * Holds either the server detail body or the local draft row; saveLocalData writes back into
     * the same object so an existing row keeps its identity.
     */
    private SideConcretePouringDetailInfo mSideDetailInfo;
    private NoScrollGridView reason_gridView;
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;

    /**
     * Chosen before every call to checkBeforeSubmit: 1 skips the required-field checks and saves,
     * 2 enforces them and submits; the value is sent as side_submit.
     */
    private int mSubmitType; // 1保存 2提交
    private List<String> mPhotoAttachment;
    private String mManagerCnt;
    private String mConstructorCnt;
    private String mMechanicalEquipment;
    /**
     * Ids of the ticked check items, not their positions; rebuilt from the adapter on each submit
     * attempt and restored from the detail record when the screen loads.
     */
    private long[] mCheckedItems;
    private String mSupervisionWork;
    private String mFindQuestion;
    private String mProcessingOpinion;

    private String mSlump;
    private String mConcreteStrengthGrade;
    private String mDesignConcreteSquare;
    private String mActualConcreteSquare;
    private String mTestPiece;
    /**
     * URLs of images attached to a rejection, filled by setDetailInfo and handed to the attachment
     * browser when a reason image is tapped.
     */
    private String[] mRejectImgArray;
    /**
     * Set when a selector is tapped before its option list has arrived, so the matching
     * disposeResult case opens the dialog once the list loads.
     */
    private boolean mNeedShowDialog;
    /**
     * HTML help content from the HELP request; stays null until that request succeeds, and
     * showDialog does nothing while it is empty.
     */
    private String strHelp;

    /**
     * Takes the DAO instances held statically by SCApplication; it must run before loadLocalData
     * or any save, which dereference these fields.
     */
    private void initDao() {
        selectTypeDao = SCApplication.selectTypeDao;
        addSideDao = SCApplication.addSideDao;
        sideConcretePouringDetailDao = SCApplication.sideConcretePouringDetailDao;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_concrete_pouring;
    }

    @Override
    protected void init() {
        // The order matters: DAOs and intent extras must exist before initView reads mCanSubmit
        // and before the branch below reads is_unconnect.
        initDao();

        loadExtraData();
        initView();
        setListener();

        if (NetworkUtil.isNetworkConnected(this)) {
            // Online with a server record: show the loading state and request basic info plus both
            // option lists; the detail and check-item requests follow from disposeResult.
            if (!is_unconnect) {
                mStatusLayout.updateStatus(LayoutStatus.LOADING);

                loadData(API.SIDE_BASIC_INFO, false);
                loadData(API.CON_SUPPLY_TYPE, false);
                loadData(API.CONCRETE_VIBRATING_NAME, false);
            } else {
                loadLocalData();
                // A positive local id with a network means a stored draft can be pushed:
                // mSubmitType 1 sends it as a save, isBack false skips the confirm dialog, and
                // after one second message 1 makes the handler call checkBeforeSubmit.
                if (mLocalSideId > 0) {
                    mSubmitType = 1;
                    isBack = false;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            // Help text is fetched in both online branches, so the help button works for server
            // records and for drafts alike.
            loadData(API.HELP, false);
        } else {
            // Offline, only a local draft can be shown; a server record opened without a network
            // keeps its empty form.
            if (is_unconnect) {
                loadLocalData();
            }
        }
    }

    /**
     * 加载本地相关数据
     */
    private void loadLocalData() {
        try {
            // Option lists are read from the local select-type table by project id and a numeric
            // category argument; if the query throws, the lists stay null and tapping a selector
            // falls back to a network request.
            mConSupplyTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10004);
            mConcreteVibratingTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10008);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 查询基本信息
        mTvCompany.setText(Config.companyName);
        SideAddModel sideAddModel;
        try {
            // The draft header row, keyed by mLocalSideId, supplies the names shown in the header
            // fields since no basic-info request runs in local mode.
            sideAddModel = addSideDao.queryDataById(mLocalSideId);
            mTvProject.setText(sideAddModel.getSelectedUnitProjectName());
            mTvSubProject.setText(sideAddModel.getSelectedSubProjectName());
            mTvProcess.setText(sideAddModel.getSelectedProcessName());
            mTvType.setText(sideAddModel.getSelectedTypeName());
            // 检查项目
            mCheckItemList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10007);
            mSideDetailInfo = sideConcretePouringDetailDao.queryDataById(mLocalSideId);
            // No detail row yet means a fresh draft: an adapter with nothing ticked and an
            // all-zero id array sized to the check list.
            if (mSideDetailInfo == null) {
                mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                mCheckedItems = new long[mCheckItemList.size()];
                mGvCheckItem.setAdapter(mCheckItemAdapter);
            } else {
                //查询管理人员和施工人员
                mSideDetailInfo.setManagerNum(mSideDetailInfo.getStrManagerNum());
                mSideDetailInfo.setBuilderNum(mSideDetailInfo.getStrBuilderNum());

                // Id
                String strCheckItem = mSideDetailInfo.getStrCheckItem();
                if (!TextUtils.isEmpty(strCheckItem)) {
                    // The stored check items are a JSON array of ids, for example "[11,13]",
                    // copied into an array as long as the check list so the adapter can mark the
                    // matching items ticked.
                    List<Long> list = JSON.parseArray(strCheckItem, Long.class);
                    if (list != null) {
                        mCheckedItems = new long[mCheckItemList.size()];
                        for (int i = 0; i < list.size(); i++) {
                            mCheckedItems[i] = list.get(i);
                        }
                        mSideDetailInfo.setCheckItem(mCheckedItems);

                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);
                    }
                } else {
                    mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                    mCheckedItems = new long[mCheckItemList.size()];
                    mGvCheckItem.setAdapter(mCheckItemAdapter);
                }
                // Name
                String strCheckItemName = mSideDetailInfo.getStrCheckItemName();
                if (!TextUtils.isEmpty(strCheckItemName)) {
                    // Names are parsed from their own JSON column into a String array on the
                    // detail object; the form itself only uses the ids.
                    List<String> list = JSON.parseArray(strCheckItemName, String.class);
                    String[] nameList = new String[list.size()];
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            nameList[i] = list.get(i);
                        }
                        mSideDetailInfo.setCheckItemName(nameList);
                    }
                }

                //查询照片
                String strImg = mSideDetailInfo.getStrImg();
                if (!TextUtils.isEmpty(strImg)) {
                    // Stored image paths come back as a JSON array and become the images array
                    // that setDetailInfo copies into mImagePathList.
                    List<String> list = JSON.parseArray(strImg, String.class);
                    if (list != null) {
                        String[] strings = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            strings[i] = list.get(i);
                        }
                        mSideDetailInfo.setImages(strings);
                    }
                }
                mSideDetailInfo.setSupervisionWork(mSideDetailInfo.getStrSupervisionWork());
                mSideDetailInfo.setFindQuestion(mSideDetailInfo.getStrFindQuestion());
                mSideDetailInfo.setProcessingOpinion(mSideDetailInfo.getStrProcessingOpinion());
                setDetailInfo();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void loadExtraData() {
        // Missing extras leave the numeric fields at zero and is_unconnect null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSideId = extras.getLong("side_id");
            mCanSubmit = extras.getInt("side_can_submit");
            mType = extras.getInt("side_type");
            mLocalSideId = extras.getLong("local_side_id");
            is_unconnect = extras.getBoolean("is_unconnect");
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
        // Online, the whole bottom bar depends on mCanSubmit; offline only the submit button is
        // hidden, so a draft can still be saved but not submitted.
        if (NetworkUtil.isNetworkConnected(this)) {
            mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);
        } else {
            side_record_ll_submit.setVisibility(View.GONE);
        }

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_concrete_pouring_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_concrete_pouring_et_constructor_cnt);
        mTvConcreteSupplyMode = (TextView) findViewById(R.id.side_concrete_pouring_tv_concrete_supply_mode);
        mEtMechanicalEquipment = (EditText) findViewById(R.id.side_concrete_pouring_et_mechanical_equipment);
        mTvConcreteVibrating = (TextView) findViewById(R.id.side_concrete_pouring_tv_concrete_vibrating);
        mTvPouringStartTime = (TextView) findViewById(R.id.side_concrete_pouring_tv_pouring_start_time);
        mTvPouringEndTime = (TextView) findViewById(R.id.side_concrete_pouring_tv_pouring_end_time);
        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_concrete_pouring_gv_check_item);
        // The grids are made non-focusable so they do not take focus away from the text fields
        // that sit in the same scrolling form.
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_concrete_pouring_gv_photo);
        mImagePathList = new ArrayList<>();
        // The list starts with only the marker entry, which the adapter treats as the add-photo
        // tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);
        mEtSlump = (EditText) findViewById(R.id.side_concrete_pouring_et_slump);
        mEtConcreteStrengthGrade = (EditText) findViewById(R.id.side_concrete_pouring_et_concrete_strength_grade);
        mEtDesignConcreteSquare = (EditText) findViewById(R.id.side_concrete_pouring_et_design_concrete_square);
        mEtActualConcreteSquare = (EditText) findViewById(R.id.side_concrete_pouring_et_actual_concrete_square);
        mEtTestPiece = (EditText) findViewById(R.id.side_concrete_pouring_et_test_piece);
        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // The page gap is 15 dp turned into pixels, for example density 2.0 gives 30 px between
        // photo pages.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Fade-in and fade-out for the photo overlay background each run for 500 ms.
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
        // These are all the text fields of the form; each becomes focusable only once touched.
        int[] etResIds = new int[]{R.id.side_concrete_pouring_et_manager_cnt, R.id.side_concrete_pouring_et_constructor_cnt,
                R.id.side_concrete_pouring_et_mechanical_equipment, R.id.side_record_et_work_brief,
                R.id.side_concrete_pouring_et_slump, R.id.side_concrete_pouring_et_concrete_strength_grade,
                R.id.side_concrete_pouring_et_design_concrete_square, R.id.side_concrete_pouring_et_actual_concrete_square,
                R.id.side_concrete_pouring_et_test_piece, R.id.side_record_et_issues, R.id.side_record_et_opinion};
        for (int id : etResIds) {
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    // Returning false lets the EditText still handle the touch normally, so the
                    // cursor and keyboard appear on the same tap that made it focusable.
                    return false;
                }
            });
        }
        // Every tappable row and button shares onClick, which switches on the view id.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_concrete_pouring_ll_concrete_supply_mode,
                R.id.side_concrete_pouring_ll_concrete_vibrating, R.id.side_concrete_pouring_ll_pouring_start_time,
                R.id.side_concrete_pouring_ll_pouring_end_time, R.id.side_record_ll_submit,
                R.id.side_record_ll_save, R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mRgTab.setOnCheckedChangeListener(this);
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
                // Submit and save share one path; only mSubmitType differs, turning the
                // required-field checks on (2) or off (1).
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.side_concrete_pouring_ll_concrete_supply_mode:
                mSortType = SortType.CON_SUPPLY_TYPE;
                // A null list means the options were not fetched yet; the request is repeated and
                // mNeedShowDialog makes disposeResult open the dialog when the list arrives.
                if (mConSupplyTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CON_SUPPLY_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_concrete_pouring_ll_concrete_vibrating:
                mSortType = SortType.CONCRETE_VIBRATING;
                if (mConcreteVibratingTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CONCRETE_VIBRATING_NAME, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_concrete_pouring_ll_pouring_start_time:
                // The picker opens at the current time; the chosen value is stored as formatted
                // text, which is also what gets compared and sent.
                DateTimeSelectDialog dialog1 = new DateTimeSelectDialog(this, Calendar.getInstance(),
                        new OnDateSelectListener() {
                            @Override
                            public void onDateSelect(Calendar calendar) {
                                mPouringStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                                mTvPouringStartTime.setText(mPouringStartTime);
                            }
                        });
                dialog1.show();
                break;
            case R.id.side_concrete_pouring_ll_pouring_end_time:
                DateTimeSelectDialog dialog2 = new DateTimeSelectDialog(this, Calendar.getInstance(),
                        new OnDateSelectListener() {
                            @Override
                            public void onDateSelect(Calendar calendar) {
                                mPouringEndTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                                mTvPouringEndTime.setText(mPouringEndTime);
                            }
                        });
                dialog2.show();
                break;
        }
    }

    private void showDialog() {
        // With no help content loaded, the tap is ignored rather than showing an empty dialog.
        if (!TextUtils.isEmpty(strHelp)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(view).show();
            TextView tvContent = (TextView) view.findViewById(R.id.content);
            // The help content is rendered as HTML, and the dialog closes only through its own
            // confirm button.
            tvContent.setText(Html.fromHtml(strHelp));
            TextView tvSure = (TextView) view.findViewById(R.id.sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same handler serves the editable photo grid and the read-only rejection-image grid;
        // the source view decides which list is browsed.
        if (parent == mGvPhoto) {
            showPic(mImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    /**
     * Packs the given URLs into a JSON array string and opens the attachment browser at the tapped
     * position.
     */
    private void getUrl(int position, String[] mAttachmentArray) {
        JSONArray jsonArray = new JSONArray();
        for (String url : mAttachmentArray) {
            jsonArray.add(url);
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", jsonArray.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * Works on a copy so the marker can be dropped without touching the grid's list; because the
     * marker is always the last entry, positions of real items still match the tapped index.
     */
    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        List<String> photoPathList = new ArrayList<>();
        photoPathList.addAll(list);
        if (photoPathList.contains("image_add_url")) {
            photoPathList.remove("image_add_url");
        }
        bundle.putString("data", JSON.toJSONString(photoPathList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * Reads the form into fields, validates it when submitting, then either confirms and commits,
     * saves locally, or (when isBack is false) commits straight away.
     */
    private void checkBeforeSubmit() {
        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();

        // Without an adapter nothing counts as ticked, which fails the submit check but still
        // allows a save.
        boolean[] checked = mCheckItemAdapter != null ? mCheckItemAdapter.getChecked() : new boolean[0];
        // The checked ids are rebuilt from the adapter on every attempt. When nothing is ticked
        // the array stays null, so initParams sends no check_item and saveLocalData clears the
        // stored strCheckItem.
        mCheckedItems = null;
        int checkedCnt = 0;
        for (boolean isCheck : checked) {
            checkedCnt = checkedCnt + (isCheck ? 1 : 0);
        }
        // Ids are collected in list order, for example ticks [true, false, true] over ids 11, 12,
        // 13 give checkedCnt 2 and mCheckedItems [11, 13].
        if (checkedCnt > 0) {
            mCheckedItems = new long[checkedCnt];
            int index = 0;
            for (int i = 0; i < mCheckItemList.size(); i++) {
                if (checked[i]) {
                    mCheckedItems[index] = mCheckItemList.get(i).getId();
                    index++;
                }
            }
        }
        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            }
            // Only the literal text "0" is rejected as a zero count; other forms such as "00" pass
            // this check.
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
            if (mSelectedConSupplyType == null) {
                showToast("请选择砼供应方式");
                return;
            }
            if (TextUtils.isEmpty(mMechanicalEquipment)) {
                showToast("请输入机械设备");
                return;
            }
            if (mSelectedConcreteVibratingType == null) {
                showToast("请选择砼振捣方式");
                return;
            }
            if (mPouringStartTime == null) {
                showToast("请选择开始浇筑时间");
                return;
            }
            if (mPouringEndTime == null) {
                showToast("请选择结束浇筑时间");
                return;
            }
            if (checkedCnt == 0) {
                showToast("请选择至少一个检查项");
                return;
            }
            // The marker is present whenever fewer than nine items are held, so six real photos
            // make a list of size 7; this check therefore demands at least six attachments.
            if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            }
        }
        // The rest of the form is read only when either time is still empty or
        // TimerHelper.DataMoreData2 accepts the end/start pair; otherwise the end-before-start
        // toast is shown and nothing is saved.
        if (TextUtils.isEmpty(mPouringStartTime) || TextUtils.isEmpty(mPouringEndTime) || TimerHelper.DataMoreData2(mPouringEndTime, mPouringStartTime)) {
            mSupervisionWork = mEtWorkBrief.getText().toString();
            if (mSubmitType == 2) {
                if (TextUtils.isEmpty(mSupervisionWork)) {
                    showToast("请填写监理工作简述");
                    return;
                }
            }
            // These record-data fields are read for both save and submit, but only a submit
            // requires each of them.
            mSlump = mEtSlump.getText().toString();
            mConcreteStrengthGrade = mEtConcreteStrengthGrade.getText().toString();
            mDesignConcreteSquare = mEtDesignConcreteSquare.getText().toString();
            mActualConcreteSquare = mEtActualConcreteSquare.getText().toString();
            mTestPiece = mEtTestPiece.getText().toString();
            if (mSubmitType == 2) {
                if (TextUtils.isEmpty(mSlump)) {
                    showToast("请填写坍落度");
                    return;
                }
                if (TextUtils.isEmpty(mConcreteStrengthGrade)) {
                    showToast("请填写砼强度等级");
                    return;
                }
                if (TextUtils.isEmpty(mDesignConcreteSquare)) {
                    showToast("请填写设计砼方量");
                    return;
                }
                if (TextUtils.isEmpty(mActualConcreteSquare)) {
                    showToast("请填写实际砼方量");
                    return;
                }
                if (TextUtils.isEmpty(mTestPiece)) {
                    showToast("请填写制作抗压强度试件");
                    return;
                }
            }
            // 发现主要问题和处理意见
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
            // isBack true is the interactive path: ask for confirmation, or offer a local save
            // when there is no network; false is the automatic draft upload started from init,
            // which commits without asking.
            if (isBack) {
                //判断是否有网络
                if (NetworkUtil.isNetworkConnected(this)) {
                    showNewAlertDialog(("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？"), "取消", "确认", new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // Confirming restores interactive mode so a successful submit closes
                            // the screen.
                            isBack = true;
                            commit();
                        }
                    });
                } else {
                    showNewAlertDialog("当前无网络，确认保存在本地？", "取消", "确认", new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            saveLocalData();
                        }
                    });
                }
            } else {
                commit();
            }
        } else {
            showToast("结束时间不能小于开始时间");
        }
    }


    /**
     * 保存到本地
     */
    private void saveLocalData() {
        // A first save creates the detail row tied to the draft id; later saves update the object
        // already loaded from the database.
        if (mSideDetailInfo == null) {
            mSideDetailInfo = new SideConcretePouringDetailInfo();
            mSideDetailInfo.setLocalSideId(mLocalSideId);
        }
        mSideDetailInfo.setStrManagerNum(mManagerCnt);
        mSideDetailInfo.setStrBuilderNum(mConstructorCnt);
        if (mSelectedConSupplyType != null) {
            mSideDetailInfo.setConcreteSupplyType(mSelectedConSupplyType.getId());
            mSideDetailInfo.setConcreteSupplyName(mSelectedConSupplyType.getName());
        }
        mSideDetailInfo.setMechanicalEquipment(mMechanicalEquipment);
        if (mSelectedConcreteVibratingType != null) {
            mSideDetailInfo.setConcreteVibratingType(mSelectedConcreteVibratingType.getId());
            mSideDetailInfo.setConVibratingName(mSelectedConcreteVibratingType.getName());
        }
        mSideDetailInfo.setStartTime(mPouringStartTime);
        mSideDetailInfo.setEndTime(mPouringEndTime);
        // A null id array stores null so unticking everything clears the stored check items
        // instead of keeping the old ones.
        if (mCheckedItems != null)
            mSideDetailInfo.setStrCheckItem(JSON.toJSONString(mCheckedItems));
        else
            mSideDetailInfo.setStrCheckItem(null);
        // The marker must not be written into the stored image list; removing it from the live
        // list is acceptable because the screen finishes right after a successful insert.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mSideDetailInfo.setStrImg(JSON.toJSONString(mImagePathList));
        mSideDetailInfo.setStrSupervisionWork(mSupervisionWork);
        mSideDetailInfo.setSlump(mSlump);
        mSideDetailInfo.setConcreteStrengthGrade(mConcreteStrengthGrade);
        mSideDetailInfo.setDesignConcreteSquare(mDesignConcreteSquare);
        mSideDetailInfo.setActualConcreteSquare(mActualConcreteSquare);
        mSideDetailInfo.setTestPiece(mTestPiece);
        mSideDetailInfo.setStrFindQuestion(mFindQuestion);
        mSideDetailInfo.setStrProcessingOpinion(mProcessingOpinion);
        try {
            // The screen closes only after the insert succeeds; on an SQLException it stays open
            // with the form contents kept.
            sideConcretePouringDetailDao.insertModel(mSideDetailInfo);
            showToast("保存成功");
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void commit() {
        // More than one entry means at least one real attachment may exist; a list holding only
        // the marker goes straight to the submit request with no images.
        if (mImagePathList.size() > 1) {
            mPhotoAttachment = new ArrayList<>();
            mVideoAttachment = new ArrayList<>();
            List<String> notUpdate = new ArrayList<>();
            for (String entry : mImagePathList) {
                // Entries containing "http" are already uploaded and are kept as they are;
                // everything else, including the marker, is set aside for upload.
                if (entry.contains("http")) {
                    mPhotoAttachment.add(entry);
                } else
                    notUpdate.add(entry);
            }
            if (notUpdate.contains("image_add_url")) {
                notUpdate.remove("image_add_url");
            }
            // With nothing local left after dropping the marker, the record is sent immediately
            // with the existing URLs.
            if (notUpdate.size() == 0) {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            } else {
                photoPaths = new ArrayList<>();
                videoPaths = new ArrayList<>();
                for (String path : notUpdate) {
                    // New files are split by the ".mp4" suffix; photos go first through
                    // compressPhoto, and onFinishUpload then starts the video upload, so at most
                    // one upload phase runs at a time.
                    if (path.endsWith(".mp4")) {
                        videoPaths.add(path);
                    } else {
                        photoPaths.add(path);
                    }
                }
                if (photoPaths.size() > 0) {
                    mIsUploadPhoto = true;
                    compressPhoto(0, photoPaths);
                } else {
                    if (videoPaths.size() > 0) {
                        mIsUploadVideo = true;
                        uploadFiles(videoPaths);
                    }
                }
            }
        } else {
            mPhotoAttachment = new ArrayList<>();
            loadData(API.SUBMIT_SIDE_RECORD, true);
        }
    }

    /**
     * Builds a fresh dialog each time, filled with the option list and current pick that belong to
     * mSortType.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case CON_SUPPLY_TYPE:
                dialog.setTypes(mConSupplyTypeList);
                dialog.setSelectedType(mSelectedConSupplyType);
                break;
            case CONCRETE_VIBRATING:
                dialog.setTypes(mConcreteVibratingTypeList);
                dialog.setSelectedType(mSelectedConcreteVibratingType);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // The chosen type is stored and its name shown in the row that opened the dialog.
        switch (mSortType) {
            case CON_SUPPLY_TYPE:
                mSelectedConSupplyType = type;
                mTvConcreteSupplyMode.setText(type.getName());
                break;
            case CONCRETE_VIBRATING:
                mSelectedConcreteVibratingType = type;
                mTvConcreteVibrating.setText(type.getName());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four sections are hidden first so exactly one stays visible for a known tab id; an
        // unknown id leaves all of them hidden.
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
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the photo list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);//添加视频
                    break;
            }
        }
    }


    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The marker is taken off before appending so new items always go in front of it,
                // then re-added only while fewer than nine entries remain; for example eight
                // photos plus a new one reach nine and the add tile disappears.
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
        // Only results tagged with select_photo_code 100 are accepted.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            boolean needUpdate = false;
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> list = intent.getStringArrayListExtra("select_photo_path");
            // Already-listed paths are skipped; once the list reaches nine the rest are dropped
            // with a toast, for example seven existing photos and four new picks add two.
            for (String entry : list) {
                if (!mImagePathList.contains(entry)) {
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }

                    mImagePathList.add(entry);
                    needUpdate = true;
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // If nothing new was added the list ends up as it was, marker last, so the refresh is
            // skipped.
            if (needUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        // Recorded .mp4 files are compressed into the app's images folder under a timestamped VID_
        // name, and only the compressed copy is added to the list.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // 压缩视频
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

            final String destPath = F.imagesFolder + File.separator + "VID_" + sdf.format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // 显示progress
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // 显示列表
                    mUploadProgressDialog.dismiss();
                    // Added in onSuccess, so a failed compression leaves the list unchanged and
                    // only closes the progress dialog.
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
        } else {
            // A non-empty path that is not .mp4 is added as it is, with the same marker handling
            // as photos.
            if (!TextUtils.isEmpty(path)) {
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

    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // After removing an item the list is below the limit, so the marker comes back if a full
        // list had dropped it.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The limit counts every entry in mImagePathList; the marker is only present below it, so
        // the list never holds more than nine entries.
        return 9;
    }

    /**
     * 监听照片和视频上传完毕通知
     */
    @Override
    protected void onFinishUpload() {
        // Called by the base class after each upload phase; mAttachment holds the URLs just
        // uploaded and is added to the already-uploaded URLs.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) // 真的添加了新图片
            {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }

            //判断视频是否为空
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else
                loadData(API.SUBMIT_SIDE_RECORD, true);
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            loadData(API.SUBMIT_SIDE_RECORD, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id and auth token; each API then adds its own fields.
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
                // Coordinates come from the base class and are sent with every save or submit.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mSideId);
                param.addParam("side_submit", mSubmitType);
                // Empty values are left out rather than sent blank, so a save (type 1) with an
                // unfinished form sends only the filled fields.
                if (!TextUtils.isEmpty(mManagerCnt)) {
                    param.addParam("manager_num", mManagerCnt);
                }
                if (!TextUtils.isEmpty(mConstructorCnt)) {
                    param.addParam("builder_num", mConstructorCnt);
                }

                if (mPhotoAttachment != null && mPhotoAttachment.size() != 0)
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
                if (mSelectedConSupplyType != null) {
                    param.addParam("concrete_supply_type", mSelectedConSupplyType.getId());
                }
                if (mSelectedConcreteVibratingType != null) {
                    param.addParam("concrete_vibrating_type", mSelectedConcreteVibratingType.getId());
                }
                if (!TextUtils.isEmpty(mMechanicalEquipment)) {
                    param.addParam("mechanical_equipment", mMechanicalEquipment);
                }
                if (!TextUtils.isEmpty(mPouringStartTime)) {
                    param.addParam("start_time", mPouringStartTime);
                }
                if (!TextUtils.isEmpty(mPouringEndTime)) {
                    param.addParam("end_time", mPouringEndTime);
                }
                if (mCheckedItems != null) {
                    param.addParam("check_item", mCheckedItems);
                }
                if (!TextUtils.isEmpty(mSlump)) {
                    param.addParam("slump", mSlump);
                }
                if (!TextUtils.isEmpty(mConcreteStrengthGrade)) {
                    param.addParam("concrete_strength_grade", mConcreteStrengthGrade);
                }
                if (!TextUtils.isEmpty(mDesignConcreteSquare)) {
                    param.addParam("design_concrete_square", mDesignConcreteSquare);
                }
                if (!TextUtils.isEmpty(mActualConcreteSquare)) {
                    param.addParam("actual_concrete_square", mActualConcreteSquare);
                }
                if (!TextUtils.isEmpty(mTestPiece)) {
                    param.addParam("test_piece", mTestPiece);
                }
                break;
            case HELP:
                param.addParam("mode", 1);
                param.addParam("type", mType);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response counts as a request failure; a failed submit restores isBack so the next
        // attempt asks for confirmation again.
        if (response == null) {
            if (api == API.SUBMIT_SIDE_RECORD) {
                isBack = true;
            }
            // While the first load is still on screen the failure replaces the page; after loading
            // has finished it is only a toast.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            ResultSideBasicInfo resultSideBasicInfo;
            ResultSideConcretePouringDetailInfo resultSideDetailInfo;
            Result resultSubmitSide;
            ResultSelectType resultCheckItem;
            ResultSelectType resultConSupplyType;
            ResultSelectType resultConcreteVibratingType;
            switch (api) {
                case SIDE_BASIC_INFO:
                    resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        if (mSideBasicInfo != null) {
                            setBasicInfo();
                        }
                        // Detail info is requested only after basic info succeeds, keeping the
                        // load strictly ordered.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO:
                    resultSideDetailInfo = fromJson(response, ResultSideConcretePouringDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null) {
                            setDetailInfo();
                        }
                        // Check items load last so the ids restored from the detail record are
                        // already in mCheckedItems when the adapter is built.
                        loadData(API.CHECK_ITEM, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SUBMIT_SIDE_RECORD:
                    resultSubmitSide = fromJson(response, Result.class);
                    showToast(resultSubmitSide.getMsg());
                    if (resultSubmitSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());
                        // Interactive submits close the screen; an automatic draft upload instead
                        // deletes the local header and detail rows and clears the draft id so it
                        // is not pushed again.
                        if (isBack) {
                            finish();
                        } else {
                            try {
                                isBack = true;
                                addSideDao.deleteMessageByModel(addSideDao.queryDataById(mLocalSideId));
                                sideConcretePouringDetailDao.deleteMessageByModel(sideConcretePouringDetailDao.queryDataById(mLocalSideId));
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
                    // Help is parsed directly: a resultCode of 1 yields body.content, any other
                    // code leaves strHelp unchanged.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getIntValue("resultCode") == 1) {
                        JSONObject info = object.getJSONObject("body");
                        strHelp = info.getString("content");
                    }
                    break;
                case CHECK_ITEM:
                    resultCheckItem = fromJson(response, ResultSelectType.class);
                    if (resultCheckItem.isSuccess()) {
                        mCheckItemList = resultCheckItem.getBody();
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);

                        // This is the end of the load chain; setLoadContent(false) makes later
                        // failures show a toast instead of the failed page.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case CON_SUPPLY_TYPE:
                    resultConSupplyType = fromJson(response, ResultSelectType.class);
                    if (resultConSupplyType.isSuccess()) {
                        mConSupplyTypeList = resultConSupplyType.getBody();
                        // The list was empty when the user tapped the selector, so the dialog
                        // opens once the list arrives. The flag is cleared so later reloads do not
                        // pop it up. It opens only when the tapped selector is this one.
                        if (mNeedShowDialog && mSortType == SortType.CON_SUPPLY_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case CONCRETE_VIBRATING_NAME:
                    resultConcreteVibratingType = fromJson(response, ResultSelectType.class);
                    if (resultConcreteVibratingType.isSuccess()) {
                        mConcreteVibratingTypeList = resultConcreteVibratingType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.CONCRETE_VIBRATING) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
    }

    private void setDetailInfo() {

        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        long concreteSupplyType = mSideDetailInfo.getConcreteSupplyType();
        String concreteSupplyName = mSideDetailInfo.getConcreteSupplyName();
        // A zero type id or missing name counts as no selection; otherwise a SelectType is rebuilt
        // so validation passes and the dialog can preselect it.
        if (concreteSupplyType != 0 && concreteSupplyName != null) {
            mSelectedConSupplyType = new SelectType(concreteSupplyType, concreteSupplyName);
            mTvConcreteSupplyMode.setText(concreteSupplyName);
        }
        mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        long concreteVibratingType = mSideDetailInfo.getConcreteVibratingType();
        String concreteVibratingName = mSideDetailInfo.getConVibratingName();
        if (concreteVibratingType != 0 && concreteVibratingName != null) {
            mSelectedConcreteVibratingType = new SelectType(concreteVibratingType, concreteVibratingName);
            mTvConcreteVibrating.setText(concreteVibratingName);
        }
        mPouringStartTime = mSideDetailInfo.getStartTime();
        mTvPouringStartTime.setText(mPouringStartTime);
        mPouringEndTime = mSideDetailInfo.getEndTime();
        mTvPouringEndTime.setText(mPouringEndTime);
        mCheckedItems = mSideDetailInfo.getCheckItem();
        // Restored images replace the list, followed by the marker when fewer than nine are held,
        // for example nine stored images show no add tile.
        mImagePathList.clear();
        String[] images = mSideDetailInfo.getImages();
        if (images != null) {
            for (String image : images) {
                mImagePathList.add(image);
            }
        }
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();
        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        mEtSlump.setText(mSideDetailInfo.getSlump());
        mEtConcreteStrengthGrade.setText(mSideDetailInfo.getConcreteStrengthGrade());
        mEtDesignConcreteSquare.setText(mSideDetailInfo.getDesignConcreteSquare());
        mEtActualConcreteSquare.setText(mSideDetailInfo.getActualConcreteSquare());
        mEtTestPiece.setText(mSideDetailInfo.getTestPiece());
        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        // Rejection details appear only when the record carries them; their sections otherwise
        // keep the visibility set in the layout.
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }

        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter mAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(mAdapter);
        }
    }

    //--------------------------点击放大图片
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent;
    private View mBg;
    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    private Info infoTo;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private View mLlBottom;
    private LinearLayout side_record_ll_submit;


    /**
     * Builds one zoomable view per path, loading "http" paths from the network and others from
     * storage, and shows them in the pager overlay; at least one path is expected since the first
     * view is animated in from the given position.
     */
    private void browsePhotos(Info from, final String... pics) {
        infoTo = from;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Tapping a page fades the background and shrinks the image back to infoTo before
            // hiding the overlay.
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

            // Pages are the views built above, added and removed from the pager as it scrolls.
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
        // While the photo overlay is visible, Back closes it with the same shrink animation
        // instead of leaving the screen.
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
     * True for user-driven saves and submits; init sets it false for the automatic draft upload,
     * and submit results or failures set it back to true.
     */
    private Boolean isBack = true;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 is the delayed trigger posted from init that runs checkBeforeSubmit for a
            // local draft.
            switch (msg.what) {
                case 1:
                    checkBeforeSubmit();
                    break;
            }
        }
    };


    /**
     * Local photo paths split out by commit and compressed and uploaded first.
     */
    private List<String> photoPaths = new ArrayList<>();//图片专辑
    private List<String> videoPaths = new ArrayList<>();//视频专辑
    /**
     * These flags tell onFinishUpload which phase just ended; each is cleared once its phase has
     * been handled.
     */
    private boolean mIsUploadPhoto = false;//是否添加图片
    private boolean mIsUploadVideo = false;//是否添加视频
    private List<String> mVideoAttachment = new ArrayList<>();//视频专辑

}

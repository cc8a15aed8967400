/*
 * Drives one on-site inspection form. It fills a header, four tabbed sections, a photo and video
 * grid, select dialogs, date pickers, check items and editable record rows. Online it loads basic
 * info, then the saved detail, then the check-item list. From a local draft it reads the same
 * fields from the local database instead. Saving or submitting reads every field into snapshot
 * strings, checks them (only for a full submit), and either stores a draft locally or uploads
 * local photos, then videos, before one submit request. mImagePathList is shared by the grid, the
 * preview, validation, upload and draft storage, and ends with the "image_add_url" placeholder
 * while it holds fewer than getMaxPhotoNum() entries.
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
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.AddWaterStabilizedBaseRecordAdapter;
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.SideWaterStabilizedDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideWaterStabilizedBaseDetailInfo;
import com.zentetro.cloud.model.WaterStabilizedBaseRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideWaterStabilizedBaseDetailInfo;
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
import java.util.List;

/**
 * The overridden hooks getLayoutResID, init, initParams, disposeResult, onFinishUpload and
 * getMaxPhotoNum come from UploadPhotoBaseActivity. The implemented listeners route clicks, tab
 * changes, photo add/delete, select-dialog picks and record add/delete back into this activity's
 * fields.
 */
public class SideWaterStabilizedBaseActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener,
    AddWaterStabilizedBaseRecordAdapter.OnWaterStabilizedBaseRecordActionListener, AdapterView.OnItemClickListener {

    /**
     * mSideId is the server id sent as "id" with basic-info, detail and submit requests.
     * mLocalSideId keys the draft rows in addSideDao and sideWaterStabilizedDao. Both come from
     * the intent extras and stay 0 when those keys are absent; a value above 0 selects the
     * auto-save path in init.
     */
    private long mSideId, mLocalSideId;

    private StatusLayout mStatusLayout;

    private TextView mTvCompany, mTvProject, mTvSubProject, mTvProcess, mTvType, mTvHorizon, mTvLocationType, mTvPavingStartTime, mTvPavingEndTime;

    /**
     * mType is sent as "type" with the HELP request. When the network is up, the bottom bar is
     * shown only if mCanSubmit is 1.
     */
    private int mType, mCanSubmit;

    private RadioGroup mRgTab;

    private View mLlBottom;

    private SideBasicInfo mSideBasicInfo;

    private SideWaterStabilizedBaseDetailInfo mSideDetailInfo;

    private View mLlConstructionProcess, mLlSupervisionWork, mLlRecordData, mLlFindIssues;

    private NoScrollGridView mGvCheckItem;

    private CheckItemAdapter mCheckItemAdapter;

    private NoScrollGridView mGvPhoto;

    /**
     * Holds local file paths, "http" URLs of already uploaded files and the literal
     * "image_add_url" placeholder for the add tile. Every add path removes the placeholder,
     * appends, then re-appends it while the size is below getMaxPhotoNum(), so it always stays
     * last.
     */
    private List<String> mImagePathList;

    private SelectPhotoAdapter mSelectPhotoAdapter;

    private EditText mEtManagerCnt, mEtConstructorCnt, mEtMechanicalEquipment, mEtPavingLength, mEtMixture, mEtWorkBrief, mEtIssues, mEtOpinion;

    private NoScrollListView mLvRecord;

    /**
     * Kept non-empty by initView and setDetailInfo, which each put in one blank row when nothing
     * else is there.
     */
    private List<WaterStabilizedBaseRecord> mWaterStabilizedBaseRecordList;

    private AddWaterStabilizedBaseRecordAdapter mAddWaterStabilizedBaseRecordAdapter;

    /**
     * Null until the user picks from the dialog or setDetailInfo restores a saved id and name.
     * Submit validation rejects null; save does not.
     */
    private SelectType mSelectedHorizon, mSelectedLocationType;

    private List<SelectType> mHorizonList, mLocationTypeList, mCheckItemList;

    /**
     * Snapshots taken in checkBeforeSubmit and read later by initParams and saveLocalData. The two
     * paving times are set only by the date dialogs or setDetailInfo, so null means never picked.
     */
    private String mManagerCnt, mConstructorCnt, mMechanicalEquipment, mPavingLength, mMixture, mSupervisionWork, mFindQuestion, mProcessingOpinion, mPavingStartTime, mPavingEndTime;

    /**
     * Ids of the checked items. It is rebuilt on every save or submit, restored from the detail or
     * the draft, and handed to each new CheckItemAdapter.
     */
    private long[] mCheckedItems;

    /**
     * Set when a selector is tapped before its list has loaded, so that disposeResult opens the
     * dialog once the list arrives.
     */
    private boolean mNeedShowDialog;

    /**
     * Tells showSelectTypeDialog and onSelectType which list and which selected field to use. It
     * must be set before either of them runs.
     */
    private SortType mSortType;

    /**
     * 1 means save and 2 means submit. The value is sent as "side_submit", and only 2 turns on the
     * field checks in checkBeforeSubmit.
     */
    private int mSubmitType;

    private LinearLayout side_record_ll_submit;

    private SelectTypeDao selectTypeDao;

    private SideWaterStabilizedDao sideWaterStabilizedDao;

    private AddSideDao addSideDao;

    /**
     * Fade-in and fade-out of 500 ms each, set in initView, used by the photo overlay and by
     * onBackPressed.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Prebuilt PhotoViews for the overlay pager, one per browsed picture. infoTo is the position
     * the first view animates from and back to.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private View mParent, mBg;
    private Info infoTo;

    /**
     * HTML help text from the HELP response. The help dialog shows nothing until it is non-empty.
     */
    private String strHelp;

    /**
     * is_unconnect picks between server loading and local-draft loading in init. isBack decides
     * what follows a successful submit: true finishes the activity; false deletes the local draft
     * and stays. It is false only after init starts the delayed auto-save for a draft.
     */
    private Boolean is_unconnect, isBack = true;

    /**
     * Message 1 runs checkBeforeSubmit on the UI thread. init posts it with a 1000 ms delay after
     * loadLocalData has filled the views, so the check reads the restored values.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkBeforeSubmit();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_water_stabilized_base;
    }

    @Override
    protected void init() {
        initDao();
        loadExtraData();
        initView();
        setListener();
        if (NetworkUtil.isNetworkConnected(this)) {
            if (!is_unconnect) {//已联网
                mStatusLayout.updateStatus(LayoutStatus.LOADING);
                loadData(API.SIDE_BASIC_INFO, false);
                loadData(API.HORIZON, false);
                loadData(API.LOCATION_TYPE, false);
            } else {
                loadLocalData();
                if (mLocalSideId > 0) {//跳转本地进来
                    // Type 1 skips every field check, so the draft is saved even if incomplete.
                    // isBack false makes checkBeforeSubmit call commit without a dialog.
                    mSubmitType = 1;
                    isBack = false;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            loadData(API.HELP, false);
        } else if (is_unconnect) {
            loadLocalData();
        }
    }

    /**
     * Takes the DAO instances held in static fields of SCApplication; they are used for every
     * local read, save and delete below.
     */
    private void initDao() {
        selectTypeDao = SCApplication.selectTypeDao;
        addSideDao = SCApplication.addSideDao;
        sideWaterStabilizedDao = SCApplication.sideWaterStabilizedDao;
    }

    /**
     * Rebuilds the form from local storage. The header comes from Config and the draft
     * SideAddModel, and the three choice lists come from selectTypeDao. The detail row's string
     * columns are then converted into the typed fields that setDetailInfo reads. A SQLException is
     * only printed, leaving whatever was filled so far.
     */
    private void loadLocalData() {
        try {
            mTvCompany.setText(Config.companyName);
            // The three lists are queried by the selected project's id with the numbers 10009,
            // 10010 and 10011, feeding the horizon, location-type and check-item lists in that
            // order.
            mHorizonList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10009);
            mLocationTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10010);
            mCheckItemList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 10011);
            SideAddModel sideAddModel = addSideDao.queryDataById(mLocalSideId);
            mTvProject.setText(sideAddModel.getSelectedUnitProjectName());
            mTvSubProject.setText(sideAddModel.getSelectedSubProjectName());
            mTvProcess.setText(sideAddModel.getSelectedProcessName());
            mTvType.setText(sideAddModel.getSelectedTypeName());
            mSideDetailInfo = sideWaterStabilizedDao.queryDataById(mLocalSideId);
            if (mSideDetailInfo != null) {
                //施工人员数量 管理人员数量
                mSideDetailInfo.setManagerNum(mSideDetailInfo.getStrManagerNum());
                mSideDetailInfo.setBuilderNum(mSideDetailInfo.getStrBuilderNum());
                //检查项数组处理
                String strCheckItem = mSideDetailInfo.getStrCheckItem();
                if (!TextUtils.isEmpty(strCheckItem)) {
                    // The stored value is a JSON array of ids. The array is sized to the whole
                    // check list, so unused slots stay 0. For example, with 5 items and "[3,7]",
                    // mCheckedItems becomes {3, 7, 0, 0, 0} before it is given to the adapter.
                    List<Long> itemArray = JSON.parseArray(strCheckItem, Long.class);
                    if (itemArray != null) {
                        mCheckedItems = new long[mCheckItemList.size()];
                        for (int i = 0; i < itemArray.size(); i++) {
                            mCheckedItems[i] = itemArray.get(i);
                        }
                        mSideDetailInfo.setCheckItem(mCheckedItems);
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);
                    }
                } else {
                    // No stored check items: the adapter starts with no checked ids passed, and
                    // mCheckedItems becomes a zero-filled array of list length.
                    mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                    mCheckedItems = new long[mCheckItemList.size()];
                    mGvCheckItem.setAdapter(mCheckItemAdapter);
                }
                //图片
                String strImg = mSideDetailInfo.getStrImg();
                if (!TextUtils.isEmpty(strImg)) {
                    // Images are stored as a JSON string array and copied into the String[] that
                    // setDetailInfo iterates.
                    List<String> imgList = JSON.parseArray(strImg, String.class);
                    if (imgList != null) {
                        String[] strImgPath = new String[imgList.size()];
                        for (int i = 0; i < imgList.size(); i++) {
                            strImgPath[i] = imgList.get(i);
                        }
                        mSideDetailInfo.setImages(strImgPath);
                    }
                }
                //监理工作简述
                mSideDetailInfo.setSupervisionWork(mSideDetailInfo.getStrSupervisionWork());
                //发现的问题
                mSideDetailInfo.setFindQuestion(mSideDetailInfo.getStrFindQuestion());
                //处理意见
                mSideDetailInfo.setProcessingOpinion(mSideDetailInfo.getStrProcessingOpinion());
                //主要记录数据
                String strRecord = mSideDetailInfo.getStrRecord();
                if (!TextUtils.isEmpty(strRecord)) {
                    // Records are stored as JSON by saveLocalData and parsed back into
                    // WaterStabilizedBaseRecord objects for the record list.
                    List<WaterStabilizedBaseRecord> list = JSON.parseArray(strRecord, WaterStabilizedBaseRecord.class);
                    mSideDetailInfo.setRecord(list);
                }
                setDetailInfo();
            } else {
                // No draft detail for this local id: the check grid is still built, using whatever
                // mCheckedItems holds (null on a first load).
                mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                mCheckItemAdapter.setCheckedItems(mCheckedItems);
                mGvCheckItem.setAdapter(mCheckItemAdapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys read as 0 or false. With no extras at all, every field keeps its initial value.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mCanSubmit = bundle.getInt("side_can_submit");
            mType = bundle.getInt("side_type");
            mLocalSideId = bundle.getLong("local_side_id");
            is_unconnect = bundle.getBoolean("is_unconnect");
        }
    }

    /**
     * Binds every view and seeds the photo grid and record list. Online, the whole bottom bar
     * follows mCanSubmit. Offline, only the submit button is hidden, so save stays reachable for
     * local storage.
     */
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
        if (NetworkUtil.isNetworkConnected(this)) {
            mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);
        } else {
            side_record_ll_submit.setVisibility(View.GONE);
        }
        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_water_stabilized_base_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_water_stabilized_base_et_constructor_cnt);
        mTvHorizon = (TextView) findViewById(R.id.side_water_stabilized_base_tv_horizon);
        mEtMechanicalEquipment = (EditText) findViewById(R.id.side_water_stabilized_base_et_mechanical_equipment);
        mTvLocationType = (TextView) findViewById(R.id.side_water_stabilized_base_tv_location_type);
        mEtPavingLength = (EditText) findViewById(R.id.side_water_stabilized_base_et_paving_length);
        mEtMixture = (EditText) findViewById(R.id.side_water_stabilized_base_et_mixture);
        mTvPavingStartTime = (TextView) findViewById(R.id.side_water_stabilized_base_tv_paving_start_time);
        mTvPavingEndTime = (TextView) findViewById(R.id.side_water_stabilized_base_tv_paving_end_time);
        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_water_stabilized_base_gv_check_item);
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_water_stabilized_base_gv_photo);
        mImagePathList = new ArrayList<String>();
        // The placeholder gives the grid its add tile from the start. Every later path that adds
        // or removes photos keeps it as the last entry.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);
        mLvRecord = (NoScrollListView) findViewById(R.id.side_water_stabilized_base_lv_record);
        mWaterStabilizedBaseRecordList = new ArrayList<WaterStabilizedBaseRecord>();
        // One blank row, so the record section always shows an editable row.
        mWaterStabilizedBaseRecordList.add(new WaterStabilizedBaseRecord());
        mAddWaterStabilizedBaseRecordAdapter = new AddWaterStabilizedBaseRecordAdapter(this, mWaterStabilizedBaseRecordList);
        mLvRecord.setAdapter(mAddWaterStabilizedBaseRecordAdapter);
        mLvRecord.setFocusable(false);
        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp gap between pages, converted to pixels: at density 2.0 it is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // The listener makes each edit text focusable on touch and returns false, so the touch
        // still reaches the view and the cursor and keyboard work as usual.
        int[] etResIds = {
            R.id.side_water_stabilized_base_et_manager_cnt, R.id.side_water_stabilized_base_et_constructor_cnt, R.id.side_water_stabilized_base_et_mechanical_equipment, R.id.side_water_stabilized_base_et_paving_length, R.id
            .side_water_stabilized_base_et_mixture, R.id.side_record_et_work_brief, R.id.side_record_et_issues,
            R.id.side_record_et_opinion
        };
        for (int etId : etResIds) {
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
        // All these ids share onClick, which tells them apart by view id.
        int[] resIds = {
            R.id.ab_btn_back, R.id.side_record_ll_submit, R.id.side_record_ll_save, R.id.side_water_stabilized_base_ll_horizon, R.id.side_water_stabilized_base_ll_location_type, R.id.side_water_stabilized_base_ll_paving_start_time, R.id.side_water_stabilized_base_ll_paving_end_time, R.id.help
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mRgTab.setOnCheckedChangeListener(this);
        mAddWaterStabilizedBaseRecordAdapter.setOnWaterStabilizedBaseRecordActionListener(this);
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
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.side_water_stabilized_base_ll_horizon:
                mSortType = SortType.HORIZON;
                if (mHorizonList == null) {
                    mNeedShowDialog = true;
                    loadData(API.HORIZON, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_water_stabilized_base_ll_location_type:
                mSortType = SortType.LOCATION_TYPE;
                if (mLocationTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.LOCATION_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_water_stabilized_base_ll_paving_start_time:
                new DateTimeSelectDialog(SideWaterStabilizedBaseActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        // The picked time is formatted with TimeUtil.DATE_FORMAT_YMD_HM. The same
                        // string is shown, validated, sent as "start_time" and stored in the
                        // draft.
                        mPavingStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvPavingStartTime.setText(mPavingStartTime);
                    }
                }).show();
                break;
            case R.id.side_water_stabilized_base_ll_paving_end_time:
                new DateTimeSelectDialog(SideWaterStabilizedBaseActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mPavingEndTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvPavingEndTime.setText(mPavingEndTime);
                    }
                }).show();
                break;
        }
    }

    /**
     * Does nothing until the HELP response has filled strHelp. The text is rendered as HTML, and
     * the "sure" view dismisses the dialog.
     */
    private void showDialog() {
        if (!TextUtils.isEmpty(strHelp)) {
            View view = LayoutInflater.from(SideWaterStabilizedBaseActivity.this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(SideWaterStabilizedBaseActivity.this).setTitle(null).setView(view).show();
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

    //图片预览
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the placeholder too. Because the placeholder is always last, a real
        // item's index is the same after showPic strips it.
        showPic(mImagePathList, position);
    }

    /**
     * Works on a copy so the grid's list keeps its placeholder. The remaining paths are sent as a
     * JSON string with the tapped position to AttaBrowserActivity.
     */
    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        List<String> newList = new ArrayList<String>();
        newList.addAll(list);
        if (newList.contains("image_add_url")) {
            newList.remove("image_add_url");
        }
        bundle.putString("data", JSON.toJSONString(newList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * Reads every field into the snapshot strings and rebuilds mCheckedItems. For a submit it then
     * checks each required field in a fixed order, stopping at the first failure with a toast. A
     * save skips all checks. It ends by committing directly (draft auto-save), asking to store
     * locally (offline), or asking to confirm before commit.
     */
    private void checkBeforeSubmit() {

        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();
        mPavingLength = mEtPavingLength.getText().toString();
        mMixture = mEtMixture.getText().toString();
        // Turns the adapter's per-position flags into the ids of the checked items, in list order.
        // For example, flags {true, false, true} give a two-element array holding the ids of items
        // 0 and 2. mCheckedItems stays null when nothing is checked, so neither the request nor
        // the local draft gets a check-item value. When mCheckItemAdapter exists, this relies on
        // its flags covering every entry of mCheckItemList.
        boolean[] checked = mCheckItemAdapter != null ? mCheckItemAdapter.getChecked() : new boolean[0];
        mCheckedItems = null;
        int checkedCnt = 0;
        for (boolean isCheck : checked) {
            checkedCnt += (isCheck ? 1 : 0);
        }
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
            // Only the exact text "0" is rejected here; an empty field was already caught by the
            // check before.
            if ("0".equals(mManagerCnt)) {
                showToast("管理人员数量不能为0");
                return;
            }

            if (TextUtils.isEmpty(mConstructorCnt)) {
                showToast("请填写施工人员数量");
                return;
            }
            if ("0".equals(mConstructorCnt)) {
                showToast("施工人员数量不能为0");
                return;
            }

            if (mSelectedHorizon == null) {
                showToast("请选择层位");
                return;
            }

            if (TextUtils.isEmpty(mMechanicalEquipment)) {
                showToast("请输入机械设备");
                return;
            }

            if (mSelectedLocationType == null) {
                showToast("请选择高程定位方式");
                return;
            }

            if (mPavingStartTime == null) {
                showToast("请选择摊铺开始时间");
                return;
            }

            if (mPavingEndTime == null) {
                showToast("请选择摊铺结束时间");
                return;
            }

            if (checkedCnt == 0) {
                showToast("请选择至少一个检查项");
                return;
            }
            // The list still holds the placeholder below 9 entries, so 7 means 6 real items. For
            // example, 6 photos plus the placeholder give 7 and pass, while 5 plus the placeholder
            // give 6 and fail. Videos count too, because their paths share the list.
            if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            }
        }

        mSupervisionWork = mEtWorkBrief.getText().toString();

        if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
            showToast("请填写监理工作简述");
            return;
        }

        if (mSubmitType == 2) {
            // Every row must report itself complete, including the blank starter row, so a submit
            // needs that row filled or deleted.
            for (WaterStabilizedBaseRecord record : mWaterStabilizedBaseRecordList) {
                if (!record.isComplete()) {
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

        // isBack is false only for the auto-save started by init for a local draft, which skips
        // the confirmation dialogs.
        if (!isBack) {
            commit();
        } else {
            if (!NetworkUtil.isNetworkConnected(this)) {
                // The left button does nothing, so cancelling leaves the form as it is.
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
                        // Set before commit so that a successful result finishes the activity.
                        isBack = true;
                        commit();
                    }
                });
            }
        }
    }

    /**
     * Writes the snapshot fields into the string and id columns that loadLocalData reads back,
     * creating a detail object tied to mLocalSideId when none was loaded. It then closes the
     * screen. A SQLException is only printed and the activity stays open.
     */
    private void saveLocalData() {
        try {
            if (mSideDetailInfo == null) {
                mSideDetailInfo = new SideWaterStabilizedBaseDetailInfo();
                mSideDetailInfo.setLocalSideId(mLocalSideId);
            }
            mSideDetailInfo.setStrManagerNum(mManagerCnt);
            mSideDetailInfo.setStrBuilderNum(mConstructorCnt);
            // A selection is written only when one exists; otherwise any previously loaded value
            // stays in the object.
            if (mSelectedHorizon != null) {
                mSideDetailInfo.setHorizon(mSelectedHorizon.getId());
                mSideDetailInfo.setHorizonName(mSelectedHorizon.getName());
            }
            mSideDetailInfo.setMechanicalEquipment(mMechanicalEquipment);
            if (mSelectedLocationType != null) {
                mSideDetailInfo.setLocationType(mSelectedLocationType.getId());
                mSideDetailInfo.setLocationName(mSelectedLocationType.getName());
            }
            mSideDetailInfo.setPavingLength(mPavingLength);
            mSideDetailInfo.setMixture(mMixture);
            mSideDetailInfo.setStartTime(mPavingStartTime);
            mSideDetailInfo.setEndTime(mPavingEndTime);
            // When nothing is checked, the stored check-item text is cleared.
            if (mCheckedItems != null) {
                mSideDetailInfo.setStrCheckItem(JSON.toJSONString(mCheckedItems));
            } else {
                mSideDetailInfo.setStrCheckItem(null);
            }
            // The placeholder is taken out of the live list before serializing, so the stored JSON
            // holds only real paths and URLs.
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mSideDetailInfo.setStrImg(JSON.toJSONString(mImagePathList));
            mSideDetailInfo.setStrSupervisionWork(mSupervisionWork);
            mSideDetailInfo.setStrRecord(JSON.toJSONString(mWaterStabilizedBaseRecordList));
            mSideDetailInfo.setStrFindQuestion(mFindQuestion);
            mSideDetailInfo.setStrProcessingOpinion(mProcessingOpinion);
            sideWaterStabilizedDao.insertModel(mSideDetailInfo);
            showToast("保存成功");
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void commit() {
        // Entries containing "http" were uploaded before and go straight into mPhotoAttachment.
        // Local ".mp4" files become video uploads, and the rest are photo uploads. Photos go first
        // (compressPhoto from index 0), and onFinishUpload chains the videos and then the submit
        // request. For example, ["a.jpg", "b.mp4", "image_add_url"] uploads a.jpg, then b.mp4,
        // then submits.
        if (mImagePathList.size() > 1) {//包含图片提示信息图片
            mPhotoAttachment = new ArrayList<String>();
            List<String> paths = new ArrayList<String>();
            for (String path : mImagePathList) {
                if (path.contains("http")) {
                    mPhotoAttachment.add(path);
                } else {
                    paths.add(path);
                }
            }
            if (paths.contains("image_add_url")) {
                paths.remove("image_add_url");
            }
            // Every entry was already a URL, so the submit request goes out at once with those
            // URLs.
            if (paths.size() == 0) {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            } else {
                photoPaths = new ArrayList<String>();
                videoPaths = new ArrayList<String>();
                for (String path : paths) {
                    if (path.endsWith(".mp4")) {
                        videoPaths.add(path);
                    } else {
                        photoPaths.add(path);
                    }
                }
                if (photoPaths.size() > 0) {
                    mIsUploadPhoto = true;
                    compressPhoto(0, photoPaths);
                } else if (videoPaths.size() > 0) {
                    mIsUploadVideo = true;
                    uploadFiles(videoPaths);
                }
            }
        } else {
            // Only the placeholder is present: the attachment list is empty, and initParams then
            // leaves out "images".
            mPhotoAttachment = new ArrayList<String>();
            loadData(API.SUBMIT_SIDE_RECORD, true);
        }
    }

    /**
     * Shows the list and current selection matching mSortType. Both callers set mSortType just
     * before calling.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(SideWaterStabilizedBaseActivity.this);
        dialog.setOnSelectTypeListener(SideWaterStabilizedBaseActivity.this);
        switch (mSortType) {
            case HORIZON:
                dialog.setTypes(mHorizonList);
                dialog.setSelectedType(mSelectedHorizon);
                break;
            case LOCATION_TYPE:
                dialog.setTypes(mLocationTypeList);
                dialog.setSelectedType(mSelectedLocationType);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case HORIZON:
                mSelectedHorizon = type;
                mTvHorizon.setText(type.getName());
                break;
            case LOCATION_TYPE:
                mSelectedLocationType = type;
                mTvLocationType.setText(type.getName());
                break;
        }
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

    //添加监理记录数据
    @Override
    public void onAddRecord(int position) {
        // Inserts a blank row just after the tapped one: tapping row 0 of [A, B] gives [A, new,
        // B].
        mWaterStabilizedBaseRecordList.add(position + 1, new WaterStabilizedBaseRecord());
        mAddWaterStabilizedBaseRecordAdapter.notifyDataSetChanged();
    }

    //删除监理记录数据
    @Override
    public void onDeleteRecord(int position) {
        // Removing the only row leaves the list empty, and then the completeness loop in
        // checkBeforeSubmit has no row to reject.
        mWaterStabilizedBaseRecordList.remove(position);
        mAddWaterStabilizedBaseRecordAdapter.notifyDataSetChanged();
    }

    //上传照片
    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. The request code chooses between camera photo,
        // gallery selection and recorded video.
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
     * The path comes from the "img" extra. For example, 8 photos plus the placeholder (size 9)
     * become 8, then 9 with the new photo, and the placeholder is not re-added because the list is
     * full.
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
        // Only code 100 is handled. Paths already in the list are skipped, and adding stops with a
        // toast at getMaxPhotoNum(). For example, with 7 photos and 4 new picks, 2 are added, the
        // third hits 9 and stops the loop. The placeholder is re-added whether or not anything
        // changed.
        int code = intent.getIntExtra("select_photo_code", -1);
        switch (code) {
            case 100:// 从相册中选择照片完成后
                // 取出已选照片路径的集合
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                List<String> paths = intent.getStringArrayListExtra("select_photo_path");
                boolean hasUpdate = false;
                for (String path : paths) {
                    if (mImagePathList.contains(path)) {
                        continue;
                    }
                    if (mImagePathList.size() == getMaxPhotoNum()) {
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
        }
    }

    private void addCaptureVideo(Intent data) {
        // An ".mp4" result is compressed into a new file in F.imagesFolder named "VID_" plus the
        // current yyyyMMdd_HHmmss timestamp. That new path, not the original, is added on success.
        // Any other non-empty path is added unchanged.
        final String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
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
                    // The float percent is truncated, so 42.9 shows as 42.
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
        // Removing a tile from a full list of 9 leaves 8, so the placeholder comes back as the new
        // last entry.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The cap counts photos and videos together. The placeholder is present only while the
        // list is below this number.
        return 9;
    }

    /**
     * photoPaths and videoPaths hold the local files still to upload, split by commit. The two
     * flags mark which upload phase onFinishUpload is closing. mPhotoAttachment collects every URL
     * sent as "images", whether photo or video.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private List<String> videoPaths = new ArrayList<String>();
    private boolean mIsUploadPhoto = false, mIsUploadVideo = false;
    private List<String> mPhotoAttachment;
    private List<String> mVideoAttachment = new ArrayList<String>();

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
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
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
                if (mPhotoAttachment != null && mPhotoAttachment.size() != 0) {
                    param.addParam("images", mPhotoAttachment);
                }
                if (!TextUtils.isEmpty(mSupervisionWork)) {
                    param.addParam("supervision_work", mSupervisionWork);
                }
                if (!TextUtils.isEmpty(mFindQuestion)) {
                    param.addParam("find_question", mFindQuestion);
                }
                if (!TextUtils.isEmpty(mProcessingOpinion)) {
                    param.addParam("processing_opinion", mProcessingOpinion);
                }
                if (mSelectedHorizon != null) {
                    param.addParam("horizon", mSelectedHorizon.getId());
                }
                if (!TextUtils.isEmpty(mMechanicalEquipment)) {
                    param.addParam("mechanical_equipment", mMechanicalEquipment);
                }
                if (mSelectedLocationType != null) {
                    param.addParam("localtion_type", mSelectedLocationType.getId());
                }
                if (!TextUtils.isEmpty(mPavingLength)) {
                    param.addParam("paving_length", mPavingLength);
                }
                if (!TextUtils.isEmpty(mMixture)) {
                    param.addParam("mixture", mMixture);
                }
                if (!TextUtils.isEmpty(mPavingStartTime)) {
                    param.addParam("start_time", mPavingStartTime);
                }
                if (!TextUtils.isEmpty(mPavingEndTime)) {
                    param.addParam("end_time", mPavingEndTime);
                }
                if (mCheckedItems != null) {
                    param.addParam("check_item", mCheckedItems);
                }
                param.addParam("record", mWaterStabilizedBaseRecordList);
                break;
            case HELP:
                param.addParam("mode", 1);
                param.addParam("type", mType);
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
        } else {
            switch (api) {
                case SIDE_BASIC_INFO:
                    ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        if (mSideBasicInfo != null) {
                            setBasicInfo();
                        }
                        // The detail request follows even when the body is null, so the chain
                        // still reaches the check items.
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
                        // Check items load after the detail so that the new adapter receives the
                        // mCheckedItems restored by setDetailInfo.
                        loadData(API.WATER_ITEM, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SUBMIT_SIDE_RECORD:
                    Result resultSubmitSide = fromJson(response, Result.class);
                    showToast(resultSubmitSide.getMsg());
                    if (resultSubmitSide.isSuccess()) {
                        // Listeners subscribed to SideRefreshEvent are told a record changed
                        // before this screen finishes or stays.
                        EventBus.getDefault().post(new SideRefreshEvent());

                        if (isBack) {//返回页面
                            finish();
                        } else {//不返回页面
                            // A submitted local draft is deleted from both tables and mLocalSideId
                            // is cleared. isBack returns to true, so a later submit finishes the
                            // screen.
                            try {
                                isBack = true;
                                addSideDao.deleteMessageByModel(addSideDao.queryDataById(mLocalSideId));
                                sideWaterStabilizedDao.deleteMessageByModel(sideWaterStabilizedDao.queryDataById(mLocalSideId));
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
                    // The help reply is parsed directly: resultCode 1 stores the body's "content"
                    // for the help dialog, and any other code keeps the earlier text.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getIntValue("resultCode") == 1) {
                        strHelp = object.getJSONObject("body").getString("content");
                    }
                    break;
                case WATER_ITEM:
                    ResultSelectType resultCheckItem = fromJson(response, ResultSelectType.class);
                    if (resultCheckItem.isSuccess()) {
                        mCheckItemList = resultCheckItem.getBody();
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case HORIZON:
                    ResultSelectType resultHorizon = fromJson(response, ResultSelectType.class);
                    if (resultHorizon.isSuccess()) {
                        mHorizonList = resultHorizon.getBody();
                        // This is set when the user tapped the selector before this list existed.
                        // The dialog opens only when mSortType names this list, and the flag is
                        // then cleared.
                        if (mNeedShowDialog && mSortType == SortType.HORIZON) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case LOCATION_TYPE:
                    ResultSelectType resultLocationType = fromJson(response, ResultSelectType.class);
                    if (resultLocationType.isSuccess()) {
                        mLocationTypeList = resultLocationType.getBody();
                        // Same deferred-open rule as the horizon case, for the location-type list.
                        if (mNeedShowDialog && mSortType == SortType.LOCATION_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Fills the header labels from the basic-info body; disposeResult calls it only when that body
     * is non-null.
     */
    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
    }

    /**
     * Copies the detail into the form and the snapshot fields. A horizon or location type is
     * restored only when its id is non-zero and its name is non-null, so id 0 leaves nothing
     * selected. The paving times are assigned to their fields in the same statement, so validation
     * sees them without the pickers being used.
     */
    private void setDetailInfo() {
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        long horizonType = mSideDetailInfo.getHorizon();
        String horizonName = mSideDetailInfo.getHorizonName();
        if (horizonType != 0 && horizonName != null) {
            mSelectedHorizon = new SelectType(horizonType, horizonName);
            mTvHorizon.setText(horizonName);
        }
        mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        long locationType = mSideDetailInfo.getLocationType();
        String locationName = mSideDetailInfo.getLocationName();
        if (locationType != 0 && locationName != null) {
            mSelectedLocationType = new SelectType(locationType, locationName);
            mTvLocationType.setText(locationName);
        }
        mEtPavingLength.setText(mSideDetailInfo.getPavingLength());
        mEtMixture.setText(mSideDetailInfo.getMixture());
        mTvPavingStartTime.setText(mPavingStartTime = mSideDetailInfo.getStartTime());
        mTvPavingEndTime.setText(mPavingEndTime = mSideDetailInfo.getEndTime());
        mCheckedItems = mSideDetailInfo.getCheckItem();

        // The grid is rebuilt from the stored images. The placeholder is added below 9 entries, so
        // 9 stored images leave no add tile.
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
        mWaterStabilizedBaseRecordList.clear();
        List<WaterStabilizedBaseRecord> recordList = mSideDetailInfo.getRecord();
        // Expects getRecord() to return a list. An empty list still gives one blank row through
        // the check below.
        mWaterStabilizedBaseRecordList.addAll(recordList);
        if (mWaterStabilizedBaseRecordList.size() == 0) {
            mWaterStabilizedBaseRecordList.add(new WaterStabilizedBaseRecord());
        }
        mAddWaterStabilizedBaseRecordAdapter.notifyDataSetChanged();
        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());
    }


    /**
     * Builds one zoomable view per picture, loading "http" paths from the network and others from
     * local storage. Tapping a view fades the background and animates it back to infoTo before
     * hiding the overlay. The first view animates in from infoTo, so pics must hold at least one
     * entry. The pager serves the prebuilt views by position.
     */
    private void browsePhotos(Info info, String... pics) {
        this.infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            PhotoView view = new PhotoView(this);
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

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // While the photo overlay is showing, back closes it by animating the first photo view to
        // infoTo, whatever page is current; otherwise the activity finishes.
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

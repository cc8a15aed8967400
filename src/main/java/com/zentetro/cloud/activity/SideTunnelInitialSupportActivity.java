/*
 * Shows and edits one tunnel initial-support record, then saves or submits it. Startup makes a
 * chain of requests: basic info, then saved detail, then the check-item list. Only when the whole
 * chain succeeds does the status layout leave its loading state. Four dropdown lists and the help
 * text load on their own beside the chain. Form edits and photo picks collect in fields until save
 * or submit. On save or submit, local files are uploaded first (photos, then videos), and
 * initParams then builds the record request from those fields. A successful response posts a
 * SideRefreshEvent and closes the screen.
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
import com.zentetro.cloud.adapter.AddTunnelInitialSupportCourseAdapter;
import com.zentetro.cloud.adapter.AddTunnelInitialSupportRecordAdapter;
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideTunnelInitialSupportDetailInfo;
import com.zentetro.cloud.model.TunnelInitialSupportCourse;
import com.zentetro.cloud.model.TunnelInitialSupportRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideTunnelInitialSupportDetailInfo;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for clicks, tabs, photo cells, reload, dropdown picks and
 * course or record row actions. So every adapter and dialog calls back here, and all edits end up
 * in this class's fields, ready for initParams.
 */
public class SideTunnelInitialSupportActivity extends UploadPhotoBaseActivity implements View
        .OnClickListener, RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener,
        StatusLayout.OnReloadListener, OnSelectTypeListener, AddTunnelInitialSupportCourseAdapter
        .OnTunnelInitialSupportCourseActionListener, AddTunnelInitialSupportRecordAdapter
        .OnTunnelInitialSupportRecordActionListener, AdapterView.OnItemClickListener {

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
    private EditText mEtMechanicalEquipment;

    private TextView mTvHorizon;
    private TextView mTvMeshLayerNum;
    private TextView mTvBoltType;
    private TextView mTvSteelSupportType;
    private NoScrollGridView mGvCheckItem;
    private NoScrollListView mLvCourse;
    private NoScrollGridView mGvPhoto;

    private EditText mEtWorkBrief;
    private NoScrollListView mLvRecord;

    private EditText mEtIssues;
    private EditText mEtOpinion;

    private long mSideId;
    /**
     * Read from the launching intent. Only the value 1 shows the save/submit bar. Any other value
     * hides it, including 0 when the extra is absent, so neither action can start.
     */
    private int mCanSubmit;

    private SideBasicInfo mSideBasicInfo;

    // 1: save, 2: submit
    private int mSubmitType;

    /**
     * Tells the shared SelectTypeDialog which of the four dropdowns it is serving. onClick sets it
     * before the dialog opens. onSelectType and the four list responses read it to route the
     * chosen value or to open a deferred dialog.
     */
    private SortType mSortType;
    @SuppressWarnings("FieldCanBeLocal")
    private SelectType mSelectedHorizon;
    @SuppressWarnings("FieldCanBeLocal")
    private List<SelectType> mHorizonList;
    @SuppressWarnings("FieldCanBeLocal")
    private SelectType mSelectedMeshLayerNum;
    @SuppressWarnings("FieldCanBeLocal")
    private List<SelectType> mMeshLayerNumList;
    @SuppressWarnings("FieldCanBeLocal")
    private SelectType mSelectedBoltType;
    @SuppressWarnings("FieldCanBeLocal")
    private List<SelectType> mBoltTypeList;
    @SuppressWarnings("FieldCanBeLocal")
    private SelectType mSelectedSteelSupportType;
    @SuppressWarnings("FieldCanBeLocal")
    private List<SelectType> mSteelSupportTypeList;
    /**
     * Set when a dropdown is tapped before its list has arrived. The matching list response opens
     * the dialog and clears the flag, but only if mSortType still names that dropdown.
     */
    private boolean mNeedShowDialog;

    private SideTunnelInitialSupportDetailInfo mSideDetailInfo;
    @SuppressWarnings("FieldCanBeLocal")
    private List<SelectType> mCheckItemList;
    private CheckItemAdapter mCheckItemAdapter;
    /**
     * Ids of the ticked check items. setDetailInfo fills it from saved data so the check adapter
     * can pre-tick them. checkBeforeSubmit rebuilds it from the adapter's flags on every save or
     * submit. It stays null when nothing is ticked, and then check_item is left out of the
     * request.
     */
    private long[] mCheckedItems;
    private List<TunnelInitialSupportCourse> mTunnelInitialSupportCourseList;
    private AddTunnelInitialSupportCourseAdapter mAddTunnelInitialSupportCourseAdapter;
    /**
     * Grid contents: local paths, remote URLs and the "image_add_url" placeholder. The add methods
     * keep the placeholder as the last entry whenever there are fewer than getMaxPhotoNum() real
     * items. For example, 8 real items plus the placeholder make 9 entries; adding a ninth item
     * drops the placeholder.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private List<TunnelInitialSupportRecord> mTunnelInitialSupportRecordList;
    private AddTunnelInitialSupportRecordAdapter mAddTunnelInitialSupportRecordAdapter;

    /**
     * Remote URLs sent as "images". It gets the entries that already contain http, then whatever
     * each upload step adds from mAttachment. It is null when the grid holds only the placeholder.
     */
    private List<String> mPhotoAttachment;


    private String mManagerCnt;
    private String mConstructorCnt;
    private String mMechanicalEquipment;
    private String mSupervisionWork;
    private String mFindQuestion;
    private String mProcessingOpinion;

    /**
     * Copy of the reject images from the saved detail. It backs both the reject-photo grid adapter
     * and the browser opened from it.
     */
    private String[] mRejectImgArray;
    /**
     * Comes from the "side_type" extra and is sent as "type" with the HELP request, so the help
     * text matches this record kind.
     */
    private int mType;
    /**
     * Help HTML from the HELP response. showDialog does nothing while it is null or empty.
     */
    private String strHelp;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_tunnel_initial_support;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        // Extras must be read before initView, because initView uses mCanSubmit to show or hide
        // the bottom bar.
        loadExtraData();

        initView();

        setListener();

        // Starts the chain: the SIDE_BASIC_INFO response requests SIDE_DETAIL_INFO, and that
        // response requests TUNNEL_ITEM.
        loadData(API.SIDE_BASIC_INFO, false);

        // These five requests do not depend on the chain. Their responses only fill the dropdown
        // lists and the help text, so a failure here leaves the status layout unchanged.
        loadData(API.HORIZON, false);
        loadData(API.MESH_LAYER, false);
        loadData(API.BOLT_TYPE, false);
        loadData(API.SUPPORT_TYPE, false);
        loadData(API.HELP, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mCanSubmit = bundle.getInt("side_can_submit");
            mType = bundle.getInt("side_type");

        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        // Stays LOADING until the TUNNEL_ITEM response succeeds, or switches to LOAD_FAILED at
        // whichever chain step fails.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);

        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        // Hidden unless the launcher passed side_can_submit 1, so save and submit cannot be
        // reached otherwise.
        mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_tunnel_initial_support_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_tunnel_initial_support_et_constructor_cnt);
        mEtMechanicalEquipment = (EditText) findViewById(R.id
                .side_tunnel_initial_support_et_mechanical_equipment);

        mTvHorizon = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_horizon);
        mTvMeshLayerNum = (TextView) findViewById(R.id
                .side_tunnel_initial_support_tv_mesh_layer_num);
        mTvBoltType = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_bolt_typee);
        mTvSteelSupportType = (TextView) findViewById(R.id
                .side_tunnel_initial_support_tv_steel_support_type);

        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_tunnel_initial_support_gv_check_item);
        // The embedded grids and lists are made non-focusable here, while setListener makes each
        // edit text focusable again when it is touched.
        mGvCheckItem.setFocusable(false);

        mLvCourse = (NoScrollListView) findViewById(R.id.side_tunnel_initial_support_lv_course);
        mTunnelInitialSupportCourseList = new ArrayList<>();
        mAddTunnelInitialSupportCourseAdapter = new AddTunnelInitialSupportCourseAdapter(this,
                mTunnelInitialSupportCourseList);
        mLvCourse.setAdapter(mAddTunnelInitialSupportCourseAdapter);
        mLvCourse.setFocusable(false);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_tunnel_initial_support_gv_photo);
        mImagePathList = new ArrayList<>();
        // placeholder entry shown as the "add photo" cell
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        mLvRecord = (NoScrollListView) findViewById(R.id.side_tunnel_initial_support_lv_record);
        mTunnelInitialSupportRecordList = new ArrayList<>();
        // Starts with one blank record row so the editor shows a row before any saved data
        // arrives. setDetailInfo keeps at least one row in the same way.
        mTunnelInitialSupportRecordList.add(new TunnelInitialSupportRecord());
        mAddTunnelInitialSupportRecordAdapter = new AddTunnelInitialSupportRecordAdapter(this,
                mTunnelInitialSupportRecordList);
        mLvRecord.setAdapter(mAddTunnelInitialSupportRecordAdapter);
        mLvRecord.setFocusable(false);

        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // The margin is 15 dp converted to pixels, e.g. 30 px at density 2.0. The cast truncates
        // any fraction.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Fade-in and fade-out for the photo overlay background, 500 ms each. They are reused by
        // every browse and close.
        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        // Shares onItemClick with the photo grid, where the parent view decides which list is
        // opened.
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {
        int[] etResIds = new int[]{R.id.side_tunnel_initial_support_et_manager_cnt, R.id
                .side_tunnel_initial_support_et_constructor_cnt, R.id
                .side_tunnel_initial_support_et_mechanical_equipment, R.id.side_record_et_work_brief,
                R.id.side_record_et_issues, R.id.side_record_et_opinion};
        for (int etId : etResIds) {
            // Each edit text becomes focusable again on touch. Returning false lets the touch go
            // on to normal handling, so the cursor and keyboard still work.
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        // All these views route into the single onClick below, which switches on the view id.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_record_ll_submit, R.id
                .side_record_ll_save, R.id.side_tunnel_initial_support_ll_horizon, R.id
                .side_tunnel_initial_support_ll_mesh_layer_num, R.id
                .side_tunnel_initial_support_ll_bolt_type, R.id
                .side_tunnel_initial_support_ll_steel_support_type, R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);

        mRgTab.setOnCheckedChangeListener(this);

        mAddTunnelInitialSupportCourseAdapter.setOnTunnelInitialSupportCourseActionListener(this);

        mAddTunnelInitialSupportRecordAdapter.setOnTunnelInitialSupportRecordActionListener(this);

        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four dropdown cases share one pattern: remember which dropdown was tapped, then
        // either open the dialog with the cached list or fetch the list and let its response open
        // the dialog.
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.help:
                showDialog();
                break;
            case R.id.side_record_ll_submit:
                // Submit (2) runs the full required-field checks in checkBeforeSubmit. Save (1)
                // skips them but still asks for confirmation and uploads.
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.side_tunnel_initial_support_ll_horizon:
                mSortType = SortType.HORIZON;
                // The list is still null, either because the startup request has not answered or
                // because it failed. Requesting it again with the flag set means the tap is not
                // lost.
                if (mHorizonList == null) {
                    mNeedShowDialog = true;
                    loadData(API.HORIZON, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_tunnel_initial_support_ll_mesh_layer_num:
                mSortType = SortType.MESH_LAYER_NUM;
                if (mMeshLayerNumList == null) {
                    mNeedShowDialog = true;
                    loadData(API.MESH_LAYER, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_tunnel_initial_support_ll_bolt_type:
                mSortType = SortType.BOLT_TYPE;
                if (mBoltTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.BOLT_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_tunnel_initial_support_ll_steel_support_type:
                mSortType = SortType.STEEL_SUPPORT_TYPE;
                if (mSteelSupportTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.SUPPORT_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
        }
    }

    private void showDialog() {

        // The help text arrives asynchronously, so a tap before the HELP response, or after a
        // failed one, does nothing.
        if (!TextUtils.isEmpty(strHelp)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view)
                    .show();
            TextView content = (TextView) view.findViewById(R.id.content);
            // The server content is rendered as HTML, not plain text.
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
        // Grid photos open with the placeholder removed. Reject photos open from the array built
        // in setDetailInfo.
        if (parent == mGvPhoto) {
            showPic(mImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    private void getUrl(int position, String[] mAttachmentArray) {
        // Converts the array into a JSON array string, the same "data" plus "position" bundle that
        // showPic uses for the browser.
        JSONArray array = new JSONArray();
        for (String str : mAttachmentArray) {
            array.add(str);
        }

        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        // Works on a copy, so removing the placeholder does not touch the grid's list. The
        // placeholder is always last, so the tapped position still points at the same real item in
        // the copy.
        List<String> newList = new ArrayList<>();
        newList.addAll(list);
        if (newList.contains("image_add_url")) {
            newList.remove("image_add_url");
        }
        bundle.putString("data", JSON.toJSONString(newList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    private void checkBeforeSubmit() {
        // Saves the raw texts into fields so initParams can read them later, after any
        // asynchronous upload finishes.
        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();

        // The adapter's flag array is indexed in step with mCheckItemList. Ids are collected in
        // list order, e.g. flags {false,true,true} over ids {4,7,9} give [7,9]. With no flag set,
        // mCheckedItems stays null.
        boolean[] checked = mCheckItemAdapter.getChecked();
        mCheckedItems = null;
        int checkedCnt = 0;
        for (boolean isCheck : checked) {
            checkedCnt += isCheck ? 1 : 0;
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

        // Only submit checks required fields. The checks run in form order, and the first failure
        // shows its toast and returns, so the user fixes one field at a time.
        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            } else if (mManagerCnt.equals("0")) {
                showToast("管理人员数量不能为0");
                return;
            } else if (TextUtils.isEmpty(mConstructorCnt)) {
                showToast("请填写施工人员数量");
                return;
            } else if (mConstructorCnt.equals("0")) {
                showToast("施工人员数量不能为0");
                return;
            } else if (mSelectedHorizon == null) {
                showToast("请选择层位");
                return;
            } else if (TextUtils.isEmpty(mMechanicalEquipment)) {
                showToast("请填写机械设备");
                return;
            } else if (mSelectedMeshLayerNum == null) {
                showToast("请选择钢筋网片层数");
                return;
            } else if (mSelectedBoltType == null) {
                showToast("请选择锚杆类型");
                return;
            } else if (mSelectedSteelSupportType == null) {
                showToast("请选择钢支撑类型");
                return;
            } else if (checkedCnt == 0) {
                showToast("请选择至少一个检查项");
                return;
            } else if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            } else {
                // Every course row must report itself complete, including the blank row added when
                // no saved courses exist.
                for (TunnelInitialSupportCourse course : mTunnelInitialSupportCourseList) {
                    if (!course.isComplete()) {
                        showToast("请完善施工项目信息");
                        return;
                    }
                }
            }
        }

        mSupervisionWork = mEtWorkBrief.getText().toString();
        // The work brief is read only after the construction-process checks pass, because a
        // failure above returns early.
        if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
            showToast("请填写监理工作简述");
        } else {
            if (mSubmitType == 2) {
                for (TunnelInitialSupportRecord record : mTunnelInitialSupportRecordList) {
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
                } else if (TextUtils.isEmpty(mProcessingOpinion)) {
                    showToast("请填写处理意见");
                    return;
                }
            }

            // Nothing is sent until the user confirms. Cancel only closes the dialog, and the
            // values already read stay in their fields.
            String content = "确认" + (mSubmitType == 2 ? "提交" : "保存") + "？";
            showNewAlertDialog(content, "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // A size of 1 means only the placeholder is there, because it stays while
                    // fewer than nine items exist. In that case no images are sent.
                    if (mImagePathList.size() > 1) {
                        mPhotoAttachment = new ArrayList<>();
                        List<String> paths = new ArrayList<>();
                        for (String path : mImagePathList) {
                            // Entries containing http are already on the server and go straight
                            // into the attachment list. Everything else is a local path that must
                            // be uploaded first. The placeholder lands in the local group and is
                            // removed next.
                            if (path.contains("http")) {
                                mPhotoAttachment.add(path);
                            } else {
                                paths.add(path);
                            }
                        }

                        if (paths.contains("image_add_url")) {
                            paths.remove("image_add_url");
                        }

                        // All media is already remote, so the record can be sent at once.
                        if (paths.size() == 0) {
                            loadData(API.SUBMIT_SIDE_RECORD, true);
                        } else {

                            photoPaths = new ArrayList<>();
                            videoPaths = new ArrayList<>();
                            for (String path : paths) {
                                // Only the .mp4 suffix marks a video. Every other local path,
                                // photo or not, goes through the photo path.
                                if (path.endsWith(".mp4")) {
                                    videoPaths.add(path);
                                } else {
                                    photoPaths.add(path);
                                }
                            }

                            // Photos go first: the flag tells onFinishUpload which stage just
                            // ended, and that callback starts the video stage if there are videos.
                            // With no photos, videos start straight away under their own flag.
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
                        mPhotoAttachment = null;
                        loadData(API.SUBMIT_SIDE_RECORD, true);
                    }
                }
            });
        }
    }

    /**
     * The shared dialog gets the list and the current choice for the dropdown named by mSortType,
     * so the existing choice is shown as selected.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case HORIZON:
                dialog.setTypes(mHorizonList);
                dialog.setSelectedType(mSelectedHorizon);
                break;
            case MESH_LAYER_NUM:
                dialog.setTypes(mMeshLayerNumList);
                dialog.setSelectedType(mSelectedMeshLayerNum);
                break;
            case BOLT_TYPE:
                dialog.setTypes(mBoltTypeList);
                dialog.setSelectedType(mSelectedBoltType);
                break;
            case STEEL_SUPPORT_TYPE:
                dialog.setTypes(mSteelSupportTypeList);
                dialog.setSelectedType(mSelectedSteelSupportType);
                break;
        }
        dialog.show();
    }

    /**
     * Stores both the SelectType, whose id goes into the request, and its shown name.
     */
    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case HORIZON:
                mSelectedHorizon = type;
                mTvHorizon.setText(type.getName());
                break;
            case MESH_LAYER_NUM:
                mSelectedMeshLayerNum = type;
                mTvMeshLayerNum.setText(type.getName());
                break;
            case BOLT_TYPE:
                mSelectedBoltType = type;
                mTvBoltType.setText(type.getName());
                break;
            case STEEL_SUPPORT_TYPE:
                mSelectedSteelSupportType = type;
                mTvSteelSupportType.setText(type.getName());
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

    @Override
    public void onSelectStart(final int position) {
        // The dialog opens at the current time, not at the row's saved value. The chosen time is
        // stored as text in the TimeUtil year-month-day hour-minute format.
        Calendar calendar = Calendar.getInstance();
        DateSelectDialog dialog = new DateSelectDialog(this, calendar, new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mTunnelInitialSupportCourseList.get(position).setStartTime(time);
                mAddTunnelInitialSupportCourseAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onSelectEnd(final int position) {
        Calendar calendar = Calendar.getInstance();
        DateSelectDialog dialog = new DateSelectDialog(this, calendar, new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mTunnelInitialSupportCourseList.get(position).setEndTime(time);
                mAddTunnelInitialSupportCourseAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onAddCourse(int position) {
        // The new blank row goes directly below the row whose add button was tapped. E.g. tapping
        // at position 0 inserts at 1.
        mTunnelInitialSupportCourseList.add(position + 1, new TunnelInitialSupportCourse());
        mAddTunnelInitialSupportCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCourse(int position) {
        // Removes by index from the list the adapter shows. The adapter is refreshed right after
        // so positions match the list again.
        mTunnelInitialSupportCourseList.remove(position);
        mAddTunnelInitialSupportCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddRecord(int position) {
        mTunnelInitialSupportRecordList.add(position + 1, new TunnelInitialSupportRecord());
        mAddTunnelInitialSupportRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteRecord(int position) {
        mTunnelInitialSupportRecordList.remove(position);
        mAddTunnelInitialSupportRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        // The false argument is passed to the base class's upload menu, and the result comes back
        // through onActivityResult.
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored. super runs first so the base class also sees
        // every result.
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
     * The placeholder is removed before the new path is added so it ends up last again, and is
     * re-added only while the list is still under the limit.
     */
    private void addCapturePhoto(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }

                mImagePathList.add(bundle.getString("img"));
                if (mImagePathList.size() < getMaxPhotoNum()) {
                    if (!mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                }

                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addSelectPhoto(Intent intent) {
        // Only results whose select_photo_code is 100 are taken.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }

            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            boolean outOfLimit = false;
            // Paths already in the grid are skipped, so picking the same photo twice has no
            // effect. Once the list reaches the limit, the loop stops and the rest are dropped.
            // E.g. 7 items plus 4 new picks keep 2 and show the limit toast.
            for (String path : paths) {
                if (!mImagePathList.contains(path)) {
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        outOfLimit = true;
                        break;
                    } else {
                        mImagePathList.add(path);
                        hasUpdate = true;
                    }
                }
            }

            if (outOfLimit) {
                showToast("最多可添加" + getMaxPhotoNum() + "张图片");
            }

            // The placeholder is re-added even when nothing new was added, so the grid keeps its
            // add cell after the removal above.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }

            // The adapter is refreshed only when a path was actually added.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        // The recorder returns a path under take_path. Only .mp4 files are compressed; any other
        // non-empty path is added as it is.
        final String path = data.getStringExtra("take_path");

        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The compressed copy goes into F.imagesFolder with a VID_ prefix and a
            // second-precision timestamp name, so two recordings in the same second would share a
            // name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date date = new Date();
            final String destPath = F.imagesFolder + File.separator + "VID_" + simpleDateFormat.format(date)
                    + ".mp4";
            // Compression runs with callbacks. The grid is updated only in onSuccess, so a failed
            // compression adds nothing.
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // The compressed destination file is added, not the original recording.
                    mUploadProgressDialog.dismiss();

                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }

                    mImagePathList.add(destPath);
                    if (mImagePathList.size() < getMaxPhotoNum()) {
                        if (!mImagePathList.contains("image_add_url")) {
                            mImagePathList.add("image_add_url");
                        }
                    }

                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    // Failure only closes the progress dialog; the recording is not added and no
                    // message is shown.
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The percent value is truncated to an int for the progress dialog.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            // Non-.mp4 results get the same placeholder handling as captured photos.
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }

            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum()) {
                if (!mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
            }

            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // After removing an item at the limit, the list drops below nine, so the placeholder comes
        // back as the new last entry.
        mImagePathList.remove(position);

        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Limit of nine grid entries, used by every add path and by the placeholder rule.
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

            // Videos wait until the photo stage has finished; only after the last stage is the
            // record request sent.
            if ((videoPaths != null) && (videoPaths.size() > 0)) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }

            // The photo flag is cleared after any video stage has started under its own flag, so
            // the next callback goes to the video branch.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }

            // The video stage is always the last stage, so the record is submitted from here.
            loadData(API.SUBMIT_SIDE_RECORD, true);

            mIsUploadVideo = false;
        }
    }

    /**
     * Upload stage flags and the media split prepared in checkBeforeSubmit. onRightClick replaces
     * both path lists on every confirmation, so older paths are not uploaded again.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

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
                // Location comes from base-class fields and is sent as it is at request time.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mSideId);
                param.addParam("side_submit", mSubmitType);
                // Empty texts and null selections are left out instead of sent blank, so a save
                // with unfinished fields sends only what was filled in.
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

                if (mSelectedMeshLayerNum != null) {
                    param.addParam("mesh_layer_num", mSelectedMeshLayerNum.getId());
                }
                if (mSelectedBoltType != null) {
                    param.addParam("bolt_type", mSelectedBoltType.getId());
                }
                if (mSelectedSteelSupportType != null) {
                    param.addParam("steel_support_type", mSelectedSteelSupportType.getId());
                }
                if (mCheckedItems != null) {
                    param.addParam("check_item", mCheckedItems);
                }
                // Course and record rows are always sent, even when they hold only the blank
                // starter row.
                param.addParam("course", mTunnelInitialSupportCourseList);
                param.addParam("record", mTunnelInitialSupportRecordList);
                break;
            case HELP:
                // Fixed mode 1 plus the record type from the launching intent select the help
                // content.
                param.addParam("mode", 1);
                param.addParam("type", mType);
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request itself failed. While the initial content is still
        // loading, the whole layout shows the failed state. After that, for example on submit,
        // only a toast appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SIDE_BASIC_INFO:
                    ResultSideBasicInfo resultSideBasicInfo = fromJson(response,
                            ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        if (mSideBasicInfo != null) {
                            setBasicInfo();
                        }
                        // The detail is requested even when the basic info body is null, so the
                        // chain continues on an empty but successful response.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO:
                    ResultSideTunnelInitialSupportDetailInfo resultSideDetailInfo = fromJson(response,
                            ResultSideTunnelInitialSupportDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null) {
                            setDetailInfo();
                        }
                        // Check items load only after the detail, so mCheckedItems already holds
                        // the saved ids when the adapter is built.
                        loadData(API.TUNNEL_ITEM, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SUBMIT_SIDE_RECORD:
                    Result resultSubmitSide = fromJson(response, Result.class);
                    showToast(resultSubmitSide.getMsg());
                    if (resultSubmitSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());
                        finish();
                    }
                    break;
                case HELP:
                    JSONObject object = JSON.parseObject(response);
                    int resultCode = object.getIntValue("resultCode");
                    if (resultCode == 1) {
                        JSONObject json = object.getJSONObject("body");
                        strHelp = json.getString("content");
                    }
                    break;
                case TUNNEL_ITEM:
                    ResultSelectType resultCheckItem = fromJson(response, ResultSelectType.class);
                    if (resultCheckItem.isSuccess()) {
                        mCheckItemList = resultCheckItem.getBody();
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        // Saved ids are handed over to pre-tick the check items. Null (nothing
                        // saved) leaves every item unticked.
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);

                        // This is the only place the layout switches to SUCCESS; a failure in the
                        // chain shows the failed state.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the load-content flag means later null responses, for example
                        // from submit, show a toast instead of replacing the form with the failed
                        // layout.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case HORIZON:
                    ResultSelectType resultHorizon = fromJson(response, ResultSelectType.class);
                    if (resultHorizon.isSuccess()) {
                        mHorizonList = resultHorizon.getBody();
                        // The deferred dialog opens only if the user is still waiting on this same
                        // dropdown. Otherwise the list is just cached for the next tap. The three
                        // cases below do the same for their dropdowns.
                        if (mNeedShowDialog && mSortType == SortType.HORIZON) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case MESH_LAYER:
                    ResultSelectType resultMeshLayer = fromJson(response, ResultSelectType.class);
                    if (resultMeshLayer.isSuccess()) {
                        mMeshLayerNumList = resultMeshLayer.getBody();
                        if (mNeedShowDialog && mSortType == SortType.MESH_LAYER_NUM) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case BOLT_TYPE:
                    ResultSelectType resultBoltType = fromJson(response, ResultSelectType.class);
                    if (resultBoltType.isSuccess()) {
                        mBoltTypeList = resultBoltType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.BOLT_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case SUPPORT_TYPE:
                    ResultSelectType resultSupportType = fromJson(response, ResultSelectType.class);
                    if (resultSupportType.isSuccess()) {
                        mSteelSupportTypeList = resultSupportType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.STEEL_SUPPORT_TYPE) {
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
        // Saved values overwrite whatever the form held, which matters when the chain runs again
        // after a reload or reconnection.
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());

        int horizonType = mSideDetailInfo.getHorizon();
        String horizonName = mSideDetailInfo.getHorizonName();
        // An id of 0 or a missing name counts as no saved choice, and the field stays empty.
        // Otherwise a SelectType is rebuilt from the id and name so validation and the dialog see
        // it as selected. The next three blocks work the same way.
        if (horizonType != 0 && horizonName != null) {
            mSelectedHorizon = new SelectType(horizonType, horizonName);
            mTvHorizon.setText(horizonName);
        }

        mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());

        int meshLayerNum = mSideDetailInfo.getMeshLayerNum();
        String meshLayerNumName = mSideDetailInfo.getMeshLayerName();
        if (meshLayerNum != 0 && meshLayerNumName != null) {
            mSelectedMeshLayerNum = new SelectType(meshLayerNum, meshLayerNumName);
            mTvMeshLayerNum.setText(meshLayerNumName);
        }

        int boltType = mSideDetailInfo.getBoltType();
        String boltTypeName = mSideDetailInfo.getBoltName();
        if (boltType != 0 && boltTypeName != null) {
            mSelectedBoltType = new SelectType(boltType, boltTypeName);
            mTvBoltType.setText(boltTypeName);
        }

        int steelSupportType = mSideDetailInfo.getSteelSupportType();
        String steelSupportTypeName = mSideDetailInfo.getSupportName();
        if (steelSupportType != 0 && steelSupportTypeName != null) {
            mSelectedSteelSupportType = new SelectType(steelSupportType, steelSupportTypeName);
            mTvSteelSupportType.setText(steelSupportTypeName);
        }

        // Only stored here. The check adapter is built later, in the TUNNEL_ITEM response, and
        // reads these ids then.
        mCheckedItems = mSideDetailInfo.getCheckItem();

        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list object. At least one blank row is kept so there is always a row to edit.
        mTunnelInitialSupportCourseList.clear();
        List<TunnelInitialSupportCourse> courseList = mSideDetailInfo.getCourse();
        mTunnelInitialSupportCourseList.addAll(courseList);
        if (mTunnelInitialSupportCourseList.size() == 0) {
            mTunnelInitialSupportCourseList.add(new TunnelInitialSupportCourse());
        }
        mAddTunnelInitialSupportCourseAdapter.notifyDataSetChanged();

        // Saved images replace the grid contents. The placeholder is added when fewer than nine
        // came back. E.g. 3 saved images give 4 entries, and 9 give 9 with no add cell.
        mImagePathList.clear();
        String[] photos = mSideDetailInfo.getImages();
        if (photos != null) {
            for (String photo : photos) {
                mImagePathList.add(photo);
            }
        }
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();

        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());

        mTunnelInitialSupportRecordList.clear();
        List<TunnelInitialSupportRecord> recordList = mSideDetailInfo.getRecord();
        mTunnelInitialSupportRecordList.addAll(recordList);
        if (mTunnelInitialSupportRecordList.size() == 0) {
            mTunnelInitialSupportRecordList.add(new TunnelInitialSupportRecord());
        }
        mAddTunnelInitialSupportRecordAdapter.notifyDataSetChanged();

        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        // The reject reason block appears only when the server returned a non-empty reason.
        // Otherwise it keeps its layout visibility.
        if(!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())){
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }

        // The reject image list is copied into an array, which feeds both the reject photo grid
        // and getUrl when a cell is tapped.
        if(mSideDetailInfo.getReject_img().size()>0){
            ll_reason_pic.setVisibility(View.VISIBLE);
            mRejectImgArray= new String[mSideDetailInfo.getReject_img().size()];
            for (int i=0;i<mSideDetailInfo.getReject_img().size();i++){
                mRejectImgArray[i]=mSideDetailInfo.getReject_img().get(i);
            }

            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }

    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting the load-content flag makes failures in the restarted chain show the full-layout
        // state again. Only the chain is reloaded; dropdown lists and help text are not.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // Same restart as on reconnection: the layout goes back to loading and the chain runs
        // again from basic info.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * Shared by every browse and close, so their durations are set once in initView.
     */
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0f);

    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private View mBg;
    /**
     * Position and size info that the overlay animates from when it opens and back to when it
     * closes.
     */
    private Info infoTo;
    private View mParent;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView;

    /**
     * Builds one zoomable PhotoView per picture before the pager is set up. The pager adapter then
     * only attaches and detaches these prebuilt views. Remote URLs and local files go through
     * different loader calls.
     */
    private void browsePhotos(final Info info, final String... pics) {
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

            // Tapping any picture fades the background, animates the picture back to infoTo and
            // hides the overlay once the animation ends.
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

        // The opening animation runs on the first view, and the pager then starts at page 0 to
        // match.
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
    public void onBackPressed() {
        // While the photo overlay is visible, Back closes it with the reverse animation instead of
        // closing the activity.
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

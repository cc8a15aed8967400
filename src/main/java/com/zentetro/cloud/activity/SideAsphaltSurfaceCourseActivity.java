/*
 * Screen for filling in, saving and submitting one asphalt surface course side record, selected by
 * the side_id passed in the launch intent. When it starts, it chains server requests (basic info,
 * then detail, then check items) and separately fetches the horizon and automatic leveling option
 * lists and the help text. disposeResult handles every response and writes it into the form. The
 * form has four tabbed sections, a photo and video grid that ends with a marker entry, and an
 * editable list of record rows. Save (type 1) or submit (type 2) runs checkBeforeSubmit, then a
 * confirm dialog, then uploads local photos, then local videos, and finally posts everything
 * through initParams with SUBMIT_SIDE_RECORD.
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
import com.zentetro.cloud.adapter.AddAsphaltSurfaceCourseRecordAdapter;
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
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity driven by the callbacks it implements: clicks, tab changes, photo grid actions, reload,
 * adding and deleting record rows, option selection and grid item taps. Request sending and file
 * uploading (loadData, compressPhoto, uploadFiles, mAttachment, onFinishUpload) come from
 * UploadPhotoBaseActivity; this class supplies initParams and disposeResult for each API it uses.
 */
public class SideAsphaltSurfaceCourseActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, StatusLayout.OnReloadListener,AddAsphaltSurfaceCourseRecordAdapter.OnAsphaltSurfaceCourseRecordActionListener, OnSelectTypeListener,AdapterView.OnItemClickListener {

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

    private NoScrollGridView mGvCheckItem;
    private NoScrollGridView mGvPhoto;
    private EditText mEtWorkBrief;
    private NoScrollListView mLvRecord;

    private EditText mEtIssues;
    private EditText mEtOpinion;

    private EditText mEtMechanicalEquipment;   // 机械设备
    private EditText mEtPavingLength;        //摊铺长度
    private EditText mEtMixture;              //混合料

    /**
     * Chosen horizon option. It is set by the picker, or restored from detail info when the stored
     * id is non-zero. Null blocks submit but not save, and leaves horizon out of the request.
     */
    private SelectType mSelectedHorizon; //层位
    private TextView mTvHorizon;
    private TextView mTvAutomaticLeveling;   //自动找平方式
    private TextView mTvPavingStartTime;
    private TextView mTvPavingEndTime;

    private AddAsphaltSurfaceCourseRecordAdapter mAddAsphaltSurfaceCourseRecordAdapter;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private CheckItemAdapter mCheckItemAdapter;

    private List<String> mImagePathList;
    private List<AsphaltSurfaceCourseRecord> mAsphaltSurfaceCourseRecordList;

    private List<SelectType> mCheckItemList;

    private SideBasicInfo mSideBasicInfo;
    private SideAsphaltSurfaceCourseDetailInfo mSideDetailInfo;

    /**
     * Also sent as type with the HELP request.
     */
    private int mType;          //旁站类型
    /**
     * Read from the intent; only the value 1 shows the bottom save and submit bar.
     */
    private int mCanSubmit;     //1可提交,0不可提交
    private long mSideId;      //旁站记录Id
    /**
     * 1 means save and 2 means submit. It decides which checks run, the confirm dialog text and
     * the side_submit value sent.
     */
    private int mSubmitType;
    private List<SelectType> mHorizonList;  //层位集合
    private List<SelectType> mAutomaticLevelingList;    //自动找平方式
    /**
     * Which option picker is active. showSelectTypeDialog and onSelectType both switch on it, so
     * it must still hold the value set in onClick when the user picks an option.
     */
    private SortType mSortType;
    /**
     * Set when a picker is tapped before its option list has loaded, so that the list response
     * opens the dialog.
     */
    private boolean mNeedShowDialog;

    /**
     * Ids of checked check items. They are first filled from detail info so the check item adapter
     * can restore the checks, then rebuilt from the adapter on every save or submit.
     */
    private long[] mCheckedItems;
    private String mManagerCnt;
    private String mConstructorCnt;
    private String mMechanicalEquipment;

    private SelectType mSelectedAutomaticLeveling;

    private String mPavingLength;
    private String mMixture;
    /**
     * Null until chosen in the dialog or restored from detail info; submit needs both times.
     */
    private String mPavingStartTime; //开始时间
    private String mPavingEndTime; //结束时间

    private String mSupervisionWork;
    private String mFindQuestion;
    private String mProcessingOpinion;

    /**
     * When positive and the offline flag is set while the network is up, init starts a save
     * immediately.
     */
    private long mLocalSideId;
    private LinearLayout ll_reason; //打回理由
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView;
    /**
     * Reject image URLs copied from detail info; used both by the reject grid adapter and by
     * getUrl.
     */
    private String[] mRejectImgArray;

    private SelectTypeDao selectTypeDao;
    private AddSideDao addSideDao;
    private String strHelp;
    /**
     * Read from the intent; true sends init to loadLocalData instead of the server loads for the
     * record.
     */
    private Boolean is_unconnect;

    /**
     * Fade-in and fade-out animations for the photo viewer background, each 500 ms once initView
     * runs; out plays when the viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    //透明度动画-消失
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private View mBg;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent;
    /**
     * One PhotoView per picture built by browsePhotos; the pager adapter hands out these prebuilt
     * views by position instead of creating them.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Geometry the viewer animates from when it opens and back to when it closes.
     */
    private Info infoTo;

    /**
     * Layout the base activity inflates for this screen.
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_asphalt_surface_course;
    }

    /**
     * The order matters. loadExtraData must run before initView, which reads mCanSubmit, and the
     * views must exist before setListener attaches listeners and before any response writes into
     * them. With the network up and no offline flag, this starts the basic info chain and both
     * option lists. With the offline flag set, it loads local data instead, and a positive local
     * id starts a save (type 1) that goes straight to the confirm dialog.
     */
    @Override
    protected void init() {
        initDao();
        loadExtraData();
        initView();
        setListener();
        if(NetworkUtil.isNetworkConnected(this)){
            if(!is_unconnect){
                loadData(API.SIDE_BASIC_INFO, false);
                loadData(API.ASPHALT_HORIZON, false);
                loadData(API.AUTOMATIC_LEVELING, false);
            }else{
                loadLocalData();
                if(mLocalSideId>0){
                    mSubmitType = 1;
                    isBack = false;
                    checkBeforeSubmit();
                }
            }
            // Help text is requested whenever the network is up, in both online and offline modes,
            // so the help dialog has content later.
            loadData(API.HELP, false);
        }else{
            if(is_unconnect){
                loadLocalData();
            }
        }
    }

    /**
     * Takes the shared DAOs held by SCApplication and keeps them in fields.
     */
    private void initDao() {
        selectTypeDao = SCApplication.selectTypeDao;
        addSideDao = SCApplication.addSideDao;
    }

    private void loadLocalData() {
    }


    /**
     * Copies the launch extras into fields; with no extras bundle, every field keeps its initial
     * value.
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSideId = bundle.getLong("side_id");
            mCanSubmit = bundle.getInt("side_can_submit");
            mType = bundle.getInt("side_type");
            mLocalSideId = bundle.getLong("local_side_id");
            is_unconnect =  bundle.getBoolean("is_unconnect");
         }
    }


    /**
     * Binds the views and creates the adapters over lists this activity owns. Later code edits
     * those lists in place and calls notifyDataSetChanged instead of replacing the adapters. The
     * status layout starts in LOADING until the request chain ends.
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);

        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        // Only records opened with side_can_submit equal to 1 get the save and submit buttons.
        mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
          mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_asphalt_surface_course_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_asphalt_surface_course_et_constructor_cnt);

        mTvHorizon = (TextView) findViewById(R.id.side_asphalt_surface_course_tv_horizon);   //层位
        mEtMechanicalEquipment = (EditText)findViewById(R.id.side_asphalt_surface_course_et_mechanical_equipment);
        mTvAutomaticLeveling = (TextView)findViewById(R.id.side_asphalt_surface_course_tv_automatic_leveling);
        mEtPavingLength = (EditText)findViewById(R.id.side_asphalt_surface_course_et_paving_length);
        mEtMixture = (EditText)findViewById(R.id.side_asphalt_surface_course_et_mixture);
        mTvPavingStartTime = (TextView)findViewById(R.id.side_asphalt_surface_course_tv_paving_start_time);
        mTvPavingEndTime = (TextView)findViewById(R.id.side_asphalt_surface_course_tv_paving_end_time);

        mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_asphalt_surface_course_gv_check_item);
        mGvCheckItem.setFocusable(false);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_asphalt_surface_course_gv_photo);

        mImagePathList = new ArrayList<>();
        // The photo list starts with just the marker entry. Every later edit removes the marker,
        // adds entries, and appends it again while fewer than nine real entries are present, so it
        // always stays last.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        mLvRecord = (NoScrollListView) findViewById(R.id.side_asphalt_surface_course_lv_record);
        mAsphaltSurfaceCourseRecordList = new ArrayList<>();
        // The record list starts with one empty row, so the form opens with a row to fill in.
        mAsphaltSurfaceCourseRecordList.add(new AsphaltSurfaceCourseRecord());
        mAddAsphaltSurfaceCourseRecordAdapter = new AddAsphaltSurfaceCourseRecordAdapter(this, mAsphaltSurfaceCourseRecordList);
        mLvRecord.setAdapter(mAddAsphaltSurfaceCourseRecordAdapter);

        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Turns 15 density-independent pixels into pixels; on a screen with density 3, pages are
        // 45 px apart.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg=findViewById(R.id.bg);


        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false); // 去除焦点
        // Reject photos share onItemClick with the photo grid; the handler tells them apart by the
        // parent view.
        reason_gridView.setOnItemClickListener(this);
    }

    /**
     * Wires focus handling for the text inputs, click handling for buttons and pickers, and the
     * adapter and grid callbacks. It needs the views and adapters that initView creates.
     */
    private void setListener() {

        int[] etResIds = new int[]{R.id.side_asphalt_surface_course_et_manager_cnt, R.id.side_asphalt_surface_course_et_constructor_cnt,R.id.side_asphalt_surface_course_et_mechanical_equipment ,R.id.side_asphalt_surface_course_et_paving_length,
                R.id.side_asphalt_surface_course_et_mixture,R.id.side_record_et_work_brief, R.id.side_record_et_issues, R.id.side_record_et_opinion };

        for (int etId : etResIds) {
            // A touch makes the input focusable, including in touch mode. Returning false lets the
            // touch continue to the view's normal handling, so the same tap can still place the
            // cursor.
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }

        // Back, submit, save, the two option pickers, the two paving time rows and help all go to
        // onClick.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_record_ll_submit, R.id.side_record_ll_save,R.id.side_asphalt_surface_course_ll_horizon,R.id.side_asphalt_surface_course_ll_location_type,
                R.id.side_asphalt_surface_course_ll_paving_start_time,R.id.side_asphalt_surface_course_ll_paving_end_time,R.id.help};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mAddAsphaltSurfaceCourseRecordAdapter.setOnAsphaltSurfaceCourseRecordActionListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    /**
     * Routes taps by view id. Save and submit only set mSubmitType before calling the shared check
     * method.
     */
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
                // Submit (2) runs every required check; save (1) only enforces the paving time
                // order before asking for confirmation.
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
            case R.id.side_asphalt_surface_course_ll_horizon: //层位
                mSortType = SortType.ASPHALT_HORIZON;
                // If the horizon list has not arrived yet, the flag makes the ASPHALT_HORIZON
                // response open the dialog; otherwise the dialog opens at once.
                if (mHorizonList == null) {
                    mNeedShowDialog = true;
                    loadData(API.ASPHALT_HORIZON, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.side_asphalt_surface_course_ll_location_type: //自动找平
                mSortType = SortType.AUTOMATIC_LEVELING;
                if (mAutomaticLevelingList == null) {
                    mNeedShowDialog = true;
                    loadData(API.AUTOMATIC_LEVELING, false);
                } else {
                    showSelectTypeDialog();
                }
                break;

            case R.id.side_asphalt_surface_course_ll_paving_start_time://开始时间
                // Each time dialog opens at the current time, not at the value already chosen. The
                // choice is stored as text in TimeUtil.DATE_FORMAT_YMD_HM, the same string the
                // request sends and the time order check compares.
                new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mPavingStartTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvPavingStartTime.setText(mPavingStartTime);
                    }
                }).show();
                break;
            case R.id.side_asphalt_surface_course_ll_paving_end_time://结束时间
                new DateTimeSelectDialog2(this, Calendar.getInstance(), new OnDateSelectListener() {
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
     * the dialog closes from its own sure button.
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


    /**
     * The photo grid opens its own list through showPic; the reject grid opens the reject image
     * array through getUrl.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGvPhoto) {
            showPic(mImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }


 /**
  * Opens AttaBrowserActivity over the reject images, passing the array as a JSON string under data
  * together with the tapped position.
  */
 private void getUrl(int position, String[] mAttachmentArray) {

        JSONArray array = new JSONArray();
        for (String str : mAttachmentArray) {
            array.add(str);
        }
     Bundle bundle1 = new Bundle();
     bundle1.putString("data", array.toJSONString());
     bundle1.putInt("position", position);
     switchActivity(AttaBrowserActivity.class, bundle1);
    }

    /**
     * Works on a copy, so removing the marker does not change the grid's own list. The marker is
     * last, so real entries keep their positions; tapping the third tile of [a, b, c, marker]
     * opens c at position 2.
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
     * Reads the inputs into fields, rebuilds the checked item ids, and validates. The first failed
     * check shows a toast and stops. If everything passes, it shows a confirm dialog, whose right
     * button starts uploading or submitting. The fields filled here are what initParams later
     * sends, so this must run before every SUBMIT_SIDE_RECORD request.
     */
    private void checkBeforeSubmit() {
        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();
        mPavingLength = mEtPavingLength.getText().toString();
        mMixture = mEtMixture.getText().toString();

        // Cleared first, so if the check item list never loaded, no check_item is sent rather than
        // stale ids.
        mCheckedItems = null;
        int checkedCnt = 0;
        // 检查项列表尚未加载时跳过统计
        if (mCheckItemList != null && mCheckItemAdapter != null) {
            boolean[] checked = mCheckItemAdapter.getChecked();
            for (boolean isCheck : checked) {
                checkedCnt += (isCheck ? 1 : 0);
            }

            // Two passes: count the checks, then copy ids in list order. With checks [true, false,
            // true] over ids 11, 12, 13, the count is 2 and mCheckedItems becomes [11, 13]. This
            // relies on the checked array matching mCheckItemList in length and order.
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

        }
        // The blocks below run only for submit, in a fixed order, so the user sees one missing
        // field at a time, starting with the head counts.
        if (mSubmitType == 2) {    // 提交直接必填
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            }

            if(mManagerCnt.equals("0")){
                showToast("管理人员数量不能为0");
                return;
            }

            if (TextUtils.isEmpty(mConstructorCnt)) {
                showToast("请填写施工人员数量");
                return;
            }

            if(mConstructorCnt.equals("0")){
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

            if (mSelectedAutomaticLeveling == null) {
                showToast("请选择自动找平方式");
                return;
            }
            if (TextUtils.isEmpty(mPavingLength)) {
                showToast("请输入摊铺长度");
                return;
            }
            if (TextUtils.isEmpty(mMixture)) {
                showToast("请输入混合料使用量");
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
            // With the marker present, size 7 means six real entries. A full list of nine has no
            // marker and also passes. Videos count toward the six.
            if (mImagePathList.size() < 7) {    // 列表中含添加按钮占位项
                showToast("请上传至少6张照片");
                return;
            }
        }

        // Applies to save as well, but only when both times are set. The end time is passed first
        // and the start time second, and a false result blocks the request.
        if (mPavingStartTime != null && mPavingEndTime != null) {
            if (!TimerHelper.DataMoreData2(mPavingEndTime, mPavingStartTime)) { // 结束时间不能小于开始时间
                showToast("摊铺结束时间不能小于摊铺开始时间");
                return ;
            }
        }


        mSupervisionWork = mEtWorkBrief.getText().toString();
        if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
            showToast("请填写监理工作简述");
            return;
        }

        // Every row must report itself complete on submit; save sends rows as they are.
        if (mSubmitType == 2) {
            for (AsphaltSurfaceCourseRecord record : mAsphaltSurfaceCourseRecordList) {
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

        // Nothing happens on cancel. Confirm sorts the grid entries and either submits at once or
        // starts uploads, whose completion continues in onFinishUpload.
        showNewAlertDialog("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // A size of 1 can only be the lone marker, so the else branch submits with empty
                // attachment lists.
                if (mImagePathList.size() >1) {
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();

                    List<String> paths = new ArrayList<>();
                    for (String path : mImagePathList) {
                        // Entries containing http are treated as already uploaded and go straight
                        // into the attachments; everything else is a local file that still needs
                        // uploading.
                        if ( path.contains("http")) {
                            mPhotoAttachment.add(path);
                        } else {
                            paths.add(path);
                        }
                    }

                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }

                    // No local files left after dropping the marker, so the request goes out at
                    // once with only the remote URLs.
                    if (paths.size() == 0) {
                        loadData(API.SUBMIT_SIDE_RECORD, true);
                    }else {
                        photoPaths = new ArrayList<>();
                        videoPaths = new ArrayList<>();

                        // Local files ending in .mp4 are videos; every other local path is
                        // uploaded as a photo.
                        for (String path : paths) {
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            }else {
                                photoPaths.add(path);
                            }
                        }

                        // Photos go first. onFinishUpload then starts the videos, if any, before
                        // submitting. With only videos, the video upload starts directly.
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        }else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    }
                }else{
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    loadData(API.SUBMIT_SIDE_RECORD, true);
                }

            }
        });
    }

    /**
     * Builds the option dialog for whichever picker mSortType names and preselects the current
     * choice, so reopening shows what was picked before.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case ASPHALT_HORIZON:
                dialog.setTypes(mHorizonList);
                dialog.setSelectedType(mSelectedHorizon);
                break;
            case AUTOMATIC_LEVELING:
                dialog.setTypes(mAutomaticLevelingList);
                dialog.setSelectedType(mSelectedAutomaticLeveling);
                break;
            default:
                break;
        }
        dialog.show();
    }

    /**
     * Stores the choice and shows its name in the matching field. Any other sort type is ignored.
     */
    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case ASPHALT_HORIZON:
                mSelectedHorizon = type;
                mTvHorizon.setText(type.getName());
                break;
            case AUTOMATIC_LEVELING:
                mSelectedAutomaticLeveling = type;
                mTvAutomaticLeveling.setText(type.getName());
                break;
            default:
                break;
        }
    }




    /**
     * Hides all four sections, then shows the one for the checked tab. An id not listed here
     * leaves every section hidden.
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

    /**
     * Inserts a new empty row just after the row whose add button was tapped; tapping add on row 0
     * of [A, B] gives [A, new, B].
     */
    @Override
    public void onAddRecord(int position) {
        mAsphaltSurfaceCourseRecordList.add(position + 1, new AsphaltSurfaceCourseRecord() );
        mAddAsphaltSurfaceCourseRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the tapped row and redraws the list.
     */
    @Override
    public void onDeleteRecord(int position) {
        mAsphaltSurfaceCourseRecordList.remove(position);
        mAddAsphaltSurfaceCourseRecordAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the inherited upload menu with false as its argument.
     */
    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    /**
     * Only results with RESULT_OK are handled; each request code goes to the method that adds that
     * kind of entry to the grid.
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
                case RequestCode.SSP_VIDEO:
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    /**
     * Takes the photo path from the img extra. It drops the marker, appends the path, and re-adds
     * the marker while under nine entries, which keeps the marker last.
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

    /**
     * Runs only when select_photo_code is 100. Paths already present are skipped, and adding stops
     * with a toast once nine entries exist. For example, with eight photos plus the marker and
     * three new picks, the marker is removed, one pick is added to reach nine, and the next pick
     * triggers the toast; no marker is re-added.
     */
    private void addSelectPhoto(Intent intent) {
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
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

            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Videos ending in .mp4 are compressed to a new file first and join the grid only after
     * compression succeeds, with a progress dialog shown meanwhile. Other non-empty paths join the
     * grid as they are. An empty path changes nothing.
     */
    private void addCaptureVideo(Intent data) {
        final String path = data.getStringExtra("take_path");
        if(!TextUtils.isEmpty(path) && path.endsWith(".mp4")){
            // Output goes to F.imagesFolder with a name built from the current time to the second,
            // such as VID_20240101_093000.mp4.
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +".mp4";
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
        }else if(!TextUtils.isEmpty(path)){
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

    /**
     * After a removal the list is below nine entries, so the marker returns if it was missing;
     * deleting from nine photos gives eight photos plus the marker.
     */
    @Override
    public void onSelectPhotoDelete(int position) {
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * The photo grid holds at most nine entries; the add and delete handlers compare against this
     * when deciding whether to keep the marker.
     */
    @Override
    protected int getMaxPhotoNum() {
        return 9;
    }


    /**
     * Finishes one upload stage and starts the next, reading the inherited mAttachment as the URLs
     * of the batch just uploaded. After photos, it appends them to mPhotoAttachment and either
     * starts the pending video upload or submits. After videos, it appends them to
     * mVideoAttachment and submits. Each flag is cleared once its stage has been handled.
     */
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
            }else {
                loadData(API.SUBMIT_SIDE_RECORD, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.SUBMIT_SIDE_RECORD, true);
            mIsUploadVideo = false;
        }
    }



    /**
     * Every request gets user_id and auth_token. Submit sends location, the record id and
     * side_submit, plus each optional form field only when it has a value; the record rows are
     * always sent.
     */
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
                if (mPhotoAttachment == null) {
                    mPhotoAttachment = new ArrayList<>();
                }
                // Video URLs are merged into the photo list, so photos and videos all go out under
                // the single images parameter.
                mPhotoAttachment.addAll(mVideoAttachment);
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
                if(mSelectedHorizon!= null){
                    param.addParam("horizon",mSelectedHorizon.getId());  // 层位
                }
                if(!TextUtils.isEmpty(mMechanicalEquipment)){
                    param.addParam("mechanical_equipment",mMechanicalEquipment);  //机械设备
                }
                if(mSelectedAutomaticLeveling!= null){
                    param.addParam("automatic_leveling",mSelectedAutomaticLeveling.getId());  // 自动找平方式
                }
                if(!TextUtils.isEmpty(mPavingLength)){
                    param.addParam("paving_length",mPavingLength);    //摊铺长度
                }
                if(!TextUtils.isEmpty(mMixture)){
                    param.addParam("mixture",mMixture);    //混合料
                }

                if (!TextUtils.isEmpty(mPavingStartTime)) {
                    param.addParam("start_time", mPavingStartTime);
                }
                if (!TextUtils.isEmpty(mPavingEndTime)) {
                    param.addParam("end_time", mPavingEndTime);    //摊铺结束时间
                }
                if(mCheckedItems!=null){
                    param.addParam("check_item",mCheckedItems);
                }
                // Sent even when the rows are incomplete, which is possible on save.
                param.addParam("record", mAsphaltSurfaceCourseRecordList);
                break;
            case HELP:
                param.addParam("mode", 1);
                param.addParam("type", mType);
                break;
        }
    }

    /**
     * Parses each API's response and updates state. The first three loads form a chain, and each
     * later step starts only after the earlier one succeeds.
     */
    @Override
    protected void disposeResult(API api, String response) {
        // A null response during the first load switches the page to the failed state. After
        // content has loaded, it only shows an error toast, so a failed submit keeps the form and
        // its input.
        if (response == null) {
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
                        // Loading is chained: basic info, then detail, then check items. Only the
                        // check item response switches the page to SUCCESS. A response that is not
                        // successful stops the chain at that step and shows the failed state.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO:
                    ResultSideAsphaltSurfaceCourseDetailInfo resultSideDetailInfo = fromJson(response, ResultSideAsphaltSurfaceCourseDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null) {
                            setDetailInfo();
                        }
                        loadData(API.ASPHALT_ITEM, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                // The server message is shown either way. On success, the other screens are told
                // to refresh through EventBus, and this screen closes.
                case SUBMIT_SIDE_RECORD:
                    Result resultSubmitSide = fromJson(response, Result.class);
                    showToast(resultSubmitSide.getMsg());
                    if (resultSubmitSide.isSuccess()) {
                        EventBus.getDefault().post(new SideRefreshEvent());
                        finish();
                    }
                    break;
                case HELP:
                    // Help text is kept only when resultCode is 1; otherwise strHelp stays empty
                    // and the help button shows nothing.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getIntValue("resultCode") == 1) {
                        strHelp = object.getJSONObject("body").getString("content");
                    }
                    break;
                case ASPHALT_ITEM:
                    ResultSelectType resultCheckItem = fromJson(response, ResultSelectType.class);
                    if (resultCheckItem.isSuccess()) {
                        mCheckItemList = resultCheckItem.getBody();

                        // The detail response has already filled mCheckedItems by the time this
                        // runs, because of the chain order. That lets a saved record reopen with
                        // its check items ticked. The page becomes SUCCESS here and stops counting
                        // as loading content.
                        mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
                        mCheckItemAdapter.setCheckedItems(mCheckedItems);
                        mGvCheckItem.setAdapter(mCheckItemAdapter);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case ASPHALT_HORIZON: // 层位
                    ResultSelectType resultHorizon = fromJson(response, ResultSelectType.class);
                    if (resultHorizon.isSuccess()) {
                        mHorizonList = resultHorizon.getBody();
                        // mNeedShowDialog is set only when the picker was tapped before its list
                        // arrived. The dialog opens once that picker's list loads, and the flag is
                        // cleared so the load at startup opens nothing.
                        if (mNeedShowDialog && mSortType == SortType.ASPHALT_HORIZON) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case AUTOMATIC_LEVELING: // 自动找平
                    ResultSelectType resultLocationType = fromJson(response, ResultSelectType.class);
                    if (resultLocationType.isSuccess()) {
                        mAutomaticLevelingList = resultLocationType.getBody();
                        if (mNeedShowDialog && mSortType == SortType.AUTOMATIC_LEVELING) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Copies the header fields from the basic info response into the five text views.
     */
    private void setBasicInfo() {
        mTvCompany.setText(mSideBasicInfo.getCompanyName());
        mTvProject.setText(mSideBasicInfo.getfName());
        mTvSubProject.setText(mSideBasicInfo.getlName());
        mTvProcess.setText(mSideBasicInfo.getProcedure());
        mTvType.setText(mSideBasicInfo.getTypeName());
    }

    /**
     * Fills every form field from detail info and rebuilds the photo and record lists in place, so
     * the existing adapters can redraw them. It also shows the reject reason and reject images
     * when present.
     */
    private void setDetailInfo() {
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());

        long horizonType = mSideDetailInfo.getHorizon();
        String horizonName = mSideDetailInfo.getHorizonName();
        // A stored id of 0 or a missing name counts as no choice, leaving the picker empty and the
        // field null.
        if (horizonType != 0 && horizonName != null) {
            mSelectedHorizon = new SelectType(horizonType, horizonName);
            mTvHorizon.setText(horizonName);
        }
        mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        long automaticLeveling = mSideDetailInfo.getAutomaticLeveling();
        String levelingName = mSideDetailInfo.getLevelingName();
        if (automaticLeveling != 0 && levelingName != null) {
            mSelectedAutomaticLeveling = new SelectType(automaticLeveling, levelingName);
            mTvAutomaticLeveling.setText(levelingName);
        }
        mEtPavingLength.setText(mSideDetailInfo.getPavingLength());
        mEtMixture.setText(mSideDetailInfo.getMixture());

        // Times are copied into the fields as well as the views, so a reopened record passes the
        // submit checks without picking the times again.
        mPavingStartTime = mSideDetailInfo.getStartTime();
        mTvPavingStartTime.setText(mPavingStartTime);
        mPavingEndTime = mSideDetailInfo.getEndTime();
        mTvPavingEndTime.setText(mPavingEndTime);
        mCheckedItems = mSideDetailInfo.getCheckItem();

        // The grid is rebuilt from the server image URLs. Those entries contain http, so confirm
        // treats them as already uploaded.
        mImagePathList.clear();

        String[] images = mSideDetailInfo.getImages();
        if (images != null) {
            for (String photo : images) {
                mImagePathList.add(photo);
            }
        }
        // The marker is added after the server images unless nine or more are present. Eight
        // stored images become eight plus the marker; nine become nine with no marker.
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();

        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());

        mAsphaltSurfaceCourseRecordList.clear();
        List<AsphaltSurfaceCourseRecord> recordList = mSideDetailInfo.getRecord();
        // Stored rows replace the initial empty row. If the record has none, one empty row is
        // added back so the list is not blank.
        mAsphaltSurfaceCourseRecordList.addAll(recordList);
        if (mAsphaltSurfaceCourseRecordList.size() == 0) {
            mAsphaltSurfaceCourseRecordList.add(new AsphaltSurfaceCourseRecord());
        }

        mAddAsphaltSurfaceCourseRecordAdapter.notifyDataSetChanged();

        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) { /// 打回理由
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());    // 打回
        }
        // Reject images are copied into an array that both the reject grid adapter and the browser
        // opened by getUrl use.
        if (mSideDetailInfo.getReject_img().size() > 0) { //打回图片
            ll_reason_pic.setVisibility(View.VISIBLE);
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    /**
     * When the network returns, the whole load chain restarts from basic info. When it drops, the
     * page shows the disconnected state.
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    /**
     * The reload button restarts the chain from basic info. The option lists and help are not
     * requested again.
     */
    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * Upload state for one confirm action: the local paths to upload, which stage is running, and
     * the remote URLs collected for the images parameter.
     */
    private Boolean isBack=true;
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    private List<String> mPhotoAttachment;
    private List<String> mVideoAttachment= new ArrayList<>();

    /**
     * Opens the full-screen viewer over the given pictures. It builds one zoomable view per
     * picture, loading http paths from the network and all others from local storage. The first
     * view animates out from info, and the pager then shows the prebuilt views.
     */
    private void browsePhotos(final Info info, final String... pics) {

        infoTo = info;

        viewContainer.clear(); // 清空

        for (int i = 0; i < pics.length; i++) {
            final String pic = pics[i];
            final PhotoView view = new PhotoView(this);
            view.enable();
            if (pic.contains("http")) { // 判断链接
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Tapping any picture fades the background out and animates that picture back to
            // infoTo; the viewer hides once that animation ends.
            view.setOnClickListener(new View.OnClickListener() { // 点击图片回去给动画
                @Override
                public void onClick(View v) {
                    // 开始动画
                    mBg.startAnimation(out);
                    view.animaTo(SideAsphaltSurfaceCourseActivity.this.infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });

            viewContainer.add(view);
        }

        // Only the first picture animates open, matching the pager's start at item 0.
        viewContainer.get(0).animaFrom(infoTo);

        // The adapter adds and removes the prebuilt views rather than creating them; each view is
        // its own page key, so isViewFromObject compares identity.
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
                container.addView(SideAsphaltSurfaceCourseActivity.this.viewContainer.get(position));
                return SideAsphaltSurfaceCourseActivity.this.viewContainer.get(position);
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
     * While the viewer is showing, back closes it with the same fade and the first picture's
     * return animation instead of leaving the screen; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        //如果大图还显示着
        if(mParent.isShown()){
            //开始动画
            mBg.startAnimation(out);
            viewContainer.get(0).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        }else{
            finish();
        }
    }
}

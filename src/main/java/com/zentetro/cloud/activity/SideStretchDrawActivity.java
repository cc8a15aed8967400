/*
 * Runs the form for one side-station record, split into four tabbed sections: headcounts and
 * equipment with an editable course list and a photo/video grid, a supervision summary, an
 * editable record list, and found issues with handling opinions. Loading is chained: init requests
 * basic info and help text, and a successful basic-info reply then requests the detail info that
 * fills the form. Saving (mSubmitType 1) checks only course time order, while submitting
 * (mSubmitType 2) also requires every field. After the user confirms, local photos are compressed
 * and uploaded first and local .mp4 files second; onFinishUpload merges the returned strings with
 * the remote URLs already in the grid before SUBMIT_SIDE_RECORD is sent. The grid's list keeps a
 * trailing "image_add_url" placeholder whenever it holds fewer than 9 entries.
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
import com.zentetro.cloud.adapter.AddStretchDrawCourseAdapter;
import com.zentetro.cloud.adapter.AddStretchDrawRecordAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideStretchDrawDetailInfo;
import com.zentetro.cloud.model.StretchDrawCourse;
import com.zentetro.cloud.model.StretchDrawRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideStretchDrawDetailInfo;
import com.zentetro.cloud.util.TimerHelper;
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
 * 钢束施工
 */
public class SideStretchDrawActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, StatusLayout.OnReloadListener, AddStretchDrawCourseAdapter.OnStretchDrawCourseActionListener, AddStretchDrawRecordAdapter.OnStretchDrawRecordActionListener, AdapterView.OnItemClickListener {

    /**
     * Switches between loading, failed, disconnected and content states. Its load-content flag
     * decides in disposeResult whether a failed request shows a toast or the failure page.
     */
    private StatusLayout mStatusLayout;
    private TextView mTvCompany; // 施工单位
    private TextView mTvProject; // 标段名称
    private TextView mTvSubProject; // 子项名称
    private TextView mTvProcess; // 所涉工序
    private TextView mTvType; // 旁站类型
    private RadioGroup mRgTab; // tab
    private View mLlBottom; // 底部按钮
    private View mLlConstructionProcess; // 施工过程
    private View mLlSupervisionWork; // 监理工作
    private View mLlRecordData; // 记录数据
    private View mLlFindIssues; // 发现问题及处理意见

    private EditText mEtManagerCnt; // 管理人数
    private EditText mEtConstructorCnt; // 施工人数
    private EditText mEtMechanicalEquipment; // 设备型号
    private EditText mEtOilMeterOne; // 1#油表编号
    private EditText mEtOilMeterTwo; // 2#油表编号

    private NoScrollListView mLvCourse;
    private List<StretchDrawCourse> mStretchDrawCourseList;
    private AddStretchDrawCourseAdapter mAddStretchDrawCourseAdapter;
    private NoScrollGridView mGvPhoto;
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;

    private EditText mEtWorkBrief; // 监理工作简述

    private NoScrollListView mLvRecord;
    private List<StretchDrawRecord> mStretchDrawRecordList;
    private AddStretchDrawRecordAdapter mAddStretchDrawRecordAdapter;

    private EditText mEtIssues; // 发现的问题
    private EditText mEtOpinion; // 处理意见

    /**
     * 1 for save and 2 for submit. onClick sets it before checkBeforeSubmit runs, and it is sent
     * as side_submit.
     */
    private int mSubmitType;
    /**
     * Comes from the side_id extra and is sent as id with every request except HELP.
     */
    private long mSideId;
    private int mCanSubmit; // 是否可提交，1可提交
    /**
     * Comes from the side_type extra and is used only as the type parameter of the HELP request.
     */
    private int mType;
    /**
     * These fields are copies of the edit fields, taken in checkBeforeSubmit. initParams reads
     * them rather than the views, so the request carries the values that were checked and
     * confirmed.
     */
    private String mManagerCnt;
    private String mConstructorCnt;
    private String mMechanicalEquipment;
    private String mOilMeterOne;
    private String mOilMeterTwo;
    private String mSupervisionWork;
    private String mFindQuestion;
    private String mProcessingOpinion;

    /**
     * Replies from the basic-info and detail requests. setBasicInfo and setDetailInfo copy them
     * into the views.
     */
    private SideBasicInfo mSideBasicInfo;
    private SideStretchDrawDetailInfo mSideDetailInfo;

    /**
     * Stays null until a HELP reply arrives with resultCode 1, so the help button does nothing
     * before then.
     */
    private String strHelp; // 旁站帮助

    private ViewPager mPhotoPager; // 照片viewPager
    private CirclePageIndicator mIndicator; // 页码
    AlphaAnimation in = new AlphaAnimation(0, 1); // 透明度从0到1，变化时长为0.5秒
    AlphaAnimation out = new AlphaAnimation(1, 0); // 透明度从1到0，变化时长为0.5秒

    /**
     * Filled by browsePhotos with one PhotoView per picture, which the pager adapter then serves
     * page by page.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>(); // 图片容器
    /**
     * mParent is the full-screen viewer overlay. mBg is faded out with the out animation whenever
     * the viewer closes.
     */
    private View mParent;
    private View mBg;
    /**
     * Start geometry handed to browsePhotos; closing the viewer animates the picture back to it.
     */
    private Info infoTo;

    // 拒绝原因对应的图片
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_pic;
    private TextView tv_reason;
    private NoScrollGridView reason_gridView; // 拒绝原因的图片
    /**
     * Copied from the detail reply's reject images. Taps on reason_gridView open these in
     * AttaBrowserActivity.
     */
    private String[] mRejectImgArray;
    /**
     * URLs sent as images on submit: the remote entries already in the grid, plus the strings each
     * upload stage appends.
     */
    private List<String> mPhotoAttachment;

    /**
     * Local files split by extension when the user confirms: .mp4 files go to videoPaths and
     * everything else to photoPaths.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * These flags tell onFinishUpload which upload stage just finished. Each is set before its
     * stage starts and cleared when the stage is handled.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_side_stretch_draw;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.SIDE_BASIC_INFO, false);
        loadData(API.HELP, false);
    }

    /**
     * When extras are missing, mSideId, mCanSubmit and mType stay 0, and a 0 for mCanSubmit hides
     * the bottom buttons.
     */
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
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
        mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
        mTvType = (TextView) findViewById(R.id.side_record_tv_type);

        mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);
        mLlBottom = findViewById(R.id.site_record_ll_bottom);
        // Save and submit can only be reached when side_can_submit was 1.
        mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);

        mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
        mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
        mLlRecordData = findViewById(R.id.side_record_ll_record_data);
        mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

        mEtManagerCnt = (EditText) findViewById(R.id.side_stretch_draw_et_manager_cnt);
        mEtConstructorCnt = (EditText) findViewById(R.id.side_stretch_draw_et_constructor_cnt);
        mEtMechanicalEquipment = (EditText) findViewById(R.id.side_stretch_draw_et_mechanical_equipment);
        mEtOilMeterOne = (EditText) findViewById(R.id.side_stretch_draw_et_oil_meter_one);
        mEtOilMeterTwo = (EditText) findViewById(R.id.side_stretch_draw_et_oil_meter_two);

        mLvCourse = (NoScrollListView) findViewById(R.id.side_stretch_draw_lv_course);
        mStretchDrawCourseList = new ArrayList<>();
        mAddStretchDrawCourseAdapter = new AddStretchDrawCourseAdapter(this, mStretchDrawCourseList);
        mLvCourse.setAdapter(mAddStretchDrawCourseAdapter);
        // The lists and grids are kept non-focusable. The edit fields become focusable only when
        // touched (see setListener).
        mLvCourse.setFocusable(false);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.side_stretch_draw_gv_photo);
        mImagePathList = new ArrayList<>();
        // A sentinel entry that the grid shows as the add button. It is not a file, and it is
        // stripped before browsing or uploading.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

        mLvRecord = (NoScrollListView) findViewById(R.id.side_stretch_draw_lv_record);
        mStretchDrawRecordList = new ArrayList<>();
        // The list starts with one empty record row, so there is always a row to fill in or add
        // from.
        mStretchDrawRecordList.add(new StretchDrawRecord());
        mAddStretchDrawRecordAdapter = new AddStretchDrawRecordAdapter(this, mStretchDrawRecordList);
        mLvRecord.setAdapter(mAddStretchDrawRecordAdapter);
        mLvRecord.setFocusable(false);

        mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
        mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp gap between viewer pages, converted to pixels using the screen density.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

        //拒绝原因
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
        reason_gridView.setFocusable(false);
        reason_gridView.setOnItemClickListener(this);
    }

    private void setListener() {
        // Each edit field is made focusable on its first touch. Returning false lets the normal
        // touch handling carry on and focus the field.
        int[] etResIds = {R.id.side_stretch_draw_et_manager_cnt, R.id.side_stretch_draw_et_constructor_cnt, R.id.side_stretch_draw_et_mechanical_equipment,
                R.id.side_stretch_draw_et_oil_meter_one, R.id.side_stretch_draw_et_oil_meter_two, R.id.side_record_et_work_brief,
                R.id.side_record_et_issues, R.id.side_record_et_opinion};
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

        // The back, submit, save and help buttons all go through onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_submit, R.id.side_record_ll_save, R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mRgTab.setOnCheckedChangeListener(this);
        mAddStretchDrawCourseAdapter.setOnStretchDrawCourseActionListener(this);
        mAddStretchDrawRecordAdapter.setOnStretchDrawRecordActionListener(this);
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
                // Submit (2) runs the full validation in checkBeforeSubmit. Save (1) only enforces
                // the course time order.
                mSubmitType = 2;
                checkBeforeSubmit();
                break;
            case R.id.side_record_ll_save:
                mSubmitType = 1;
                checkBeforeSubmit();
                break;
        }
    }

    // 旁站帮助
    private void showDialog() {

        // Without help text from the HELP reply, no dialog is shown.
        if (!TextUtils.isEmpty(strHelp)) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
            TextView content = (TextView) view.findViewById(R.id.content);
            // The help content is rendered as HTML.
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
        // Both grids share this listener, so the grid that sent the click decides which list is
        // browsed.
        if (parent == mGvPhoto) {
            showPic(mImagePathList, position);
        } else if (parent == reason_gridView) {
            getUrl(position, mRejectImgArray);
        }
    }

    /**
     * Passes every reject image as a JSON array, together with the tapped index, to the attachment
     * browser.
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

    private void showPic(List<String> list, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Works on a copy so the placeholder stays in the grid's own list. The placeholder is
        // always appended last, so the indexes of the real entries still match the tapped
        // position.
        List<String> newList = new ArrayList<String>();
        newList.addAll(list);
        if (newList.contains("image_add_url")) {
            newList.remove("image_add_url");
        }
        bundle.putString("data", JSON.toJSONString(newList));
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    /**
     * Copies the edit fields into member fields, validates them, then asks for confirmation. Each
     * failed check shows one toast and returns, so only the first problem found is reported.
     */
    private void checkBeforeSubmit() {
        mManagerCnt = mEtManagerCnt.getText().toString();
        mConstructorCnt = mEtConstructorCnt.getText().toString();
        mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();
        mOilMeterOne = mEtOilMeterOne.getText().toString();
        mOilMeterTwo = mEtOilMeterTwo.getText().toString();

        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mManagerCnt)) {
                showToast("请填写管理人员数量");
                return;
            }
            // Compares text, so only the exact string "0" is rejected here.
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
            if (TextUtils.isEmpty(mMechanicalEquipment)) {
                showToast("请填写设备型号");
                return;
            }
            if (TextUtils.isEmpty(mOilMeterOne)) {
                showToast("请填写1#油表编号");
                return;
            }
            if (TextUtils.isEmpty(mOilMeterTwo)) {
                showToast("请填写2#油表编号号");
                return;
            }
            // Counts grid entries, including the trailing placeholder and any videos. For example,
            // 6 real entries plus the placeholder make 7 and pass; 5 plus the placeholder make 6
            // and fail.
            if (mImagePathList.size() < 7) {
                showToast("请上传至少6张照片");
                return;
            }
            // An empty course list passes this loop.
            for (StretchDrawCourse course : mStretchDrawCourseList) {
                if (!course.isComplete()) {
                    showToast("请完善钢束施工信息");
                    return;
                }
            }
        }

        // Runs for save as well as submit. Only rows with both times set are compared, and the
        // toast numbers rows from 1, so the third row is reported as 第3条.
        for (int i = 0; i < mStretchDrawCourseList.size(); i++) {
            StretchDrawCourse course = mStretchDrawCourseList.get(i);
            if (!TextUtils.isEmpty(course.getStartTime()) && !TextUtils.isEmpty(course.getEndTime())) {
                if (!TimerHelper.DataMoreData2(course.getEndTime(), course.getStartTime())) {
                    showToast("第" + (i + 1) + "条孔道施工信息,结束时间不能小于开始时间");
                    return;
                }
            }
        }

        mSupervisionWork = mEtWorkBrief.getText().toString();
        if (mSubmitType == 2) {
            if (TextUtils.isEmpty(mSupervisionWork)) {
                showToast("请填写监理工作简述");
                return;
            }
        }

        // On submit every record row must be complete. The list always holds at least one row
        // after setDetailInfo, so that row has to be filled in.
        if (mSubmitType == 2) {
            for (StretchDrawRecord record : mStretchDrawRecordList) {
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

        // Nothing is uploaded or sent until the user confirms. Cancel does nothing and leaves the
        // form as it is.
        showNewAlertDialog("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // A list of one entry holds only the placeholder, so there is nothing to split.
                if (mImagePathList.size() > 1) {
                    mPhotoAttachment = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    for (String path : mImagePathList) {
                        // Entries containing http are already remote and go straight into the
                        // attachment list. All other entries are local files that need uploading.
                        if (path.contains("http"))
                            mPhotoAttachment.add(path);
                        else
                            paths.add(path);
                    }
                    if (paths.contains("image_add_url"))
                        paths.remove("image_add_url");

                    // With no local files, the record is submitted right away using only the
                    // remote URLs.
                    if (paths.size() == 0)
                        loadData(API.SUBMIT_SIDE_RECORD, true);
                    else {
                        photoPaths = new ArrayList<>();
                        videoPaths = new ArrayList<>();
                        for (String path: paths) {
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            } else {
                                photoPaths.add(path);
                            }
                        }

                        // Photos are compressed and uploaded first, with the videos left for
                        // onFinishUpload to start. When there are no photos, the videos upload
                        // directly.
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    }
                } else {
                    // When only the placeholder is present, the record is submitted with an empty
                    // attachment list, which initParams then leaves out.
                    mPhotoAttachment = new ArrayList<>();
                    loadData(API.SUBMIT_SIDE_RECORD, true);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All four sections are hidden first so that exactly one ends up visible. An unknown id
        // leaves all of them hidden.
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
        // The picker opens at the current time, not at a time already set on the row. The chosen
        // time is stored as text in TimeUtil.DATE_FORMAT_YMD_HM.
        new DateTimeSelectDialog2(SideStretchDrawActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(Calendar calendar) {
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mStretchDrawCourseList.get(position).setStartTime(time);
                mAddStretchDrawCourseAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onSelectEnd(final int position) {
        // Works like onSelectStart but writes the end time; checkBeforeSubmit later compares the
        // two times.
        new DateTimeSelectDialog2(SideStretchDrawActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
            @Override
            public void onDateSelect(final Calendar calendar) {
                String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                mStretchDrawCourseList.get(position).setEndTime(time);
                mAddStretchDrawCourseAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onAddCourse(int position) {
        // Inserts the new empty row right after the row whose add action fired. For example,
        // adding from row 0 of [A, B] gives [A, new, B].
        mStretchDrawCourseList.add(position + 1, new StretchDrawCourse());
        mAddStretchDrawCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteCourse(int position) {
        // Deleting can empty the list, and the course checks in checkBeforeSubmit then have
        // nothing to reject.
        mStretchDrawCourseList.remove(position);
        mAddStretchDrawCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddRecord(int position) {
        // Same insertion rule as onAddCourse: the new blank record goes directly after the row
        // that asked for it.
        mStretchDrawRecordList.add(position + 1, new StretchDrawRecord());
        mAddStretchDrawRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteRecord(int position) {
        mStretchDrawRecordList.remove(position);
        mAddStretchDrawRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results reach here, and each request code adds one kind of entry to
            // the photo grid.
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: // 拍照
                    addCapturePhoto(data);
                    break;
                case RequestCode.SELECT_PHOTO: // 选择照片
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO: // 录像
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    /**
     * The new path comes from the img extra. The placeholder is removed, the path is appended, and
     * the placeholder is added back while the list is under 9. For example, 7 photos plus the
     * placeholder (8 entries) become 8 photos plus the placeholder (9 entries); one more photo
     * then leaves 9 photos with no placeholder.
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
        // Only result code 100 is handled; any other code leaves the list unchanged.
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Paths already in the list are skipped. Adding stops with a toast once the list
            // reaches 9 entries, and the remaining selections are dropped.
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
            // The adapter is refreshed only when at least one path was added.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Paths ending in .mp4 are compressed into a file under F.imagesFolder, named with a VID_
     * prefix and a timestamp, and only that compressed copy is added. If compression fails,
     * nothing is added.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");

        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // Runs once compression has finished. The grid is updated with the same
                    // placeholder rule used for photos.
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
            // Any other non-empty path is added as it is, without compression.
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
        // After a removal the list is below 9, so a missing placeholder comes back. For example,
        // deleting one of 9 photos leaves 8 photos plus the placeholder.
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

            // Cleared so that the next call goes to the video branch.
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
                // Uses the project currently held in Config.selectedProject.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("id", mSideId);
                break;
            case SUBMIT_SIDE_RECORD:
                // The location values come from the inherited mLongitude and mLatitude fields.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("id", mSideId);
                param.addParam("side_submit", mSubmitType);
                // Empty optional fields are left out of the request. This matters for saves, which
                // skip most validation.
                if (!TextUtils.isEmpty(mManagerCnt))
                    param.addParam("manager_num", mManagerCnt);
                if (!TextUtils.isEmpty(mConstructorCnt))
                    param.addParam("builder_num", mConstructorCnt);

                if (mPhotoAttachment != null && mPhotoAttachment.size() != 0)
                    param.addParam("images", mPhotoAttachment);

                if (!TextUtils.isEmpty(mSupervisionWork))
                    param.addParam("supervision_work", mSupervisionWork);

                if (!TextUtils.isEmpty(mFindQuestion))
                    param.addParam("find_question", mFindQuestion);

                if (!TextUtils.isEmpty(mProcessingOpinion))
                    param.addParam("processing_opinion", mProcessingOpinion);

                if (!TextUtils.isEmpty(mOilMeterOne))
                    param.addParam("oil_meter_one", mOilMeterOne);

                if (!TextUtils.isEmpty(mOilMeterTwo))
                    param.addParam("oil_meter_two", mOilMeterTwo);

                if (!TextUtils.isEmpty(mMechanicalEquipment))
                    param.addParam("mechanical_equipment", mMechanicalEquipment);

                // The course and record lists are always sent, even when they contain only blank
                // rows.
                param.addParam("course", mStretchDrawCourseList);
                param.addParam("record", mStretchDrawRecordList);
                break;
            case HELP:
                // mode is fixed at 1.
                param.addParam("mode", 1);
                param.addParam("type", mType);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            if (!mStatusLayout.isLoadContent()) {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            } else {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            }
        } else {
            switch (api) {
                case SIDE_BASIC_INFO: // 基本信息
                    ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
                    if (resultSideBasicInfo.isSuccess()) {
                        mSideBasicInfo = resultSideBasicInfo.getBody();
                        if (mSideBasicInfo != null) {
                            setBasicInfo();
                        }
                        // Detail info is requested only after basic info succeeds, so the two
                        // replies fill the form in order.
                        loadData(API.SIDE_DETAIL_INFO, false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SIDE_DETAIL_INFO: // 详细信息
                    ResultSideStretchDrawDetailInfo resultSideDetailInfo = fromJson(response, ResultSideStretchDrawDetailInfo.class);
                    if (resultSideDetailInfo.isSuccess()) {
                        mSideDetailInfo = resultSideDetailInfo.getBody();
                        if (mSideDetailInfo != null) {
                            setDetailInfo();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Leaving load-content mode means later failures, such as a failed submit,
                        // show a toast instead of replacing the form with the failure page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SUBMIT_SIDE_RECORD: // 提交
                    Result resultSubmitSide = fromJson(response, Result.class);
                    showToast(resultSubmitSide.getMsg());
                    if (resultSubmitSide.isSuccess()) {
                        // Posts a SideRefreshEvent on the default EventBus and then closes. A
                        // rejected submit keeps the form open and only shows the server message.
                        EventBus.getDefault().post(new SideRefreshEvent());
                        finish();
                    }
                    break;
                case HELP: // 旁站帮助
                    JSONObject object = JSON.parseObject(response);
                    // The help text is kept only when resultCode is 1.
                    if (object.getIntValue("resultCode") == 1) {
                        strHelp = object.getJSONObject("body").getString("content");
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

    /**
     * Replaces every form field and list with the server copy. Empty course and record lists get
     * one blank row each, so there is always a row to edit.
     */
    private void setDetailInfo() {
        mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
        mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
        mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
        mEtOilMeterOne.setText(mSideDetailInfo.getOilMeterOne());
        mEtOilMeterTwo.setText(mSideDetailInfo.getOilMeterTwo());
        mStretchDrawCourseList.clear();
        List<StretchDrawCourse> courseList = mSideDetailInfo.getCourse();
        mStretchDrawCourseList.addAll(courseList);
        if (mStretchDrawCourseList.size() == 0) {
            mStretchDrawCourseList.add(new StretchDrawCourse());
        }
        mAddStretchDrawCourseAdapter.notifyDataSetChanged();
        mImagePathList.clear();
        String[] images = mSideDetailInfo.getImages();
        if (images != null) {
            for (String photo : images) {
                mImagePathList.add(photo);
            }
        }
        // The placeholder is appended whenever there are fewer than 9 images. The == 0 case is
        // already covered by size < 9.
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
        mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
        mStretchDrawRecordList.clear();
        List<StretchDrawRecord> recordList = mSideDetailInfo.getRecord();
        mStretchDrawRecordList.addAll(recordList);
        if (mStretchDrawRecordList.size() == 0) {
            mStretchDrawRecordList.add(new StretchDrawRecord());
        }
        mAddStretchDrawRecordAdapter.notifyDataSetChanged();
        mEtIssues.setText(mSideDetailInfo.getFindQuestion());
        mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

        // The rejection reason and its images are shown only when they are present.
        if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
            ll_reason.setVisibility(View.VISIBLE);
            tv_reason.setText(mSideDetailInfo.getReject_reasons());
        }

        // 拒绝原因的图片
        if (mSideDetailInfo.getReject_img().size() > 0) {
            ll_reason_pic.setVisibility(View.VISIBLE);
            // Copies the reject image list into an array, which both PhotoAdapter and getUrl use.
            mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
            for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
                mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
            }
            PhotoAdapter safePhotoAdapter = new PhotoAdapter(SideStretchDrawActivity.this, mRejectImgArray);
            reason_gridView.setAdapter(safePhotoAdapter);
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // A change in connectivity restarts the page load from basic info. A disconnection shows
        // the disconnected page instead.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

        if (isConnected) {
            loadData(API.SIDE_BASIC_INFO, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SIDE_BASIC_INFO, false);
    }

    /**
     * 浏览照片
     *
     * @param info 起始位置
     * @param pics 路径
     */
    private void browsePhotos(Info info, final String... pics) {
        // Builds one zoomable PhotoView per path, opens the first one with an animation from info,
        // and shows the overlay pager. Tapping any page fades out mBg and shrinks that picture
        // back to infoTo before hiding the overlay.
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // Paths containing http are loaded from the network; all others are loaded from local
            // storage.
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
        // Only the first picture gets the opening animation. pics must not be empty, or get(0)
        // throws.
        viewContainer.get(0).animaFrom(info);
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
                // Pages reuse the views built above rather than creating new ones.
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
        // While the viewer is open, back closes the viewer instead of the screen, animating the
        // first picture back to infoTo.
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

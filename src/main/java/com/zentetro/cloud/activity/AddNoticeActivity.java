/*
 * Lets a user fill in a notice (category 1) or an instruction (category 2) with a type, a time, a
 * company, a reason, content, a reply flag and up to nine photo or video files, then either sends
 * it to the server or stores it as a local draft when there is no network. init reads an optional
 * notice_id extra, wires the views and listeners, requests the type and company lists when online,
 * and then loads the cached lists and, for a stored draft, refills the form from it. On
 * confirmation while online, photo paths go to compressPhoto and video paths to uploadFiles, and
 * onFinishUpload chains these batches before ADD_NOTICE is sent. initParams builds that request
 * from the activity's fields. After each add or delete, the grid list ends with an "image_add_url"
 * placeholder tile whenever it holds fewer than nine entries.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.AddNoticeDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.dialog.DateTimeSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.AddNoticeModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.NoticeRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.ResultAddNotice;
import com.zentetro.cloud.result.ResultNoticeCode;
import com.zentetro.cloud.result.ResultSelectType;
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
 * One instance serves as the listener for the buttons, the radio group, the reply checkbox, the
 * photo adapter callbacks, the selection dialog and grid taps. The two onCheckedChanged overloads
 * are told apart only by their parameter types.
 */
public class AddNoticeActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, AdapterView.OnItemClickListener {

    private RadioGroup mRgCategory;
    private RadioButton add_notice_rb_notification, add_notice_rb_instruction;
    private TextView mTvType, mTvTime, mTvCompany;
    private EditText mEtReason, mEtContent;
    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private List<SelectType> mTypeList;
    private List<SelectType> mCompanyList;
    private SelectType mSelectedType;
    private SelectType mSelectedCompany;

    /**
     * Set by the radio group listener and by setContent. It is sent as instruction_type and stored
     * in the draft.
     */
    private int mNoticeType = 1;    //1-通知单，2-指令单
    private String mTime;
    private String mReason;
    private String mContent;
    /**
     * Mirrors the reply checkbox as 1 or 0. The default of 0 means an untouched box sends no reply
     * request.
     */
    private int mNeedReply;
    /**
     * Backing list shared with SelectPhotoAdapter, holding local paths or URLs plus the
     * "image_add_url" placeholder. Every change is followed by notifyDataSetChanged so the grid
     * matches it.
     */
    private List<String> mImagePathList;

    /**
     * Filled only from a successful NOTICE_CODE response.
     */
    private String mCode;

    /**
     * Tells the shared selection dialog which list and current value to show, and tells
     * onSelectType which field to fill.
     */
    private SortType mSortType;
    /**
     * Set when the user taps a selector before its list has arrived, so disposeResult opens the
     * dialog once the list loads and then clears the flag.
     */
    private boolean mNeedShowDialog;
    private CheckBox mCbNeedReply;
    private SelectTypeDao selectTypeDao;
    private AddNoticeDao addNoticeDao;
    private AddNoticeModel model;
    /**
     * Row id of a stored draft. It is 0 for a new notice, which makes saveLocalData insert a row
     * instead of updating one.
     */
    private long id;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * Fade animations for the viewer background. Their durations are set in initView, and only out
     * is started in this class.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private View mParent;
    private View mBg;
    /**
     * One PhotoView per picture in the full-screen viewer, indexed like the pager pages. The list
     * is cleared on each browsePhotos call.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    /**
     * Screen position of the tapped thumbnail, used as the target when the viewer image zooms back
     * on close.
     */
    private Info infoTo;

    /**
     * Filled from the grid list on each online submit: files ending in ".mp4" go to videoPaths and
     * all others to photoPaths.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * These flags tell onFinishUpload which batch has just finished, so it can either start the
     * video batch or send the notice.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Attachment values collected from the finished upload batches. initParams merges them into
     * the files parameter.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_notice;
    }

    @Override
    protected void init() {
        // The DAOs come from application-wide static fields.
        selectTypeDao = SCApplication.selectTypeDao;
        addNoticeDao = SCApplication.addNoticeDao;

        // This must run before getLocalData, which uses id to decide whether to restore a draft.
        loadExtraData();

        initView();
        setListener();

        // Both these requests and getLocalData below assign mTypeList and mCompanyList, so the
        // last assignment decides which list the dialogs show.
        if(NetworkUtil.isNetworkConnected(this)) {
            loadData(API.NOTICE_TYPE, false);
            loadData(API.PROJECT_COMPANY, false);
        }

        // This runs after initView and setListener because setContent writes into the views and
        // adapter and relies on their listeners.
        getLocalData();

    }

    private void loadExtraData() {
        Bundle extraBundle = getIntent().getExtras();
        if (extraBundle != null) {
            // getLong returns 0 when the key is absent, so a missing extra leaves the activity in
            // new-notice mode.
            id = extraBundle.getLong("notice_id");
        }
    }

    private void getLocalData() {
        try {
            // Cached entries for the selected project: the query with 4 fills the type list and
            // the query with 3 fills the company list.
            mTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 4);
            mCompanyList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 3);

            // A draft is restored only for a positive id. If no row is found, the form stays
            // blank. On SQLException the trace is printed and the form keeps its initial state.
            if(id > 0) {
                model = addNoticeDao.queryPatrol(id);
                if(model != null) {
                    setContent();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored draft into the fields and views. A name is shown only when its id matches
     * a cached entry. For example, a stored type 7 that is missing from mTypeList leaves mTvType
     * empty, but mSelectedType still carries id 7 for submission.
     */
    private void setContent() {
        mNoticeType = model.getInstruction_type();
        // Any stored value other than 1 selects the instruction button. Because setListener has
        // already run, checking a button also reaches onCheckedChanged.
        if(mNoticeType == 1) {
            add_notice_rb_notification.setChecked(true);
            add_notice_rb_instruction.setChecked(false);
        } else {
            add_notice_rb_notification.setChecked(false);
            add_notice_rb_instruction.setChecked(true);
        }

        if(mSelectedType == null) {
            mSelectedType = new SelectType();
        }
        // Only the id is stored on the selection. The display name is looked up in the cached list
        // below.
        mSelectedType.setId(model.getType());
        for(int i = 0; i < mTypeList.size(); i++) {
            SelectType bean = mTypeList.get(i);
            if(bean.getId() == mSelectedType.getId())
                mTvType.setText(bean.getName());
        }

        mTime = model.getInstruction_time();
        mTvTime.setText(model.getInstruction_time());

        if(mSelectedCompany == null) {
            mSelectedCompany = new SelectType();
        }
        mSelectedCompany.setId(model.getCompany_id());
        for(int i = 0; i < mCompanyList.size(); i++) {
            SelectType bean = mCompanyList.get(i);
            if(bean.getId() == mSelectedCompany.getId()) {
                mTvCompany.setText(bean.getName());
                break;
            }
        }
        mEtReason.setText(model.getReason());
        mEtContent.setText(model.getContent());

        // The placeholder is removed before a draft is saved, so it is appended again here when
        // fewer than nine files were stored.
        List<String> list = JSON.parseArray(model.getPhotoPathStr(), String.class);
        mImagePathList.clear();
        mImagePathList.addAll(list);
        if (mImagePathList.size() < 9) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();

        // A stored 1 checks the box. Any other value clears it, and the checkbox listener then
        // rewrites mNeedReply as 1 or 0.
        mNeedReply = model.getNeed_replay();
        if(mNeedReply == 1) {
            mCbNeedReply.setChecked(true);
        } else {
            mCbNeedReply.setChecked(false);
        }
    }

    private void initView() {
        mRgCategory = (RadioGroup) findViewById(R.id.add_notice_rg_category);
        add_notice_rb_notification = (RadioButton) findViewById(R.id.add_notice_rb_notification);
        add_notice_rb_instruction = (RadioButton) findViewById(R.id.add_notice_rb_instruction);

        mTvType = (TextView) findViewById(R.id.add_notice_tv_type);
        mTvTime = (TextView) findViewById(R.id.add_notice_tv_time);
        mTvCompany = (TextView) findViewById(R.id.add_notice_tv_company);
        mEtReason = (EditText) findViewById(R.id.add_notice_et_reason);
        mEtContent = (EditText) findViewById(R.id.add_notice_et_content);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_notice_gv_photo);
        mImagePathList = new ArrayList<>();
        // The list starts with only the placeholder, so the grid first shows a single add tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mCbNeedReply = (CheckBox) findViewById(R.id.add_instruction_cb_need_reply);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Page gap of 15dp converted to pixels. For example, a density of 2.0 gives a 30px margin.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);

    }

    private void setListener() {
        // Touching an edit text makes it focusable in touch mode again. Returning false lets the
        // touch continue to the normal text handling.
        mEtReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // These five views share onClick, which branches on the view id.
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.add_notice_ll_type, R.id.add_notice_ll_time,
                R.id.add_notice_ll_company, R.id.add_notice_btn_save};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mRgCategory.setOnCheckedChangeListener(this);
        mCbNeedReply.setOnCheckedChangeListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is closed before any dialog opens or the activity finishes.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_notice_ll_type:
                mSortType = SortType.INSTRUCTION_TYPE;
                // When the list is not loaded yet, it is fetched and the dialog opens from
                // disposeResult when the list arrives.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.NOTICE_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_notice_ll_time:
                // The picker starts at the current time. The chosen time is kept as a formatted
                // string, and mTime stays null until a time is picked, which blocks submission.
                DateTimeSelectDialog dateTimeSelectDialog =
                        new DateTimeSelectDialog(AddNoticeActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
                            @Override
                            public void onDateSelect(Calendar calendar) {
                                mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                                mTvTime.setText(mTime);
                            }
                        });
                dateTimeSelectDialog.show();
                break;
            case R.id.add_notice_ll_company:
                mSortType = SortType.COMPANY;
                if (mCompanyList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_notice_btn_save:      //保存按钮
                checkBeforeSubmit();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Paths ending in "mp4" open the video player. Any other path opens the in-page viewer,
        // starting from the tapped thumbnail's position with just that one picture.
        String imgPath = mImagePathList.get(position);
        if (imgPath.endsWith("mp4")) {
            Bundle bundle = new Bundle();
            bundle.putString("video_url", imgPath);
            switchActivity(VideoPlayActivity.class, bundle);
        } else {
            PhotoView photoView = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(photoView.getInfo(), imgPath);
        }
    }

    //提交数据前检查
    private void checkBeforeSubmit() {
        // The checks run in this order and only the first failure is shown. For example, with no
        // type and no time chosen, only the type message appears. A reason made only of spaces
        // passes TextUtils.isEmpty.
        mReason = mEtReason.getText().toString();
        mContent = mEtContent.getText().toString();
        if (mSelectedType == null) {
            showToast("请选择类型");
        } else if (mTime == null) {
            showToast("请选择指令时间");
        } else if (mSelectedCompany == null) {
            showToast("请选择施工单位");
        } else if (TextUtils.isEmpty(mReason)) {
            showToast("请输入事由");
        } else if (TextUtils.isEmpty(mContent)) {
            showToast("请输入内容");
        } else {
            String message;
            // Connectivity is checked here for the message and again on confirm, so the network
            // state at the moment of confirmation decides between upload and local save.
            if(NetworkUtil.isNetworkConnected(this)) {
                message = "确认保存并提交？";
            } else {
                message = "当前无网络连接，保存到本地？";
            }
            OnNewClickListener listener = new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    if(NetworkUtil.isNetworkConnected(AddNoticeActivity.this)) {
                        // A size above 1 means at least one real file, because an empty selection
                        // holds only the placeholder. For example, [a.jpg, b.mp4, placeholder]
                        // splits into photo [a.jpg] and video [b.mp4]; photos upload first, then
                        // onFinishUpload uploads the video, then ADD_NOTICE is sent.
                        if (mImagePathList.size() > 1) {
                            mPhotoAttachment = new ArrayList<>();
                            mVideoAttachment = new ArrayList<>();
                            //有附件时
                            List<String> filePaths = new ArrayList<>();
                            filePaths.addAll(mImagePathList);
                            if (filePaths.contains("image_add_url")) {
                                filePaths.remove("image_add_url");
                            }
                            photoPaths = new ArrayList<>();
                            videoPaths = new ArrayList<>();
                            for (String filePath : filePaths) {
                                if (filePath.endsWith(".mp4")) {
                                    videoPaths.add(filePath);
                                } else {
                                    photoPaths.add(filePath);
                                }
                            }

                            // Photos are handled first. When there are no photos, the video batch
                            // starts directly and onFinishUpload sends the notice after it.
                            if (photoPaths.size() > 0) {
                                mIsUploadPhoto = true;
                                compressPhoto(0, photoPaths);
                            } else if (videoPaths.size() > 0) {
                                mIsUploadVideo = true;
                                uploadFiles(videoPaths);
                            }
                        } else {
                            // With no files, both attachment lists are reset and the notice is
                            // sent at once.
                            mPhotoAttachment = new ArrayList<>();
                            mVideoAttachment = new ArrayList<>();
                            loadData(API.ADD_NOTICE, true);
                        }
                    } else {
                        // Offline confirmation stores the form as a local draft instead.
                        saveLocalData();
                    }
                }
            };

            showNewAlertDialog(message, "取消", "确认", listener);
        }
    }

    /**
     * Writes the form into the draft model and saves it. Coordinates are written only while the
     * stored value is 0, so a re-saved draft keeps its first location. The placeholder is removed
     * before serialising and is restored only when saving fails, so the user can keep editing.
     */
    private void saveLocalData() {
        try {
            if(model == null)
                model = new AddNoticeModel();
            if(model.getLng() == 0)
            model.setLng(mLongitude);
            if(model.getLat() == 0)
            model.setLat(mLatitude);
            // checkBeforeSubmit has already rejected null selections, so both are non-null here.
            model.setType(mSelectedType.getId());
            model.setCompany_id(mSelectedCompany.getId());
            model.setReason(mReason);
            model.setInstruction_type(mNoticeType);
            model.setInstruction_time(mTime);
            model.setContent(mContent);
            model.setNeed_replay(mNeedReply);
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            model.setPhotoPathStr(JSON.toJSONString(mImagePathList));
            // Updating an existing draft finishes without setting a result. A new row returns its
            // id with upload_notice false, so the caller can tell a local save from an upload.
            if(id > 0) {
                addNoticeDao.updatePatrol(model);
                finish();
            } else {
                long id = addNoticeDao.inserPatrol(model);
                Intent intent = new Intent();
                intent.putExtra("notice_id", id);
                intent.putExtra("upload_notice", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
            showToast("保存失败");
        }

    }

    /**
     * One dialog class serves both selectors, and mSortType picks its list and current selection.
     */
    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(AddNoticeActivity.this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case COMPANY:
                dialog.setTypes(mCompanyList);
                dialog.setSelectedType(mSelectedCompany);
                break;
            case INSTRUCTION_TYPE:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case COMPANY:
                mSelectedCompany = type;
                mTvCompany.setText(type.getName());
                break;
            case INSTRUCTION_TYPE:
                mSelectedType = type;
                mTvType.setText(type.getName());
                break;
        }
    }

    //grouping变化监听
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only these two ids change the category. Any other id leaves mNoticeType as it was.
        switch (checkedId) {
            case R.id.add_notice_rb_notification:
                mNoticeType = 1;
                break;
            case R.id.add_notice_rb_instruction:
                mNoticeType = 2;
                break;
        }
    }

    //复选框选中监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNeedReply = isChecked ? 1 : 0;
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera, picker or recorder leaves the
     * grid unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:        //相机拍照返回
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO:         //本地选择照片返回
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO:                       //视频录制返回
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    //添加拍摄的照片
    private void addCapturePhoto() {
        // The placeholder is removed, the photo is appended, and the placeholder is added back
        // while under the limit. For example, 8 photos plus the placeholder become 9 photos with
        // no add tile.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    //添加从本地选择的图片
    private void addSelectPhoto(Intent data) {
        // Results whose select_photo_code is not 100 are ignored.
        int code = data.getIntExtra("select_photo_code", -1);
        if (code != 100) {
            return;
        }
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        List<String> pathList = data.getStringArrayListExtra("select_photo_path");
        boolean hasUpdate = false;
        // Paths already in the list are skipped. Adding stops at nine with a toast. For example,
        // with 7 photos and 4 new picks, 2 are added and the toast appears on the third.
        for (String imagePat : pathList) {
            if (!mImagePathList.contains(imagePat)) {
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(imagePat);
                hasUpdate = true;
            }
        }
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        // The placeholder is restored above even when nothing was added, so the list ends as it
        // began and no refresh is needed.
        if (hasUpdate) {
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    //添加拍摄的视频
    private void addCaptureVideo(Intent data) {
        // A path ending in ".mp4" is compressed into a new VID_ file named by the current time,
        // and only that copy enters the grid, after onSuccess. Any other non-empty path is added
        // unchanged. An empty path adds nothing.
        String takePath = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(takePath) && takePath.endsWith(".mp4")) {
            String directory = F.imagesFolder;
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            final String destPath = directory + (File.separator) + "VID_" + fileName + ".mp4";
            VideoCompress.compressVideoLow(takePath, destPath, new VideoCompress.CompressListener() {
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
                    // On a failed compression the dialog closes and the grid is left unchanged.
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The float percent is truncated to an int for the dialog. For example, 42.9
                    // shows as 42.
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

    @Override
    public void onSelectPhotoDelete(int position) {
        // After a removal the list is always under nine, so the placeholder is restored if it was
        // missing. For example, a full grid of 9 becomes 8 files plus the add tile.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Every add path in this class compares against this limit of nine.
        return 9;
    }

    /**
     * Called after each upload batch. mAttachment holds that batch's results. A finished photo
     * batch appends to mPhotoAttachment and then starts the video batch or sends the notice. A
     * finished video batch appends to mVideoAttachment and sends the notice.
     */
    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String attch : mAttachment) {
                    mPhotoAttachment.add(attch);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                // The video flag is set before the photo flag is cleared below, so the next
                // callback takes the video branch.
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_NOTICE, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String attch : mAttachment) {
                    mVideoAttachment.add(attch);
                }
            }
            loadData(API.ADD_NOTICE, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // These three values are added to every request built by this activity.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_NOTICE:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("type", mSelectedType.getId());
                param.addParam("company_id", mSelectedCompany.getId());
                param.addParam("reason", mReason);
                param.addParam("instruction_type", mNoticeType);
                param.addParam("instruction_time", mTime);
                param.addParam("content", mContent);
                param.addParam("need_replay", mNeedReply);
                // Videos are appended after photos, so files lists photo results first.
                mPhotoAttachment.addAll(mVideoAttachment);
                // The list is sent only when the upload batches returned attachments. A notice
                // without files is sent without this parameter.
                if (!mPhotoAttachment.isEmpty()) {
                    param.addParam("files", mPhotoAttachment);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String resultStr) {
        // A null response is ignored and the form stays open.
        if (resultStr == null) {
            return;
        }
        switch (api) {
            case ADD_NOTICE:
                ResultAddNotice resultAddNotice = fromJson(resultStr, ResultAddNotice.class);
                showToast(resultAddNotice.getMsg());
                // On success a refresh event is posted and the new id is returned with
                // upload_notice true. On failure only the message is shown and the form stays open
                // for another try.
                if (resultAddNotice.isSuccess()) {
                    EventBus.getDefault().post(new NoticeRefreshEvent());
                    Intent intent = new Intent();
                    intent.putExtra("notice_id", resultAddNotice.getBody().getId());
                    intent.putExtra("upload_notice", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case NOTICE_TYPE:
                ResultSelectType selectType = fromJson(resultStr, ResultSelectType.class);
                if (!selectType.isSuccess()) {
                    showToast(selectType.getMsg());
                    return;
                }
                // The server list replaces any cached type list, and a pending selector tap is
                // completed with the dialog.
                mTypeList = selectType.getBody();
                if (mNeedShowDialog) {
                    showSelectTypeDialog();
                    mNeedShowDialog = false;
                }
                break;
            case NOTICE_CODE:
                ResultNoticeCode resultNoticeCode = fromJson(resultStr, ResultNoticeCode.class);
                if (resultNoticeCode.isSuccess()) {
                    mCode = resultNoticeCode.getBody();
                }
                break;
            case PROJECT_COMPANY:
                ResultSelectType selectCompany = fromJson(resultStr, ResultSelectType.class);
                if (selectCompany.isSuccess()) {
                    // A failed company response changes nothing and shows no message.
                    mCompanyList = selectCompany.getBody();
                    if (mNeedShowDialog) {
                        showSelectTypeDialog();
                        mNeedShowDialog = false;
                    }
                }
                break;
        }
    }


    /**
     * Builds one zoomable view per picture: paths containing "http" load from the network and
     * others from local storage. Tapping a view fades the background and zooms back to infoTo
     * before hiding the overlay. The first view is read by index 0, so at least one picture is
     * needed.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView photoView = new PhotoView(this);
            photoView.enable();
            if(pic.contains("http")) {
                ImageLoaderUtil.display(pic, photoView);
            }else {
                ImageLoaderUtil.displayFromSDCard(pic, photoView);
            }
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    photoView.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(photoView);
        }
        viewContainer.get(0).animaFrom(infoTo);
        // The adapter adds and removes the pre-built views instead of creating new ones, so each
        // page keeps its zoom state while the viewer is open.
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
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
        // While the viewer is showing, back closes the viewer with the same zoom-out as a tap.
        // Otherwise it finishes the activity.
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

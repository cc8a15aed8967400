/*
 * Builds and submits a form that creates a training meeting with a name, type, time, place,
 * explanation, host, record clerk, participants, optional outside participants and up to nine
 * photo or video attachments. Both selection lists are requested in init, and mSortType remembers
 * which single-choice field a dialog is for. If a list has not arrived yet, mNeedShowDialog defers
 * the dialog until disposeResult stores that list. On submit, photos go to compressPhoto, then
 * videos go to uploadFiles, and onFinishUpload chains these phases before
 * loadData(API.ADD_TRAINING), whose parameters come from initParams. A full-screen ViewPager
 * overlay previews a tapped thumbnail and fades back to it.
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
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ParticipantAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.DateTimeSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.AddTrainingSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.TagCloudLayout;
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
 * 新增培训--Activity
 */
public class AddTrainingActivity extends UploadPhotoBaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, OnSelectMultiTypeListener, AdapterView.OnItemClickListener {
    private EditText mEtName, mEtPlace, mEtExplain, mEtExternal;
    private TextView mTvType, mTvTime, mTvHost, mTvRecordClerk;
    private TagCloudLayout mTclParticipant;
    private NoScrollGridView mGvPhoto;

    /**
     * mTypeList and mProjectMemberList stay null until their request succeeds, and onClick uses
     * that null to decide whether to load before showing a dialog. mParticipantList is the object
     * handed to mParticipantAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<SelectType> mTypeList, mParticipantList, mProjectMemberList;
    /**
     * Holds the picked media paths plus the literal "image_add_url" entry, which the grid adapter
     * also shows. Every add path removes that entry, appends the new path, then re-adds it only
     * while the size is below getMaxPhotoNum(), so it stays last.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private ParticipantAdapter mParticipantAdapter;
    /**
     * checked is indexed like mProjectMemberList and is passed back into the multi-select dialog
     * so earlier ticks reappear. joinMember is rebuilt from participant ids only after validation
     * passes.
     */
    private boolean[] checked;
    private long[] joinMember;

    private SelectType mSelectedType, mSelectedHost, mSelectedRecord;
    private String mName, mPlace, mExplain, mExternal;

    /**
     * Set by onClick before any dialog opens; showSelectTypeDialog, onSelectType and disposeResult
     * all branch on it, so it must still hold the field being edited when the selection comes
     * back.
     */
    private SortType mSortType;
    private String mTime;//时间
    /**
     * True only while a click waits for its list to load; disposeResult opens the dialog and
     * resets it.
     */
    private boolean mNeedShowDialog;

    //图片浏览控件
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Position info of the tapped thumbnail, used to animate the large view out of it and back
     * into it.
     */
    private Info infoTo;
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private View mParent;
    private View mBg;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();//存有全部大图的容器

    private List<String> photoPaths = new ArrayList<>();//图片集合
    private List<String> videoPaths = new ArrayList<>();//视频集合
    /**
     * These flags tell onFinishUpload which phase just ended; they are set before each phase
     * starts and cleared when it is handled.
     */
    private boolean mIsUploadPhoto = false;//是否上传图片
    private boolean mIsUploadVideo = false;//是否上传视频
    /**
     * Collect the mAttachment values from the photo phase and the video phase separately;
     * initParams sends photos first, then videos.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();//图片存储集合
    private List<String> mVideoAttachment = new ArrayList<>();//视频存储集合

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_training;
    }


    @Override
    protected void init() {
        // Views and listeners are set up first, then both lists are requested right away so later
        // dialogs usually open without waiting.
        initView();
        setListener();
        loadData(API.PROJECT_MEMBER, false);
        loadData(API.TRAINING_TYPE, false);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.add_training_et_name);
        mTvType = (TextView) findViewById(R.id.add_training_tv_type);
        mTvTime = (TextView) findViewById(R.id.add_training_tv_time);
        mEtPlace = (EditText) findViewById(R.id.add_training_et_place);
        mEtExplain = (EditText) findViewById(R.id.add_training_et_explain);
        mTvHost = (TextView) findViewById(R.id.add_training_tv_host);
        mEtExternal = (EditText) findViewById(R.id.add_training_et_external);
        mParticipantList = new ArrayList<>();
        mTclParticipant = (TagCloudLayout) findViewById(R.id.add_training_tcl_participants);
        mParticipantAdapter = new ParticipantAdapter(this, mParticipantList);
        mTclParticipant.setAdapter(mParticipantAdapter);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_training_gv_photo);
        mImagePathList = new ArrayList<>();
        // The grid starts with only the placeholder, so an empty form still shows the add tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mTvRecordClerk = (TextView) findViewById(R.id.add_training_tv_record_clerk);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        float density = getResources().getDisplayMetrics().density;
        // Converts 15 density-independent pixels to pixels, e.g. density 2.0 gives a 30 px gap
        // between preview pages.
        mPhotoPager.setPageMargin((int) (density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Each of these four touch listeners makes its field focusable on touch and returns false
        // so the EditText still handles the touch itself.
        mEtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击EditView后使其获得焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtPlace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击EditView后使其获得焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtExplain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击EditView后使其获得焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtExternal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击EditView后使其获得焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // All of these buttons share onClick, which switches on the view id.
        int[] resIds = {R.id.ab_btn_back, R.id.add_training_ll_type, R.id.add_training_ll_time,
                R.id.add_training_ll_host, R.id.add_training_ib_add, R.id.add_training_ll_record_clerk,
                R.id.add_training_btn_submit};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        // Grid item clicks open either the video player or the photo preview.
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes the soft keyboard before acting on any button so it does not cover dialogs or the
        // screen being finished.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back://返回
                finish();
                break;
            case R.id.add_training_btn_submit://提交新增培训会议数据
                checkBeforeSubmit();
                break;
            case R.id.add_training_ll_type://选择会议类型
                mSortType = SortType.TRAINING_TYPE;
                // When the type list is still null, the request is sent again and disposeResult
                // opens the dialog once it arrives.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.TRAINING_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_training_ll_time://选择时间
                // The picker starts at the current time; the chosen value is kept as a string in
                // TimeUtil.DATE_FORMAT_YMD_HM format and sent unchanged as the "time" parameter.
                DateTimeSelectDialog timeSelectDialog = new DateTimeSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvTime.setText(mTime);
                    }
                });
                timeSelectDialog.show();
                break;
            case R.id.add_training_ll_host://选择会议主持人
                mSortType = SortType.TRAINING_HOST;
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_MEMBER, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            // mSortType is cleared for this button. If the member list is still loading,
            // disposeResult opens the multi-select dialog only when mSortType is not host, record
            // or type.
            case R.id.add_training_ib_add://添加参与人
                mSortType = null;
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_MEMBER, false);
                } else {
                    showSelectMultiTypeDialog();
                }
                break;
            case R.id.add_training_ll_record_clerk://选择记录人员
                mSortType = SortType.TRAINING_RECORD;
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_MEMBER, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Paths ending in "mp4" open VideoPlayActivity with the path under "video_url"; anything
        // else is previewed in the overlay.
        String item = mImagePathList.get(position);
        if (item.endsWith("mp4")) {
            Bundle extra = new Bundle();
            extra.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, extra);
        } else {
            // The thumbnail's PhotoView supplies the Info that the overlay animates from and
            // returns to.
            PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(p.getInfo(), item);
        }
    }


    /**
     * 提交前检查
     */
    private void checkBeforeSubmit() {
        // Field values are copied into members here because initParams reads them later, after the
        // confirm dialog and any uploads.
        mName = mEtName.getText().toString();
        mPlace = mEtPlace.getText().toString();
        mExplain = mEtExplain.getText().toString();
        mExternal = mEtExternal.getText().toString();
        // Checks run in order and only the first failure shows a toast. The outside-participant
        // field is optional, and an empty participant list gives a zero-length joinMember.
        if (TextUtils.isEmpty(mName)) {
            showToast("请输入会议名称");
        } else if (mSelectedType == null) {
            showToast("请选择会议类型");
        } else if (mTime == null) {
            showToast("请选择会议时间");
        } else if (TextUtils.isEmpty(mPlace)) {
            showToast("请输入会议地点");
        } else if (TextUtils.isEmpty(mExplain)) {
            showToast("请输入会议说明");
        } else if (mSelectedHost == null) {
            showToast("请输入会议主持人");
        } else if (mSelectedRecord == null) {
            showToast("请选择记录人员");
        } else {
            // Ids are taken in participant order, e.g. two chosen members with ids 5 and 9 give
            // {5, 9}.
            joinMember = new long[mParticipantList.size()];
            for (int i = 0; i < mParticipantList.size(); i++) {
                joinMember[i] = mParticipantList.get(i).getId();
            }
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // 提交培训数据
                    if (mImagePathList.size() > 1) {
                        // Both attachment lists are reset so a repeated submit does not send the
                        // previous round's uploads again.
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        // Works on a copy so removing the placeholder does not change what the
                        // grid shows.
                        List<String> paths = new ArrayList<>();
                        paths.addAll(mImagePathList);
                        if (paths.contains("image_add_url")) {
                            paths.remove("image_add_url");
                        }
                        photoPaths = new ArrayList<>();
                        videoPaths = new ArrayList<>();
                        for (String path : paths) {
                            // Only a ".mp4" suffix counts as video; every other path is treated as
                            // a photo.
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            } else {
                                photoPaths.add(path);
                            }
                        }
                        // Photos are handled first; any videos are started from onFinishUpload
                        // once the photo phase ends.
                        if (photoPaths.size() > 0) {//如果图片集合不为空则先上传图片
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {//如果只有视频则只上传视频
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    } else {
                        // With no attachments, the meeting is posted directly and initParams
                        // leaves out "images".
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        loadData(API.ADD_TRAINING, true);
                    }
                }
            });
        }
    }

    /**
     * 显示类别选择对话框
     */
    private void showSelectTypeDialog() {
        // One dialog type serves all three single-choice fields. Host and record clerk share
        // mProjectMemberList but keep separate selected values, so each dialog pre-selects its own
        // choice.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case TRAINING_TYPE:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
                break;
            case TRAINING_HOST:
                dialog.setTypes(mProjectMemberList);
                dialog.setSelectedType(mSelectedHost);
                break;
            case TRAINING_RECORD:
                dialog.setTypes(mProjectMemberList);
                dialog.setSelectedType(mSelectedRecord);
                break;
            default:
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case TRAINING_TYPE:
                mSelectedType = type;
                mTvType.setText(type.getName());
                break;
            case TRAINING_HOST:
                mSelectedHost = type;
                mTvHost.setText(type.getName());
                break;
            case TRAINING_RECORD:
                mSelectedRecord = type;
                mTvRecordClerk.setText(type.getName());
                break;
            default:
                break;
        }
    }

    /**
     * 显示多选项目成员列表对话框
     */
    private void showSelectMultiTypeDialog() {
        // Shows every project member with the previous checked array, so the dialog can restore
        // earlier choices.
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setTitle(R.string.select_participant);
        dialog.setOnSelectMultiTypeListener(this);
        dialog.setTypes(mProjectMemberList);
        dialog.setCheckedStatus(checked);
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // The participant list is rebuilt from scratch by index, e.g. checked {true, false, true}
        // selects members 0 and 2 of mProjectMemberList.
        this.checked = checked;
        mParticipantList.clear();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                mParticipantList.add(mProjectMemberList.get(i));
            }
        }
        mParticipantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO://拍照
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO://相册
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO://录像
                    addCaptureVideo(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加拍照图片
     */
    private void addCapturePhoto() {
        // Adds the path held in mCapturePhotoPath. For example, eight photos plus the placeholder
        // become nine photos: the placeholder is removed, the photo is added, and 9 is not below
        // 9, so no add tile comes back.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 添加所选图片
     */
    private void addSelectPhoto(Intent intent) {
        // Only results carrying select_photo_code 100 are used. Paths already in the list are
        // skipped, and adding stops with a toast once nine items are present.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                // The placeholder was removed above, so this size counts only real items.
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
            // The grid is refreshed only when a new path was actually added.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加所录视频
     */
    private void addCaptureVideo(Intent data) {
        // A ".mp4" recording is compressed into a new file in F.imagesFolder, named VID_ followed
        // by a yyyyMMdd_HHmmss stamp; the compressed copy is what gets added. Any other non-empty
        // path is added as is, and an empty path is ignored.
        final String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // The progress dialog created here is dismissed on success or failure;
                    // progress is truncated to an int, e.g. 42.7 shows as 42.
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // The compressed file is added only after compression succeeds; on failure the
                    // list is left unchanged.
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
        // The position indexes mImagePathList in the grid's order. Deleting from a full list of
        // nine brings the add tile back.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The cap counts the placeholder too, so nine real items fit only once the placeholder has
        // been dropped.
        return 9;
    }


    /**
     * 重写父类中的方法，上传图片或视频结束后执行方法，
     */
    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {//当图片上传结束后，判斯视频集合是否为空，若果不为空则接着上传视频文件
            // Ends the photo phase: this phase's mAttachment values are appended to
            // mPhotoAttachment, then either the video phase starts or the meeting is posted.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mPhotoAttachment.add(s);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_TRAINING, true);
            }
            // Cleared after the branch so the next call to this method is treated as the end of
            // the video phase.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {//若视频第一次上传结束后，则执行加载数据将所有的内容上传
            // Ends the video phase: its mAttachment values go to mVideoAttachment and the meeting
            // is posted with both lists.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.ADD_TRAINING, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, auth token and the project from
        // Config.selectedProject; the switch then adds parameters for each request.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_TRAINING://新增培训
                // Reads the selected type, host and clerk without null checks, so ADD_TRAINING
                // must only be requested after checkBeforeSubmit passes.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("record_by", mSelectedRecord.getId());
                param.addParam("type", mSelectedType.getId());
                param.addParam("name", mName);
                param.addParam("addr", mPlace);
                param.addParam("join_member", joinMember);
                param.addParam("time", mTime);
                param.addParam("compere", mSelectedHost.getId());
                param.addParam("content", mExplain);
                if (!TextUtils.isEmpty(mExternal)) {
                    param.addParam("other_join_member", mExternal);
                }
                // Photo attachments come first, then video attachments, in upload order.
                List<String> images = new ArrayList<>(mPhotoAttachment);
                images.addAll(mVideoAttachment);
                // The key is left out when the uploads produced no attachments.
                if (images.size() != 0) {
                    param.addParam("images", images);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored, leaving the form and any pending dialog flags as they are.
        if (response != null) {
            switch (api) {
                case ADD_TRAINING://新增培训
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether or not the request succeeded; only on
                    // success is AddTrainingSuccessEvent posted and the screen closed.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new AddTrainingSuccessEvent());
                        finish();
                    }
                    break;
                case TRAINING_TYPE://培训类型列表
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // Opens the deferred dialog only if the waiting click was for the training
                        // type.
                        if (mNeedShowDialog && mSortType == SortType.TRAINING_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PROJECT_MEMBER://成员列表
                    ResultSelectType resultProjectMember = fromJson(response, ResultSelectType.class);
                    if (resultProjectMember.isSuccess()) {
                        mProjectMemberList = resultProjectMember.getBody();
                        // A host or record-clerk click opens the single-choice dialog; a null
                        // mSortType, set by the add-participant button, opens the multi-select
                        // dialog.
                        if (mNeedShowDialog && mSortType != SortType.TRAINING_TYPE) {
                            if (mSortType == SortType.TRAINING_HOST || mSortType == SortType.TRAINING_RECORD) {
                                showSelectTypeDialog();
                            } else {
                                showSelectMultiTypeDialog();
                            }
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one PhotoView per path, loading from the network when the string contains "http" and
     * from local storage otherwise. Tapping any page fades the background and animates back to
     * infoTo before hiding the overlay.
     */
    private void browsePhotos(Info info, final String... pics) {
        this.infoTo = info;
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
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        public void run() {
                            mParent.setVisibility(android.view.View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the first view animates from the thumbnail, matching the pager starting at page 0.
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
                // Pages reuse the views built above instead of inflating new ones; destroyItem
                // only detaches them.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((android.view.View) object);
            }
        });

        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the preview overlay is shown, Back closes it with the reverse animation instead of
        // leaving the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(0).animaTo(infoTo, new Runnable() {
                public void run() {
                    mParent.setVisibility(android.view.View.GONE);
                }
            });
        } else {
            finish();
        }
    }
}

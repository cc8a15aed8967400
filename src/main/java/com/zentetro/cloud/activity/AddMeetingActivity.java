/*
 * Builds the screen that creates a meeting. The user fills in text fields, picks a type and a
 * record clerk from single-choice dialogs, picks participants from a multi-choice dialog, and
 * attaches up to nine photos or videos. The type list and the people list are fetched at start. If
 * a picker is tapped before its list has arrived, mNeedShowDialog and mSortType remember the
 * request, and disposeResult opens the matching dialog when the response lands. Submitting
 * validates the fields and asks for confirmation, then runs a chain: photos are compressed and
 * uploaded, then videos are uploaded from onFinishUpload, and only then is the ADD_MEETING request
 * sent with parameters from initParams. Tapping an attachment either plays the video or opens a
 * pager overlay that zooms the photo out of its thumbnail.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.zentetro.cloud.model.AddMeetingSuccessEvent;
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

public class AddMeetingActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, OnSelectMultiTypeListener, AdapterView.OnItemClickListener {

    private EditText mEtName;
    private TextView mTvType;
    private TextView mTvTime;
    private EditText mEtPlace;
    private EditText mEtExplain;
    private TextView mTvHost;
    private EditText mEtExternal;
    private TagCloudLayout mTclParticipant;
    /**
     * Chosen meeting type. It stays null until the user picks one, and a null value blocks submit.
     */
    private SelectType mSelectedType;
    private ParticipantAdapter mParticipantAdapter;
    /**
     * Shared with mParticipantAdapter and changed only in place, so the adapter sees updates after
     * notifyDataSetChanged. Reassigning it would detach the adapter.
     */
    private List<SelectType> mParticipantList;
    /**
     * Tells which picker is active: MEETING_TYPE, MEETING_RECORD, or null for the participant
     * multi-select. The dialog code, the selection callback and the deferred-open logic in
     * disposeResult all branch on it.
     */
    private SortType mSortType;

    private NoScrollGridView mGvPhoto;
    /**
     * Attachment paths plus the "image_add_url" sentinel, which is appended last while there is
     * room and is drawn as the add tile. For example, 3 real paths give [a, b, c, image_add_url].
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;

    private TextView mTvRecordClerk;
    private SelectType mSelectedRecord;
    /**
     * Null means not yet loaded. A tap on the type row then triggers a fetch instead of a dialog.
     */
    private List<SelectType> mTypeList;
    /**
     * Shared source for both the record-clerk dialog and the participant dialog. Null means the
     * people response has not arrived or did not succeed.
     */
    private List<SelectType> mProjectMemberList;

    // dialog needed
    private boolean mNeedShowDialog;

    // add meeting needed
    private String mName;
    private String mExplain;
    private String mPlace;
    private String mTime;
    private String mExternal;
    private String mHost;
    /**
     * Participant ids in mParticipantList order, rebuilt on every submit that passes validation.
     */
    private long[] joinMember;
    /**
     * Last tick state from the multi-select dialog, index-aligned with mProjectMemberList. It is
     * null before the first selection and is handed back to the dialog so the earlier ticks
     * reappear.
     */
    private boolean[] checked;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_meeting;
    }

    @Override
    protected void init() {
        // Views must exist before setListener, which uses mSelectPhotoAdapter and mGvPhoto.
        initView();
        setListener();
        // Both lists are prefetched with mNeedShowDialog still false, so their arrival opens no
        // dialog.
        loadData(API.MEETING_PEOPLE, false);
        loadData(API.MEETING_TYPE, false);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.add_meeting_et_name);
        mTvType = (TextView) findViewById(R.id.add_meeting_tv_type);
        mTvTime = (TextView) findViewById(R.id.add_meeting_tv_time);
        mEtPlace = (EditText) findViewById(R.id.add_meeting_et_place);
        mEtExplain = (EditText) findViewById(R.id.add_meeting_et_explain);
        mTvHost = (TextView) findViewById(R.id.add_meeting_tv_host);
        mEtExternal = (EditText) findViewById(R.id.add_meeting_et_external);
        mParticipantList = new ArrayList<>();
        mTclParticipant = (TagCloudLayout) findViewById(R.id.add_meeting_tcl_participants);
        mParticipantAdapter = new ParticipantAdapter(
                this, mParticipantList);
        mTclParticipant.setAdapter(mParticipantAdapter);
        mTclParticipant.setFocusable(false);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_meeting_gv_photo);
        mImagePathList = new ArrayList<>();
        // Seeding the sentinel makes the grid start with a single add tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mTvRecordClerk = (TextView) findViewById(R.id.add_meeting_tv_record_clerk);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts a 15dp gap to pixels. For example, density 2.0 gives 30 px between pager pages.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The fade animations are created as field initialisers; here only their length is set,
        // 500 ms each.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }


    private void setListener() {
        int[] etResIds = {
                R.id.add_meeting_et_name,
                R.id.add_meeting_et_place,
                R.id.add_meeting_et_explain,
                R.id.add_meeting_et_external
        };
        for (int etId : etResIds) {
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch to the field itself, so focus and cursor
                    // placement still happen normally.
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.add_meeting_ll_type,
                R.id.add_meeting_ll_time,
                R.id.add_meeting_ib_add,
                R.id.add_meeting_ll_record_clerk,
                R.id.add_meeting_btn_submit
        };
        for (int id : resIds) {
            // Every listed view routes to onClick, which dispatches on the view id.
            findViewById(id).setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click action, but only when some view holds focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_meeting_ll_type:
                mSortType = SortType.MEETING_TYPE;
                // The list is loaded lazily. mNeedShowDialog makes the type dialog open once the
                // response arrives.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.MEETING_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_meeting_ll_time:
                DateTimeSelectDialog selectDialog = new DateTimeSelectDialog(this,
                        Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        // mTime being non-null is the submit check for the time. The same
                        // formatted string is shown and sent as meeting_time.
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvTime.setText(mTime);
                    }
                });
                selectDialog.show();
                break;
            case R.id.add_meeting_ib_add:
                mSortType = null;
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    // mSortType is cleared here. When the people list arrives, a null sort type
                    // opens the multi-select popup.
                    loadData(API.MEETING_PEOPLE, false);
                } else {
                    showSelectMultiTypePopup();
                }
                break;
            case R.id.add_meeting_ll_record_clerk:
                mSortType = SortType.MEETING_RECORD;
                // The record clerk is chosen from the same people list as participants, so a
                // missing list is fetched the same way.
                if (mProjectMemberList == null) {
                    mNeedShowDialog = true;
                    loadData(API.MEETING_PEOPLE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_meeting_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mImagePathList directly, since the adapter is built on that list.
        String item = mImagePathList.get(position);
        // A path is treated as video only by its suffix.
        if (item.endsWith("mp4")) {
            Bundle extra = new Bundle();
            extra.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, extra);
        } else {
            PhotoView p = (PhotoView) (parent.getChildAt(position)).findViewById(R.id.item_select_photo_img);
            browsePhotos(p.getInfo(), item);
        }
    }

    private void checkBeforeSubmit() {
        // Only the host text is trimmed. The other fields are checked as typed.
        mName = mEtName.getText().toString();
        mPlace = mEtPlace.getText().toString();
        mExplain = mEtExplain.getText().toString();
        mExternal = mEtExternal.getText().toString();
        mHost = mTvHost.getText().toString().trim();

        // Checks run in this order and stop at the first failure with a toast. The explanation and
        // external participants are optional.
        if (TextUtils.isEmpty(mName)) {
            showToast("请输入会议名称");
        } else if (mSelectedType == null) {
            showToast("请选择会议类型");
        } else if (mTime == null) {
            showToast("请选择会议时间");
        } else if (TextUtils.isEmpty(mPlace)) {
            showToast("请输入会议地点");
        } else if (TextUtils.isEmpty(mHost)) {
            showToast("请输入会议主持人");
        } else if (mParticipantList.size() == 0) {
            showToast("请选择参会人员");
        } else if (mSelectedRecord == null) {
            showToast("请选择记录人员");
        } else {
            joinMember = new long[mParticipantList.size()];
            for (int i = 0; i < mParticipantList.size(); i++) {
                joinMember[i] = mParticipantList.get(i).getId();
            }
            showNewAlertDialog("确认保存并提交？", "取消", "确认",
                    new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            // Because the sentinel is present whenever there is room, a size above
                            // 1 means at least one real attachment. One photo gives [p,
                            // image_add_url], size 2, while no attachments gives size 1.
                            if (mImagePathList.size() > 1) {
                                // The result lists are reset so that a repeated submit does not
                                // carry addresses from an earlier attempt.
                                mPhotoAttachment = new ArrayList<>();
                                mVideoAttachment = new ArrayList<>();
                                List<String> paths = new ArrayList<>();
                                paths.addAll(mImagePathList);
                                // The sentinel is dropped from the copy only, so the grid list is
                                // unchanged.
                                if (paths.contains("image_add_url"))    paths.remove("image_add_url");
                                photoPaths = new ArrayList<>();
                                videoPaths = new ArrayList<>();
                                for (String path : paths) {
                                    if (path.endsWith(".mp4")) {
                                        videoPaths.add(path);
                                    } else {
                                        photoPaths.add(path);
                                    }
                                }
                                // Photos go first. Videos are uploaded afterwards from
                                // onFinishUpload, and a video-only set starts directly in the
                                // video phase.
                                if (photoPaths.size() > 0) {
                                    mIsUploadPhoto = true;
                                    compressPhoto(0, photoPaths);
                                } else if (videoPaths.size() > 0) {
                                    mIsUploadVideo = true;
                                    uploadFiles(videoPaths);
                                }
                            } else {
                                // With no attachments the meeting is sent straight away with empty
                                // attachment lists.
                                mPhotoAttachment = new ArrayList<>();
                                mVideoAttachment = new ArrayList<>();
                                loadData(API.ADD_MEETING, true);
                            }
                        }
                    });
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        // The caller must set mSortType first; it decides both the list shown and the preselected
        // item.
        switch (mSortType) {
            case MEETING_TYPE:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
                break;
            case MEETING_RECORD:
                dialog.setTypes(mProjectMemberList);
                dialog.setSelectedType(mSelectedRecord);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // mSortType still holds the value it had when the dialog opened, so the pick goes to the
        // matching field and label.
        switch (mSortType) {
            case MEETING_TYPE:
                mSelectedType = type;
                mTvType.setText(type.getName());
                break;
            case MEETING_RECORD:
                mSelectedRecord = type;
                mTvRecordClerk.setText(type.getName());
                break;
        }
    }

    private void showSelectMultiTypePopup() {
        SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
        dialog.setTitle(R.string.select_participant);
        dialog.setOnSelectMultiTypeListener(this);
        dialog.setTypes(mProjectMemberList);
        // Restores the previous ticks.
        dialog.setCheckedStatus(checked);
        dialog.show();
    }

    @Override
    public void onSelectMultiType(boolean[] checked) {
        // The list is rebuilt from scratch in member order. For example, checked {true, false,
        // true} yields members 0 and 2.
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
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: // captured photo
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO: // photos picked from gallery
                    addSelectPhoto(data);
                    break;
                case RequestCode.SSP_VIDEO: // captured video
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    private void addCapturePhoto() {
        // Pattern used for every add: remove the sentinel, append the new path, then re-append the
        // sentinel if fewer than 9 entries remain. With 8 real paths the new one makes 9, so the
        // add tile disappears.
        if (mImagePathList.contains("image_add_url"))
            mImagePathList.remove("image_add_url");
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
            mImagePathList.add("image_add_url");
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    private void addSelectPhoto(Intent data) {
        // Only results tagged with code 100 are accepted.
        if (data.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url"))
                mImagePathList.remove("image_add_url");
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Paths already listed are skipped. Once 9 entries are reached a toast appears and the
            // remaining paths are dropped.
            for (String path : paths) {
                if (!mImagePathList.contains(path)) {
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    } else {
                        mImagePathList.add(path);
                        hasUpdate = true;
                    }
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                mImagePathList.add("image_add_url");
            // The grid is refreshed only when at least one new path was added.
            if (hasUpdate) mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        // An .mp4 is compressed into a new file, while any other non-empty path is added
        // unchanged. An empty or null path is ignored.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The destination file in F.imagesFolder is named with a second-resolution timestamp.
            final String destPath = F.imagesFolder
                    + File.separator
                    + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                    + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url"))
                        mImagePathList.remove("image_add_url");
                    // The compressed copy is listed, not the captured original.
                    mImagePathList.add(destPath);
                    if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                        mImagePathList.add("image_add_url");
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                    mUploadProgressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The cast truncates, so 42.7 percent shows as 42.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            if (mImagePathList.contains("image_add_url"))
                mImagePathList.remove("image_add_url");
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
                mImagePathList.add("image_add_url");
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // Deleting always frees a slot, so the sentinel returns if it was missing.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
            mImagePathList.add("image_add_url");
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // Cap on list entries. Once it is reached the add tile is not shown, so up to 9 real
        // attachments fit.
        return 9;
    }

    // upload & add meeting needed
    private boolean mIsUploadPhoto = false;
    /**
     * Mark which phase of the upload chain is running. onFinishUpload reads them to decide the
     * next step.
     */
    private boolean mIsUploadVideo = false;
    /**
     * Filled at submit by splitting the attachment list on the .mp4 suffix.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Collected upload results, merged into one images parameter by initParams.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected void onFinishUpload() {
        // At the end of the photo phase, mAttachment is added to the photo results. Then either
        // the video upload starts or the meeting is sent.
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
                loadData(API.ADD_MEETING, true);
            }
            // Cleared so that the next finish is read as the end of the video phase.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            // At the end of the video phase, the results are stored and the meeting is sent.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.ADD_MEETING, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // These three parameters go with every request this screen makes.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_MEETING:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                // checkBeforeSubmit has already ensured that mSelectedRecord and mSelectedType are
                // non-null before ADD_MEETING is sent.
                param.addParam("record_by", mSelectedRecord.getId());
                param.addParam("meeting_type", mSelectedType.getId());
                param.addParam("name", mName);
                param.addParam("meeting_addr", mPlace);
                param.addParam("join_member", joinMember);
                param.addParam("meeting_time", mTime);
                param.addParam("compere", mHost);
                param.addParam("content", mExplain);
                if (!TextUtils.isEmpty(mExternal))
                    param.addParam("other_join_member", mExternal);
                // Photo addresses come first, followed by video addresses, in a single list.
                List<String> images = new ArrayList<>(mPhotoAttachment);
                images.addAll(mVideoAttachment);
                // The key is left out when the uploads produced no attachments.
                if (images.size() != 0)
                    param.addParam("images", images);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored for every API.
        if (response != null) {
            switch (api) {
                case MEETING_TYPE:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // The dialog opens only if the user asked for it and the type picker is
                        // still the active one. The flag is cleared so later reloads stay silent.
                        if (mNeedShowDialog && mSortType == SortType.MEETING_TYPE) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case MEETING_PEOPLE:
                    // This response is read as raw JSON. A resultCode of 1 means success, and any
                    // other value shows the server's "resultMessage" text. A failed MEETING_TYPE
                    // response, by contrast, is ignored silently.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getIntValue("resultCode") == 1) {
                        mProjectMemberList = JSON.parseArray(object.getString("body"), SelectType.class);
                        // A null sort type here means the participant button was tapped last, so
                        // the multi-select dialog opens.
                        if (mNeedShowDialog && mSortType != SortType.MEETING_TYPE) {
                            if (mSortType == SortType.MEETING_RECORD) {
                                showSelectTypeDialog();
                            } else {
                                showSelectMultiTypePopup();
                            }
                            mNeedShowDialog = false;
                        }
                    } else {
                        showToast(object.getString("resultMessage"));
                    }
                    break;
                case ADD_MEETING:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether or not the request succeeded.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // The event tells listeners a meeting was added, and the screen closes
                        // only on success.
                        EventBus.getDefault().post(new AddMeetingSuccessEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    /****************************** 浏览大图 ******************************/
    private Info infoTo;

    /**
     * The overlay container for the photo browser and its background, which fades out on close.
     */
    private View mParent, mBg;
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);

    /**
     * One PhotoView per browsed picture, rebuilt on each call.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * pics must be non-empty because the first view is animated from the thumbnail bounds.
     * onItemClick passes one path, so the pager has one page.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // The source is chosen by whether the path contains "http": a remote load, or a load
            // from local storage otherwise.
            if (pic.contains("http"))
                ImageLoaderUtil.display(pic, view);
            else
                ImageLoaderUtil.displayFromSDCard(pic, view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing fades the background and zooms the photo back to the thumbnail
                    // bounds, and only then hides the overlay.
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
        // The first page zooms in from the thumbnail rectangle saved in infoTo.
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
                // Views are built in advance, and the view itself serves as the page key, which is
                // why isViewFromObject compares identity.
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
        // While the overlay is shown, back closes it with the zoom-out animation. Only a later
        // back press finishes the screen.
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

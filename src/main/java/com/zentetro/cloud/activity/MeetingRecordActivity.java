/*
 * Lets a user fill in the meeting record for one meeting: a summary, up to nine meeting photos or
 * videos, up to nine sign-in photos or videos, and one voice recording. The screen loads any saved
 * record first and shows it in the two grids. Save or submit then splits each grid into entries
 * that are already remote URLs and local files. The local files go up one stage at a time: meeting
 * photos, meeting videos, sign-in photos, sign-in videos, then the recording. Each stage runs
 * through onFinishUpload, guided by the mIsUpload flags, and the last stage sends the record
 * through initParams.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.AddRecordSuccessEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MeetingRecordDetail;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultMeetingRecordDetail;
import com.zentetro.cloud.util.audio.MP3RecordManager;
import com.zentetro.cloud.view.PopupWindowFactory;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议记录
 */
public class MeetingRecordActivity extends UploadPhotoBaseActivity
        implements View.OnClickListener, MP3RecordManager.OnAudioStatusUpdateListener, StatusLayout.OnReloadListener,
        AdapterView.OnItemClickListener {

    /**
     * Switches between loading, content, load-failed and disconnected states; its load-content
     * flag decides whether a failed request shows the failure screen or only a toast.
     */
    private StatusLayout mStatusLayout;

    /**
     * Taken from the "meeting_id" extra and sent as "id" with every request; it stays 0 when the
     * intent carries no extras.
     */
    private long mMeetingId;

    // 会议记录内容
    private String mContent;

    /**
     * Stays null until the detail request succeeds; showNetworkConnection uses null to decide
     * whether the record still has to be fetched.
     */
    private MeetingRecordDetail mRecordDetail;
    /**
     * Position info of the tapped thumbnail, so the full-screen viewer can animate back into it
     * when it closes.
     */
    private Info infoTo;
    private NoScrollGridView mGvPhoto, mGvSign;
    private SelectPhotoAdapter mSelectPhotoAdapter, mSelectSignPhotoAdapter;
    /**
     * Entries the two grids show: remote URLs, local file paths, and at most one "image_add_url"
     * entry for the add button, which is kept last while the list is below getMaxPhotoNum.
     */
    private List<String> mImagePathList, mSignInPathList;
    private String[] mPhotoArray;
    // 签到签退照片/视频
    private String[] mSignInArray;

    // 录音存放地址
    private String mSoundRecordPath, mSoundRecordUrl;
    // 录音录入
    private TextView mBtnSoundRecord;
    /**
     * Popup holding the microphone level image and the elapsed time; it is shown only while the
     * record button is held down.
     */
    private PopupWindowFactory mPop;
    /**
     * Writes recordings into F.recordFolder and reports level and time through onUpdate and the
     * finished file through onStop.
     */
    private MP3RecordManager mAudioRecordUtils;
    private ImageView mImgRecord;
    private TextView mTvRecordTime;
    // 记录类型（1.保存 2.提交）
    private int mRecordType;

    /**
     * Meeting summary; its text is copied into mContent when the user saves or submits.
     */
    private EditText mEtContent;

    // 是否正在上传录音
    private boolean mIsUploadSoundRecord;

    // 会议记录图片与视频
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Local meeting videos still to upload, rebuilt on each confirmed save or submit; the upload
     * chain reads this field and the other path lists to pick its next stage.
     */
    private List<String> videoPaths = new ArrayList<>();
    // 上传后的地址
    private List<String> mPhotoAttachment, mVideoAttachment = new ArrayList<>();

    // 签到签退图片与视频
    private List<String> signInPhotoPaths = new ArrayList<>();
    /**
     * Local sign-in videos still to upload; they are uploaded after the sign-in photos and before
     * the recording.
     */
    private List<String> signInVideoPaths = new ArrayList<>();
    // 上传后的地址
    private List<String> mSignInAttachment, mSignInVideoAttachment = new ArrayList<>();
    // 是否正在上传签到签退
    private boolean mIsUploadSignIn;
    // 是否正在上传签到视频
    private boolean mIsUploadSignInVideo;
    // 是否正在上传图片
    private boolean mIsUploadPhoto;
    // 是否正在上传视频
    private boolean mIsUploadVideo;
    // 是否正在添加签到签退照片/视频
    private boolean isSign;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_meeting_record;
    }

    /**
     * Views must exist before setListener attaches to them; the detail request goes last so its
     * result can fill the grids that initView created.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.MEETING_RECORD_DETAIL, false);
    }

    /**
     * Without extras mMeetingId keeps its default of 0.
     */
    private void loadExtraData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mMeetingId = data.getLong("meeting_id");
        }
    }

    /**
     * Starts in the loading state because init requests the record detail right after this.
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.meeting_record_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mEtContent = (EditText) findViewById(R.id.meeting_record_et_content);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.meeting_record_gv_photo);
        mImagePathList = new ArrayList<>();
        // A new list holds only the placeholder, so the grid first shows just the add button.
        mImagePathList.add("image_add_url");// “添加”按钮占位
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mBtnSoundRecord = (TextView) findViewById(R.id.meeting_record_btn_sound_record);
        View view = View.inflate(this, R.layout.layout_microphone, null);
        mPop = new PopupWindowFactory(this, view);
        mImgRecord = (ImageView) view.findViewById(R.id.microphone_img_record);
        mTvRecordTime = (TextView) view.findViewById(R.id.microphone_tv_record_time);
        mAudioRecordUtils = new MP3RecordManager(F.recordFolder);

        mGvSign = (NoScrollGridView) findViewById(R.id.meeting_record_gv_sign);
        mSignInPathList = new ArrayList<>();
        mSignInPathList.add("image_add_url");// “添加”按钮占位
        mSelectSignPhotoAdapter = new SelectPhotoAdapter(this, mSignInPathList);
        mGvSign.setAdapter(mSelectSignPhotoAdapter);
        mGvSign.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts 15 dp to pixels for the gap between viewer pages; at density 2.0 this gives 30
        // px.
        int pagerMargin = (int) (15 * getResources().getDisplayMetrics().density);
        mPhotoPager.setPageMargin(pagerMargin);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // Fade durations for the viewer background; the out fade plays when the viewer closes.
        in.setDuration(500L);
        out.setDuration(500L);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    /**
     * Wires the text field, the action buttons, both grids and the hold-to-record button.
     */
    private void setListener() {
        mEtContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 先获取焦点
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false lets the EditText still handle the touch itself, so it gets
                // focus and the cursor after becoming focusable.
                return false;
            }
        });

        // Back, save and submit all go to onClick, which tells them apart by view id.
        int[] resIds = new int[] { R.id.ab_btn_back, R.id.meeting_record_ll_save, R.id.meeting_record_ll_submit };
        for (int viewId : resIds) {
            findViewById(viewId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);

        // The two grid listeners differ only in the list they edit and the isSign value they set;
        // isSign tells the later capture and pick results which grid to fill.
        mSelectPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

            @Override
            public void onAddPhoto() {
                isSign = false;
                showUploadMenuDialog();
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                // After a removal the list has room again, so the add button is appended if it is
                // missing; for example, deleting one of nine media leaves eight, and the
                // placeholder brings the list back to nine entries.
                mImagePathList.remove(position);
                // 此判断用于判断添加按钮是否需要添加在其后
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        });
        mSelectSignPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

            @Override
            public void onAddPhoto() {
                isSign = true;
                showUploadMenuDialog();
            }

            @Override
            public void onSelectPhotoDelete(int position) {
                mSignInPathList.remove(position);
                // 此判断用于判断添加按钮是否需要添加在其后
                if (mSignInPathList.size() < getMaxPhotoNum()
                        && !mSignInPathList.contains("image_add_url")) {
                    mSignInPathList.add("image_add_url");
                }
                mSelectSignPhotoAdapter.notifyDataSetChanged();
            }
        });
        // Level and time updates go to onUpdate and the finished file path goes to onStop.
        mAudioRecordUtils.setOnAudioStatusUpdateListener(this);
        mBtnSoundRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button records and releasing it stops; ACTION_CANCEL is treated like
                // ACTION_UP, so a touch taken over by a parent view still stops the recording and
                // hides the popup.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPop.showAtLocation(mEtContent, Gravity.CENTER, 0, 0);
                    mBtnSoundRecord.setText("松开保存");
                    mAudioRecordUtils.startRecord();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mAudioRecordUtils.stopRecord();
                    mPop.dismiss();
                    mBtnSoundRecord.setText("我要录音");
                    break;
                default:
                    break;
                }
                // Consuming the event, ACTION_DOWN included, is what makes the later ACTION_UP
                // arrive at this listener.
                return true;
            }
        });
        mGvPhoto.setOnItemClickListener(this);
        mGvSign.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden only when some view holds focus.
        if (getCurrentFocus() != null) {
            // 把键盘隐藏
            hideSoftInput();
        }
        switch (v.getId()) {
        case R.id.ab_btn_back:
            finish();
            break;

        case R.id.meeting_record_ll_save:
            // Save (1) and submit (2) share one path; the type decides how strict
            // checkBeforeSubmit is and is sent as "is_record".
            mRecordType = 1;
            checkBeforeSubmit();
            break;

        case R.id.meeting_record_ll_submit:
            mRecordType = 2;
            checkBeforeSubmit();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is looked up in the list of the grid that was tapped, by the same position.
        String uri = "";
        if (parent == mGvPhoto) {
            uri = mImagePathList.get(position);
        } else if (parent == mGvSign) {
            uri = mSignInPathList.get(position);
        }
        // 视频
        if (uri.endsWith("mp4")) {
            Bundle data = new Bundle();
            data.putString("video_url", uri);
            switchActivity(VideoPlayActivity.class, data);
        } else {// 图片
            PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(p.getInfo(), uri);
        }
    }

    /**
     * Saving skips the checks below; submitting requires text, meeting media and sign-in media
     * before the confirm dialog is shown.
     */
    private void checkBeforeSubmit() {
        mContent = mEtContent.getText().toString();
        if (mRecordType == 2) {// 提交
            if (TextUtils.isEmpty(mContent)) {
                showToast("请输入会议记录");
                return;
            }
            // The count includes the add-button placeholder, so three media plus the placeholder
            // give 4 and pass; two media plus the placeholder give 3 and fail.
            if (mImagePathList.size() < 4) {
                showToast("请上传至少三张会议照片");
                return;
            }
            // Likewise one sign-in item plus the placeholder gives 2, the minimum that passes.
            if (mSignInPathList.size() < 2) {
                showToast("请上传至少一张签到照片");
                return;
            }
        }

        // Nothing is changed or uploaded until the user confirms; the left button only closes the
        // dialog.
        showNewAlertDialog("确认" + (mRecordType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Entries containing "http" were uploaded before and go straight into the
                // attachment lists; everything else is a local file to upload.
                mPhotoAttachment = new ArrayList<String>();
                mVideoAttachment = new ArrayList<String>();
                List<String> photoAddCMemos = new ArrayList<String>();
                for (String media : mImagePathList) {
                    if (media.contains("http")) {
                        mPhotoAttachment.add(media);
                    } else {
                        photoAddCMemos.add(media);
                    }
                }

                // The placeholder is not a file, so it is taken out before local entries are split
                // into photos and videos by the ".mp4" suffix.
                if (photoAddCMemos.contains("image_add_url")) {
                    photoAddCMemos.remove("image_add_url");
                }

                photoPaths = new ArrayList<String>();
                videoPaths = new ArrayList<String>();
                for (String media : photoAddCMemos) {
                    if (media.endsWith(".mp4")) {
                        videoPaths.add(media);
                    } else {
                        photoPaths.add(media);
                    }
                }

                // The same partition is repeated for the sign-in grid into its own attachment and
                // path lists.
                mSignInAttachment = new ArrayList<String>();
                mSignInVideoAttachment = new ArrayList<String>();
                List<String> signInAddCMemos = new ArrayList<String>();
                for (String media : mSignInPathList) {
                    if (media.contains("http")) {
                        mSignInAttachment.add(media);
                    } else {
                        signInAddCMemos.add(media);
                    }
                }

                if (signInAddCMemos.contains("image_add_url")) {
                    signInAddCMemos.remove("image_add_url");
                }

                signInPhotoPaths = new ArrayList<String>();
                signInVideoPaths = new ArrayList<String>();
                for (String media : signInAddCMemos) {
                    if (media.endsWith(".mp4")) {
                        signInVideoPaths.add(media);
                    } else {
                        signInPhotoPaths.add(media);
                    }
                }

                // 无需上传文件
                if ((photoAddCMemos.size() == 0) && (signInAddCMemos.size() == 0)
                        && TextUtils.isEmpty(mSoundRecordPath) && !TextUtils.isEmpty(mSoundRecordUrl)) {
                    // Taken only when neither grid has a local file, no new recording waits for
                    // upload, and a recording URL already exists.
                    loadData(API.ADD_MEETING_RECORD, true);
                } else {
                    // 是否需要上传图片
                    if (photoAddCMemos.size() > 0) {
                        // Only the first stage with work is started here; the remaining stages
                        // follow in onFinishUpload in the same order, each flag telling it which
                        // list gets the returned URLs.
                        if (photoPaths.size() > 0) {
                            // 压缩并上传图片
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            // 上传视频
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    } else if (signInAddCMemos.size() > 0) {
                        if (signInPhotoPaths.size() > 0) {
                            // 压缩并上传图片
                            mIsUploadSignIn = true;
                            compressPhoto(0, signInPhotoPaths);
                        } else if (signInVideoPaths.size() > 0) {
                            // 上传视频
                            mIsUploadSignInVideo = true;
                            uploadFiles(signInVideoPaths);
                        }
                    } else if (!TextUtils.isEmpty(mSoundRecordPath)) {
                        // 上传录音
                        mIsUploadSoundRecord = true;
                        // The progress dialog is opened here for the recording only; the photo and
                        // video stages start without this call.
                        initUploadProgressDialog();
                        uploadFiles(mSoundRecordPath);
                    } else {
                        // Reached when nothing local needs uploading and no recording URL exists,
                        // so the record is sent without a recording.
                        loadData(API.ADD_MEETING_RECORD, true);
                    }
                }

            }
        });
    }

    // MP3RecordManager回调函数
    @Override
    public void onUpdate(double db, long time) {
        // Maps the level onto the drawable's level range: 0 dB gives 3000, 50 dB gives 6000 and
        // 100 dB gives 9000, so louder input selects a higher level.
        mImgRecord.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
        mTvRecordTime.setText(TimeUtil.long2String(time));
    }

    @Override
    public void onStop(String filePath) {
        // The new file replaces any earlier path, so only the last recording is uploaded on the
        // next save or submit.
        mSoundRecordPath = filePath;
        mTvRecordTime.setText(TimeUtil.long2String(0));
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 拍照
            case RequestCode.CAPTURE_PHOTO:
                addCapturePhoto();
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
     * The captured file path comes from mCapturePhotoPath; isSign, set when the add button was
     * tapped, picks the grid.
     */
    private void addCapturePhoto() {
        // 将“添加”位置的图片删除
        if (isSign) {
            if (mSignInPathList.contains("image_add_url")) {
                mSignInPathList.remove("image_add_url");
            }
            mSignInPathList.add(mCapturePhotoPath);
            // 此判断用于判断添加按钮是否需要添加在其后
            if (mSignInPathList.size() < getMaxPhotoNum()
                    && !mSignInPathList.contains("image_add_url")) {
                mSignInPathList.add("image_add_url");
            }
            mSelectSignPhotoAdapter.notifyDataSetChanged();
        } else {
            // 将“添加”位置的图片删除
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(mCapturePhotoPath);
            // 此判断用于判断添加按钮是否需要添加在其后
            if (mImagePathList.size() < getMaxPhotoNum()
                    && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only results whose "select_photo_code" equals 100 are handled; any other value leaves both
     * grids unchanged.
     */
    private void addSelectPhoto(Intent data) {
        int selectPhotoFlag = data.getIntExtra("select_photo_code", -1);
        if (selectPhotoFlag == 100) {
            if (isSign) {
                if (mSignInPathList.contains("image_add_url")) {
                    mSignInPathList.remove("image_add_url");
                }
                List<String> selectPhotoPathList = data.getStringArrayListExtra("select_photo_path");
                boolean hasUpdate = false;
                for (String path : selectPhotoPathList) {
                    // 判断所选图片是否已经在集合中
                    if (mSignInPathList.contains(path)) {
                        continue;
                    }
                    // The placeholder was removed above, so the cap counts media only; for
                    // example, with seven media and four new picks, two are added, the third finds
                    // nine entries and shows the toast, and no placeholder returns because the
                    // list is full.
                    if (mSignInPathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mSignInPathList.add(path);
                    hasUpdate = true;
                }
                // 此判断用于判断添加按钮是否需要添加在其后
                if (mSignInPathList.size() < getMaxPhotoNum()
                        && !mSignInPathList.contains("image_add_url")) {
                    mSignInPathList.add("image_add_url");
                }
                // The grid is refreshed only when a new path was added; duplicates already in the
                // list are skipped.
                if (hasUpdate) {
                    mSelectSignPhotoAdapter.notifyDataSetChanged();
                }
            } else {
                // 将“添加”位置的图片删除
                if (mImagePathList.contains("image_add_url")) {
                    mImagePathList.remove("image_add_url");
                }
                List<String> selectPhotoPathList = data.getStringArrayListExtra("select_photo_path");
                boolean hasUpdate = false;
                for (String path : selectPhotoPathList) {
                    // 判断所选图片是否已经在集合中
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
                // 此判断用于判断添加按钮是否需要添加在其后
                if (mImagePathList.size() < getMaxPhotoNum()
                        && !mImagePathList.contains("image_add_url")) {
                    mImagePathList.add("image_add_url");
                }
                if (hasUpdate) {
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * An .mp4 result is compressed into the images folder before it is added; any other non-empty
     * path is added as it is, and an empty path changes nothing.
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            // The name is stamped to the second, for example VID_20240101_093000.mp4, so two
            // captures in the same second share one destination path.
            final String destPath = F.imagesFolder + File.separator + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            // The compression listener opens the progress dialog on start, reports percent as
            // progress, and adds destPath to the grid chosen by isSign only on success; on failure
            // the dialog closes and nothing is added.
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {

                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (isSign) {
                        // 将“添加”位置的图片删除
                        if (mSignInPathList.contains("image_add_url")) {
                            mSignInPathList.remove("image_add_url");
                        }
                        mSignInPathList.add(destPath);
                        // 此判断用于判断添加按钮是否需要添加在其后
                        if (mSignInPathList.size() < getMaxPhotoNum()
                                && !mSignInPathList.contains("image_add_url")) {
                            mSignInPathList.add("image_add_url");
                        }
                        mSelectSignPhotoAdapter.notifyDataSetChanged();
                    } else {
                        // 将“添加”位置的图片删除
                        if (mImagePathList.contains("image_add_url")) {
                            mImagePathList.remove("image_add_url");
                        }
                        mImagePathList.add(destPath);
                        // 此判断用于判断添加按钮是否需要添加在其后
                        if (mImagePathList.size() < getMaxPhotoNum()
                                && !mImagePathList.contains("image_add_url")) {
                            mImagePathList.add("image_add_url");
                        }
                        mSelectPhotoAdapter.notifyDataSetChanged();
                    }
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
            if (!TextUtils.isEmpty(path)) {
                if (isSign) {
                    // 将“添加”位置的图片删除
                    if (mSignInPathList.contains("image_add_url")) {
                        mSignInPathList.remove("image_add_url");
                    }
                    mSignInPathList.add(path);
                    // 此判断用于判断添加按钮是否需要添加在其后
                    if (mSignInPathList.size() < getMaxPhotoNum()
                            && !mSignInPathList.contains("image_add_url")) {
                        mSignInPathList.add("image_add_url");
                    }
                    mSelectSignPhotoAdapter.notifyDataSetChanged();
                } else {
                    // 将“添加”位置的图片删除
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    mImagePathList.add(path);
                    // 此判断用于判断添加按钮是否需要添加在其后
                    if (mImagePathList.size() < getMaxPhotoNum()
                            && !mImagePathList.contains("image_add_url")) {
                        mImagePathList.add("image_add_url");
                    }
                    mSelectPhotoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The cap counts every list entry, the placeholder included, so the add button disappears once
     * nine media are present.
     */
    @Override
    protected int getMaxPhotoNum() {
        return 9;
    }

    /**
     * Each stage appends the URLs in mAttachment to the list its flag names, starts the next stage
     * that still has local files, and clears its own flag; the chain ends by sending
     * ADD_MEETING_RECORD.
     */
    @Override
    protected void onFinishUpload() {
        if (mIsUploadPhoto) {
            // An empty or null mAttachment adds nothing, but the chain still moves on to the next
            // stage.
            if (null != mAttachment && 0 != mAttachment.length)
                for (String str : mAttachment) {
                    mPhotoAttachment.add(str);
                }

            if ((null != videoPaths) && (videoPaths.size() > 0)) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else if (signInPhotoPaths.size() > 0) {
                mIsUploadSignIn = true;
                compressPhoto(0, signInPhotoPaths);
            } else if (signInVideoPaths.size() > 0) {
                mIsUploadSignInVideo = true;
                uploadFiles(signInVideoPaths);
            } else if (!TextUtils.isEmpty(mSoundRecordPath)) {
                // 上传文件
                mIsUploadSoundRecord = true;
                uploadFiles(mSoundRecordPath);
            } else {
                loadData(API.ADD_MEETING_RECORD, true);
            }
            // The current flag is cleared only after the next stage's flag is set; the else-if
            // order above then routes the next callback to that stage.
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (null != mAttachment && 0 != mAttachment.length)
                for (String str : mAttachment) {
                    mVideoAttachment.add(str);
                }

            if (signInPhotoPaths.size() > 0) {
                mIsUploadSignIn = true;
                compressPhoto(0, signInPhotoPaths);
            } else if (signInVideoPaths.size() > 0) {
                mIsUploadSignInVideo = true;
                uploadFiles(signInVideoPaths);
            } else if (!TextUtils.isEmpty(mSoundRecordPath)) {
                // 上传文件
                mIsUploadSoundRecord = true;
                uploadFiles(mSoundRecordPath);
            } else {
                loadData(API.ADD_MEETING_RECORD, true);
            }
            mIsUploadVideo = false;
        } else if (mIsUploadSignIn) {
            if (null != mAttachment && 0 != mAttachment.length)
                for (String str : mAttachment) {
                    mSignInAttachment.add(str);
                }

            // 上传签到视频
            if (signInVideoPaths.size() > 0) {
                mIsUploadSignInVideo = true;
                uploadFiles(signInVideoPaths);
            } else if (!TextUtils.isEmpty(mSoundRecordPath)) {
                // 上传文件
                mIsUploadSoundRecord = true;
                uploadFiles(mSoundRecordPath);
            } else {
                loadData(API.ADD_MEETING_RECORD, true);
            }
            mIsUploadSignIn = false;
        } else if (mIsUploadSignInVideo) {
            if (null != mAttachment && 0 != mAttachment.length)
                for (String str : mAttachment) {
                    mSignInVideoAttachment.add(str);
                }
            if (!TextUtils.isEmpty(mSoundRecordPath)) {
                // 上传文件
                mIsUploadSoundRecord = true;
                uploadFiles(mSoundRecordPath);
            } else {
                loadData(API.ADD_MEETING_RECORD, true);
            }
            mIsUploadSignInVideo = false;
        } else if (mIsUploadSoundRecord) {
            // The recording is the last stage, and its first returned URL becomes the recording
            // sent with the record.
            mSoundRecordUrl = mAttachment[0];
            loadData(API.ADD_MEETING_RECORD, true);
            mIsUploadSoundRecord = false;
            // Local recordings are deleted and the path cleared, so a later save does not upload
            // the same file again.
            mAudioRecordUtils.deleteAllRecords(F.recordFolder);
            mSoundRecordPath = null;
        }
    }

    /**
     * Every request carries the user id, auth token and meeting id; only ADD_MEETING_RECORD adds
     * the record fields.
     */
    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mMeetingId);
        switch (param.getApi()) {
        case ADD_MEETING_RECORD:
            param.addParam("is_record", mRecordType);
            // Longitude and latitude come from fields this class does not set itself.
            param.addParam("lng", mLongitude);
            param.addParam("lat", mLatitude);
            param.addParam("summary", mContent);

            // Sign-in video URLs are appended to the sign-in photo URLs, so "sign_in" carries both
            // kinds; the key is left out when the list is empty.
            mSignInAttachment.addAll(mSignInVideoAttachment);
            if (null != mSignInAttachment && 0 != mSignInAttachment.size()) {
                param.addParam("sign_in", mSignInAttachment);
            }

            // In the same way meeting video URLs are appended to the photo URLs, so "image"
            // carries all meeting media.
            mPhotoAttachment.addAll(mVideoAttachment);
            if (null != mPhotoAttachment && 0 != mPhotoAttachment.size()) {
                param.addParam("image", mPhotoAttachment);
            }
            if (!TextUtils.isEmpty(mSoundRecordUrl)) {
                param.addParam("sound_recording", mSoundRecordUrl);
            }
            break;
        }
    }

    /**
     * A null response means the request failed: during the first load it shows the failure screen,
     * and otherwise only an error toast.
     */
    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
            case ADD_MEETING_RECORD:
                // The server message is always shown; on success other screens are told through
                // EventBus and this one closes.
                Result result = fromJson(response, Result.class);
                showToast(result.getMsg());
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new AddRecordSuccessEvent());
                    finish();
                }
                break;
            case MEETING_RECORD_DETAIL:
                ResultMeetingRecordDetail resultMeetingRecordDetail = fromJson(response,
                        ResultMeetingRecordDetail.class);
                // Load-content is turned off after a successful detail load, so later failures
                // show a toast instead of replacing the form.
                if (resultMeetingRecordDetail.isSuccess()) {
                    mRecordDetail = resultMeetingRecordDetail.getBody();
                    if (mRecordDetail != null) {
                        setContent();
                    }
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            }
        }
    }

    /**
     * Replaces both grids with the server's attachment URLs, keeps the saved recording URL, and
     * adds a placeholder to any list with fewer than nine entries.
     */
    private void setContent() {
        mEtContent.setText(mRecordDetail.getSummary());
        mImagePathList.clear();
        Attachment[] images = mRecordDetail.getImage();
        if (images != null) {
            for (Attachment item : images) {
                mImagePathList.add(item.getImg());
            }
        }
        // A saved record with nine images gets no add button, and an empty one gets only the add
        // button.
        if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
            mImagePathList.add("image_add_url");// “添加”按钮占位
        }
        mSelectPhotoAdapter.notifyDataSetChanged();

        // A saved recording URL is kept so a save without new media can still send it back as
        // "sound_recording".
        mSoundRecordUrl = mRecordDetail.getSoundRecording();

        mSignInPathList.clear();
        Attachment[] signIns = mRecordDetail.getSignIn();
        if (signIns != null) {
            for (Attachment item : signIns) {
                mSignInPathList.add(item.getImg());
            }
        }
        if (mSignInPathList.size() < getMaxPhotoNum() || mSignInPathList.size() == 0) {
            mSignInPathList.add("image_add_url");// “添加”按钮占位
        }
        mSelectSignPhotoAdapter.notifyDataSetChanged();

    }

    @Override
    protected void showNetworkConnection(boolean isNetworkConnected) {
        // Until the record has loaded, setting load content first makes a failure of this reload
        // show the failure screen. A loaded record is not reloaded over the user's edits.
        mStatusLayout.setLoadContent(mRecordDetail == null);
        mStatusLayout.updateStatus(isNetworkConnected ? (mRecordDetail == null ? LayoutStatus.LOADING : LayoutStatus.SUCCESS)
                : LayoutStatus.NETWORK_DISCONNECT);
        if (isNetworkConnected && mRecordDetail == null) {
            loadData(API.MEETING_RECORD_DETAIL, false);
        }
    }

    /**
     * Setting load content first makes a failure of this retry show the failure screen again.
     */
    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.MEETING_RECORD_DETAIL, false);
    }

    /**
     * Viewer state: mParent is the full-screen overlay, mBg its background, and viewContainer the
     * pages of the current session.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    private View mParent, mBg;
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;

    /**
     * Builds one PhotoView per picture, loading URLs containing "http" from the network and other
     * entries from local storage; tapping any page fades the background and animates back to
     * infoTo before hiding the overlay.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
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
        // The first page grows out of the tapped thumbnail; it is called with one uri, so the
        // first page is the only one.
        viewContainer.get(0).animaFrom(infoTo);
        // The adapter hands out the prebuilt views by position and removes them on destroy, so
        // pages are never rebuilt.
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

        // The overlay becomes visible only after the pager and indicator are set up.
        mParent.setVisibility(View.VISIBLE);
    }

    /**
     * While the viewer is open, Back closes it with the same animation as a tap on a page;
     * otherwise it leaves the screen without saving.
     */
    @Override
    public void onBackPressed() {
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

/*
 * Collects a project brief (name, type, place, time, summary and content) plus photos and videos
 * in a grid capped by getMaxPhotoNum, uploads the media, then posts the brief and closes. Media
 * paths live in mImagePathList together with the marker entry "image_add_url", which is kept last
 * while the list is below the limit, and the grid adapter is built on that same list. Submitting
 * runs a chain: photos are compressed and uploaded first, then onFinishUpload starts the video
 * upload or the final ADD_ACTIVITY request, and two boolean flags tell it which stage just ended.
 * disposeResult handles both the type list fetched at start-up and the submit response. Tapping a
 * photo opens a full-screen pager overlay that animates from and back to the tapped thumbnail.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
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
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.DateTimeSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectBriefRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加工程简报
 */
public class AddProjectBriefActivity extends UploadPhotoBaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener,
        AdapterView.OnItemClickListener {
    /**
     * Name, place, summary and content are copied out of these views only in checkBeforeSubmit;
     * the time view is filled from the date dialog instead.
     */
    private EditText mEtName;
    private TextView mTvType;
    private EditText mEtPlace;
    private TextView mTvTime;
    private EditText mEtSummary;
    private EditText mEtBrief;
    private NoScrollGridView mGvPhoto;

    /**
     * Null until a successful ACTIVITY_TYPE response arrives; the type row uses null to decide
     * whether to fetch again rather than open the dialog.
     */
    private List<SelectType> mTypeList;
    /**
     * Grid data: real photo or video paths, plus the marker "image_add_url" at the end whenever
     * fewer than getMaxPhotoNum entries are real, so an empty form has size one.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;

    /**
     * Set only through onSelectType; checkBeforeSubmit blocks submission while it is null, which
     * is what lets initParams call getId on it.
     */
    private SelectType mSelectedType;
    private String mName, mPlace, mTime, mSummary, mBrief;

    /**
     * Set when the type row is tapped before the list has loaded, so disposeResult opens the
     * dialog once the list arrives and then clears it.
     */
    private boolean mNeedShowDialog;


    AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Fades the viewer background out when the viewer closes, either by tapping a page or by
     * pressing back.
     */
    AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Pages of the full-screen viewer, rebuilt on every browsePhotos call; the pager adapter hands
     * out these same instances by position.
     */
    private ArrayList<PhotoView> viewContainter = new ArrayList<>();
    /**
     * Filled at submit time by splitting the chosen paths on the .mp4 suffix; videoPaths is read
     * again in onFinishUpload to start the second stage.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    private Info infoTo;
    private View mParent;
    private View mBg;
    /**
     * Stage flags for the upload chain: onFinishUpload checks the photo flag first, so while both
     * are set the photo stage is handled, and each flag is cleared after its stage.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Server paths returned by this submit's photo and video uploads; both are reset when the user
     * confirms, and initParams merges the video list into the photo list.
     */
    private List<String> mPhotoAttachment=new ArrayList<>();
    private List<String> mVideoAttachment=new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_project_brief;
    }

    @Override
    protected void init() {
        // Views must be bound before setListener attaches to them; the type list is fetched right
        // away so the type dialog can usually open without waiting.
        initView();

        setListener();

        loadData(API.ACTIVITY_TYPE, false);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.add_project_brief_et_name);
        mTvType = (TextView) findViewById(R.id.add_project_brief_tv_type);
        mEtPlace = (EditText) findViewById(R.id.add_project_brief_et_place);
        mTvTime = (TextView) findViewById(R.id.add_project_brief_tv_time);
        mEtSummary = (EditText) findViewById(R.id.add_project_brief_et_summary);
        mEtBrief = (EditText) findViewById(R.id.add_project_brief_et_brief);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_project_brief_gv_photo);

        mImagePathList = new ArrayList<>();
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);


        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Gap between viewer pages is 15 dp in pixels, e.g. 30 px at a density of 2.0; the int
        // cast drops any fraction.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Each text field is made focusable on touch; returning false leaves the touch to the
        // EditText's own handling, so the cursor and keyboard still appear.
        mEtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtPlace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        mEtSummary.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mEtBrief.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // One shared click handler serves the back button, the type and time rows and submit;
        // onClick dispatches on the view id.
        int[] resIds = {
                R.id.ab_btn_back, R.id.add_project_brief_ll_type,
                R.id.add_project_brief_ll_time, R.id.add_project_brief_btn_submit
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Adapter callbacks cover adding and deleting entries, while taps on grid cells go to
        // onItemClick for preview.
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard whenever a view holds focus, before any action runs, so a dialog
        // opened below appears without it.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_project_brief_btn_submit:
                checkBeforeSubmit();
                break;
            case R.id.add_project_brief_ll_type:
                // Type list not loaded yet, for example the start-up request is pending or failed:
                // request it again and let disposeResult open the dialog.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.ACTIVITY_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.add_project_brief_ll_time:
                // Dialog opens at the current date and time; the pick is stored as formatted text,
                // which is both shown and sent as briefing_time.
                new DateTimeSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
                        mTvTime.setText(mTime);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cells ending in mp4 open the player with the path; any other cell opens the in-page
        // viewer animated from that cell's PhotoView.
        String item = mImagePathList.get(position);
        if (item.endsWith("mp4")) {
            Bundle bundle = new Bundle();
            bundle.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, bundle);
        } else {
            PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(p.getInfo(), item);
        }
    }

    /**
     * Fields are checked in on-screen order and only the first missing one is reported; mTime is
     * checked for null because only the date dialog sets it.
     */
    private void checkBeforeSubmit() {
        mName = mEtName.getText().toString();
        mPlace = mEtPlace.getText().toString();
        mSummary = mEtSummary.getText().toString();
        mBrief = mEtBrief.getText().toString();
        if (TextUtils.isEmpty(mName)) {
            showToast("请输入简报名称");
        } else if (mSelectedType == null) {
            showToast("请选择简报类型");
        } else if (TextUtils.isEmpty(mPlace)) {
            showToast("请输入简报地点");
        } else if (mTime == null) {
            showToast("请选择简报时间");
        } else if (TextUtils.isEmpty(mSummary)) {
            showToast("请输入过程纪要");
        } else if (TextUtils.isEmpty(mBrief)) {
            showToast("请输入项目简报");
        } else {
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // More than one entry means at least one real path, since an empty form holds
                    // only the marker; a full grid of nine real paths with no marker also passes.
                    if (mImagePathList.size() > 1) {
                        mPhotoAttachment=new ArrayList<>();
                        mVideoAttachment=new ArrayList<>();
                        List<String> paths = new ArrayList<>();
                        paths.addAll(mImagePathList);
                        // The marker is dropped so it is neither uploaded nor sorted into the
                        // photo list.
                        if (paths.contains("image_add_url")) {
                            paths.remove("image_add_url");
                        }
                        photoPaths = new ArrayList<>();
                        videoPaths = new ArrayList<>();
                        for (String path : paths) {
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            } else {
                                photoPaths.add(path);
                            }
                        }
                        // Photos go first, starting at index 0, and videos follow from
                        // onFinishUpload; with no photos the video upload starts directly.
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    } else {
                        // No media: the attachment lists are reset so nothing from an earlier
                        // attempt is sent, and the brief is posted straight away.
                        mPhotoAttachment=new ArrayList<>();
                        mVideoAttachment=new ArrayList<>();
                        loadData(API.ADD_ACTIVITY, true);
                    }
                }
            });
        }
    }

    private void showSelectTypeDialog() {
        // The current choice is passed in so the dialog can mark it; the new choice comes back
        // through onSelectType.
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mTypeList);
        dialog.setSelectedType(mSelectedType);
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        mSelectedType = type;
        mTvType.setText(type.getName());
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; the request code picks whether a camera photo, gallery
        // picks or a recorded video is added.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO:// 相机拍摄
                    addCapturePhoto();

                    break;
                case RequestCode.SELECT_PHOTO:// 从相册选择
                    addSelectPhoto(data);
                    break;

                case RequestCode.SSP_VIDEO:// 摄像
                    addCaptureVideo(data);
                    break;
            }
        }
    }

    private void addCapturePhoto() {
        // The marker is removed before appending so the new path lands ahead of it, and is
        // re-added only while under the limit. Example with a limit of 9: eight paths plus the
        // marker, remove gives 8, add gives 9, and 9 is not below 9, so the add tile disappears.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);

        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }

        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    private void addSelectPhoto(Intent data) {
        // Only a picker result code of 100 is handled; any other value, including the -1 default,
        // leaves the grid unchanged.
        int resultCode = data.getIntExtra("select_photo_code", -1);
        if (resultCode == 100) {

            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }

            List<String> selectPhotoList = data.getStringArrayListExtra("select_photo_path");

            boolean isUpdate = false;
            // Paths already in the grid are skipped, and once nine real entries exist the loop
            // stops with a toast. Example: seven held and three new picks add two, then the third
            // hits the limit.
            for (String s : selectPhotoList) {
                if (mImagePathList.contains(s)) {
                    continue;
                }
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                    break;
                }
                mImagePathList.add(s);
                isUpdate = true;
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // Refresh only when something was added; otherwise the marker was removed and re-added
            // at the end, so the list is as before.
            if (isUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        // Recorded .mp4 files are recompressed into a new time-stamped file, and only that copy
        // enters the grid, once compression succeeds; other non-empty paths are added unchanged.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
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
                    // On failure the progress dialog closes and nothing is added, so the recording
                    // does not appear in the grid.
                    mUploadProgressDialog.dismiss();

                }

                @Override
                public void onProgress(float percent) {
                    // Percent is truncated to an int for the progress dialog, e.g. 42.7 becomes
                    // 42.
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
        // Removing one entry from a full grid of nine leaves eight, so the marker returns and the
        // add tile shows again.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The limit counts every entry in the grid, photos and videos together.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // Handles the end of whichever stage is flagged: after photos, their returned paths are
        // kept and the videos go next if any were chosen, else the brief is posted; after videos,
        // their paths are kept and the brief is posted.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s:mAttachment){
                    mPhotoAttachment.add(s);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_ACTIVITY, true);
            }
            // The photo flag is cleared after the video flag may have been set, so the next call
            // is routed to the video branch.
            mIsUploadPhoto=false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s:mAttachment){
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.ADD_ACTIVITY, true);
            mIsUploadVideo= false;
        }
    }


    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_ACTIVITY:
                // mSelectedType and mTime are non-null here because this request is only made
                // after checkBeforeSubmit passes.
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("record_by", F.mUser.getId());
                param.addParam("type", mSelectedType.getId());
                param.addParam("name", mName);
                param.addParam("place", mPlace);
                param.addParam("briefing_time", mTime);
                param.addParam("summary", mSummary);
                param.addParam("briefing_content", mBrief);
                // Video paths are appended after the photo paths, so one images list carries both
                // kinds.
                mPhotoAttachment.addAll(mVideoAttachment);
                // Attachments are sent only when the uploads of this submit returned paths.
                if (!mPhotoAttachment.isEmpty()) {
                    param.addParam("images", mPhotoAttachment);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String data) {
        // A null response is ignored, leaving the form open so it can be submitted again.
        if (data != null) {
            switch (api) {
                case ADD_ACTIVITY:
                    Result result = fromJson(data, Result.class);
                    // The server message is shown whatever the outcome; on success a refresh event
                    // is posted on the event bus and the screen closes.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ProjectBriefRefreshEvent());
                        finish();
                    }
                    break;
                case ACTIVITY_TYPE:
                    ResultSelectType resultSelectType = fromJson(data, ResultSelectType.class);
                    // On a failed type response mTypeList stays null, so the next tap on the type
                    // row requests it again.
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the viewer with one page per given path; onItemClick passes a single path, so the
     * pager holds one page. The tapped thumbnail's Info is kept so closing animates back to it.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainter.clear();
        for (int i = 0; i < pics.length; i++) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // Paths containing http load over the network, all others from local storage.
            if (pics[i].contains("http")) {
                ImageLoaderUtil.display(pics[i], view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pics[i], view);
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

            viewContainter.add(view);
        }
        // The first page animates out of the thumbnail's position as the viewer appears.
        viewContainter.get(0).animaFrom(infoTo);


        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Page objects are the views themselves, so an identity check is enough.
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        mPhotoPager.setAdapter(pagerAdapter);

        mPhotoPager.setCurrentItem(0);

        mIndicator.setViewPager(mPhotoPager);

        // The overlay becomes visible only after the pager and indicator are set up.
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer is showing, back closes it with the return animation instead of
        // leaving; page 0 is animated, which is the only page when opened from the grid.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainter.get(0).animaTo(infoTo, new Runnable() {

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

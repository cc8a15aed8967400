/*
 * Lets a user compose an approval request (a name, an approval type picked from a server-loaded
 * list, content text, and up to nine attached photos or videos shown in a grid) and submit it. The
 * grid's backing list, mImagePathList, holds local file paths followed by an "image_add_url"
 * marker entry, which stays only while fewer than nine entries are present. On submit, photos are
 * handled first and videos second, each batch going through the base class's upload methods. The
 * mIsUploadPhoto and mIsUploadVideo flags tell onFinishUpload which phase it is ending, and the
 * gathered identifiers are sent with the ADD_APPROVAL request. Tapping a grid photo opens a
 * full-screen pager that animates out of the tapped thumbnail and back into it.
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
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.ApprovalRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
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
 * The activity is its own listener for button clicks, grid taps, photo add and delete events from
 * the adapter, and type selection from the dialog, so all of these callbacks share the fields
 * below.
 */
public class AddApprovalActivity extends UploadPhotoBaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, AdapterView.OnItemClickListener {
    private EditText mEtName;
    private TextView mTvType;
    private EditText mEtContent;
    private NoScrollGridView mGvPhoto;
    /**
     * Backs the grid adapter in display order, with "image_add_url" as the last entry while there
     * is room, so its size counts the marker too; three photos give a size of 4.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private List<SelectType> mTypeList;
    private SortType mSortType;

    private SelectType mSelectedType;
    /**
     * Set when the type row is tapped before the type list has arrived, so that disposeResult
     * opens the dialog once the list loads and then clears the flag.
     */
    private boolean mNeedShowDialog;

    private String mName;
    private String mContent;
    private List<SelectType> mExaminerList;
    private SelectType mSelectedExaminer;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    AlphaAnimation in = new AlphaAnimation(0f, 1f);
    /**
     * Fade used on mBg when the full-screen viewer closes; initView sets both fades to 500 ms.
     */
    AlphaAnimation out = new AlphaAnimation(1f, 0f);
    private View mParent;
    private View mBg;
    /**
     * Thumbnail geometry captured by browsePhotos, used as the target when a full-screen PhotoView
     * animates back to the grid.
     */
    private Info infoTo;
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Phase flags for submission: at most one is true at a time, and onFinishUpload checks the
     * photo flag first.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Identifiers collected from mAttachment after each upload phase; initParams merges the two
     * into the "files" parameter.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_approval;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // The company and type lists are both requested at start-up. The type list can still be
        // missing when the user first taps the type row, which onClick handles by requesting it
        // again.
        loadData(API.PROJECT_COMPANY, false);
        loadData(API.APPROVAL_TYPE, false);
    }

    private void initView() {
        mEtName = (EditText) findViewById(R.id.add_approval_et_name);
        mTvType = (TextView) findViewById(R.id.add_approval_tv_type);
        mEtContent = (EditText) findViewById(R.id.add_approval_et_content);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.add_approval_gv_photo);
        mImagePathList = new ArrayList<>();
        // Seeds the grid with only the marker, so an empty form shows a single add tile.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        //view pager页面之间相隔15dp
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Each text field is made focusable on touch. Returning false leaves the event to the
        // EditText's own handling, so the tap still places the cursor as usual.
        mEtName.setOnTouchListener(new View.OnTouchListener() {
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
        int[] resIds = {R.id.ab_btn_back, R.id.add_approval_ll_type, R.id.add_approval_btn_apply};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden only when some view holds focus, before any button action
        // runs.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_approval_btn_apply:
                checkBeforeApply();
                break;
            case R.id.add_approval_ll_type:
                mSortType = SortType.APPROVAL_TYPE;
                // With no type list yet, the dialog is deferred until disposeResult receives the
                // list, rather than opening empty.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.APPROVAL_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = mImagePathList.get(position);
        // Entries ending in mp4 open the video player with the path under "video_url". Any other
        // entry is treated as an image and shown in the in-page pager, starting from the tapped
        // cell's PhotoView position info.
        if (item.endsWith("mp4")) {
            Bundle extra = new Bundle();
            extra.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, extra);
        } else {
            PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(p.getInfo(), item);
        }
    }

    private void checkBeforeApply() {
        mName = mEtName.getText().toString();
        mContent = mEtContent.getText().toString();
        // Checks run in a fixed order (name, then type, then content), and only the first failing
        // check shows a toast.
        if (TextUtils.isEmpty(mName)) {
            showToast("请输入名称");
        } else if (mSelectedType == null) {
            showToast("请选择类型");
        } else if (TextUtils.isEmpty(mContent)) {
            showToast("请输入申报内容");
        } else {
            showNewAlertDialog("确认申请并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    //有附件，先上传附件，没有，直接提交申请
                    if (mImagePathList.size() > 1) {//判断图片数量
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        // The list is copied and then stripped of the marker, so only real paths
                        // are split; [a.jpg, b.mp4, image_add_url] gives photoPaths [a.jpg] and
                        // videoPaths [b.mp4].
                        List<String> paths = new ArrayList<>();
                        paths.addAll(mImagePathList);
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
                        // Photos go first, and videos are started later from onFinishUpload once
                        // the photo phase ends. Videos upload straight away only when there are no
                        // photos.
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    } else {
                        // Both attachment lists are reset, so identifiers from an earlier attempt
                        // are not sent again.
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        loadData(API.ADD_APPROVAL, true);
                    }
                }
            });
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        switch (mSortType) {
            case APPROVAL_TYPE:
                dialog.setTypes(mTypeList);
                dialog.setSelectedType(mSelectedType);
                break;
        }
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        switch (mSortType) {
            case APPROVAL_TYPE:
                // Only a different id replaces the selection, so re-picking the current type
                // leaves the label as it is.
                if (mSelectedType == null || mSelectedType.getId() != type.getId()) {
                    mSelectedType = type;
                    mTvType.setText(type.getName());
                }
                break;
        }
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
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

    //    添加拍照的图片
    private void addCapturePhoto() {
        // Remove the marker, append the new file, and put the marker back only if room remains;
        // with eight files and the marker, adding one gives nine files and no marker.
        if (mImagePathList.contains(("image_add_url"))) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    //    添加相册选择的图片
    private void addSelectPhoto(Intent intent) {
        // Only result code 100 from the picker is acted on; any other code leaves the list
        // untouched.
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            if (mImagePathList.contains(("image_add_url"))) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                if (!mImagePathList.contains(path)) {
                    // Paths already in the list are skipped, so a re-picked photo is not
                    // duplicated. Adding stops with a toast once the list reaches nine entries,
                    // and the marker does not count here because it was removed above.
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    } else {
                        mImagePathList.add(path);
                        hasUpdate = true;
                    }
                }
            }
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // When nothing was added, the marker was removed and re-added at the same end
            // position, so skipping the refresh leaves the grid consistent.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");//地址

        // .mp4 recordings are compressed into a new file under F.imagesFolder, named VID_ followed
        // by a yyyyMMdd_HHmmss timestamp, and that compressed copy joins the grid instead of the
        // recorded file.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // The progress dialog is created in onStart, so both onSuccess and onFail
                    // dismiss the same instance.
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains(("image_add_url"))) {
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
                    // Fractional percentages are truncated toward zero; 42.9 shows as 42.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            if (mImagePathList.contains(("image_add_url"))) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(path);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    //    删除图片
    @Override
    public void onSelectPhotoDelete(int position) {
        // Removing a file frees a slot, so the marker returns if it was absent; nine files become
        // eight files plus the marker.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The limit applies to the whole list, marker included, which is why the marker is dropped
        // once nine files are present.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // In the photo phase, the returned identifiers are kept, and then either the video upload
        // starts or the request is sent. The flag is cleared after uploadFiles starts the videos,
        // so the next call lands in the video branch.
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
                loadData(API.ADD_APPROVAL, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            // In the video phase, its identifiers are kept and the request is sent straight away.
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.ADD_APPROVAL, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user's id, token and the selected project; ADD_APPROVAL adds
        // the form fields on top of these.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case ADD_APPROVAL:
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("name", mName);
                param.addParam("type", mSelectedType.getId());
                param.addParam("content", mContent);
                param.addParam("company_id", Config.companyId);
                // Video identifiers are appended after the photo ones, so "files" carries both in
                // a single list. The key is left out entirely when there are no attachments.
                mPhotoAttachment.addAll(mVideoAttachment);
                if (!mPhotoAttachment.isEmpty()) {
                    param.addParam("files", mPhotoAttachment);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String json) {
        if (json != null) {
            switch (api) {
                case ADD_APPROVAL:
                    // The server's message is shown as a toast whether or not the request
                    // succeeds. Only on success is a refresh event posted and the screen closed.
                    Result result = fromJson(json, Result.class);
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ApprovalRefreshEvent());
                        finish();
                    }
                    break;
                case APPROVAL_TYPE:
                    ResultSelectType resultSelectType = fromJson(json, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // Opens the dialog that a tap on the type row deferred while the list was
                        // still loading.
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
     * Builds one PhotoView per path for the pager. onItemClick passes a single path, so the viewer
     * then has one page.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // Paths containing "http" are loaded remotely, and all others are loaded from local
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
                    // Tapping a full-screen image fades the background and animates the view back
                    // to the thumbnail's position. The whole viewer is hidden only once that
                    // animation finishes.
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
        // Only the first page animates out of the thumbnail geometry, because that page is the one
        // shown when the viewer opens.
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

        // The viewer becomes visible only after the pager and indicator are wired up.
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer is shown, Back closes it with the same reverse animation as tapping the
        // image; otherwise Back closes the activity.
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

/*
 * Collects a question, a description, an optional type and up to nine photo or video attachments,
 * then submits them as an ADD_QUESTION request. mImagePathList holds the chosen paths plus an
 * "image_add_url" sentinel, appended at the end while the list is below getMaxPhotoNum(). On
 * submit the attachments are split into photos and videos. Photos go through compressPhoto and
 * videos through uploadFiles, and onFinishUpload moves from the photo phase to the video phase and
 * then to loadData, using mIsUploadPhoto and mIsUploadVideo to tell which phase ended. Tapping a
 * grid item plays a video or opens a zoomable pager overlay that animates out of the tapped
 * thumbnail.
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
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.QuestionRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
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

public class AskQuestionActivity extends UploadPhotoBaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener, OnSelectTypeListener, AdapterView.OnItemClickListener {

    private TextView mTvType;

    private EditText mEtQuestion;
    private EditText mEtDesc;

    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private List<String> mImagePathList;

    private List<SelectType> mTypeList;
    private SelectType mSelectedType;
    private String mQuestion;
    private String mDesc;

    private View mParent;
    private View mBg;
    /**
     * Fade-in and fade-out for the overlay background; initView sets both to 500 ms.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * PhotoView pages built by browsePhotos; onBackPressed animates the one at index 0 back to its
     * thumbnail.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    /**
     * Position info of the tapped thumbnail, used as the start point when opening the overlay and
     * the end point when closing it.
     */
    private Info infoTo;
    /**
     * Set when the type row is tapped before the types have loaded, so disposeResult opens the
     * dialog once they arrive and then clears it.
     */
    private boolean mNeedShowDialog;

    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * Filled on each submit; onFinishUpload still reads videoPaths after the photo phase to decide
     * whether a video phase follows.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Phase flags: set before an upload starts and cleared in onFinishUpload once that phase's
     * results are collected.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * Upload results per phase, recreated on every submit so a retry does not carry over earlier
     * results.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_ask_question;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.QUESTION_TYPE, false);
    }

    private void initView() {
        mTvType = (TextView) findViewById(R.id.ask_question_tv_type);
        mEtQuestion = (EditText) findViewById(R.id.ask_question_et_question);
        mEtDesc = (EditText) findViewById(R.id.ask_question_et_desc);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.ask_question_gv_photo);
        mImagePathList = new ArrayList<>();
        // The list starts with only the sentinel, so a size of 1 means no attachments;
        // checkBeforeSubmit relies on this.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // A 15 dp page gap converted to pixels, e.g. 30 px at density 2.0.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        in.setDuration(500);
        out.setDuration(500);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        mEtQuestion.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focusability is granted on the first touch; returning false still lets the
                // EditText handle the touch itself.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }

        });
        mEtDesc.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }

        });
        int[] resIds = new int[] {
                R.id.ab_btn_back,
                R.id.ask_question_ll_type,
                R.id.ask_question_btn_submit
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        mGvPhoto.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden only when some view holds focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.ask_question_ll_type:
                // Types have not arrived yet: request them again and let disposeResult open the
                // dialog.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.QUESTION_TYPE, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
            case R.id.ask_question_btn_submit:
                checkBeforeSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = mImagePathList.get(position);
        // Paths ending in "mp4" open the player; any other path opens the photo overlay.
        if (item.endsWith("mp4")) {
            Bundle bundle = new Bundle();
            bundle.putString("video_url", item);
            switchActivity(VideoPlayActivity.class, bundle);
        } else {
            // The thumbnail's PhotoView info becomes the start point of the overlay's opening
            // animation.
            PhotoView photoView = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            browsePhotos(photoView.getInfo(), item);
        }
    }

    private void checkBeforeSubmit() {
        mQuestion = mEtQuestion.getText().toString();
        mDesc = mEtDesc.getText().toString();
        // Both text fields are required; an empty one shows a toast and stops the submit.
        if (TextUtils.isEmpty(mQuestion)) {
            showToast("请输入您的问题");
            return;
        }
        if (TextUtils.isEmpty(mDesc)) {
            showToast("请输入您的问题描述");
            return;
        }
        // More than one entry means at least one real attachment. For example, [a.jpg, b.mp4,
        // sentinel] gives photoPaths [a.jpg] and videoPaths [b.mp4].
        if (mImagePathList.size() > 1) {
            mPhotoAttachment = new ArrayList<>();
            mVideoAttachment = new ArrayList<>();
            List<String> uploadFiles = new ArrayList<>();
            uploadFiles.addAll(mImagePathList);
            if (uploadFiles.contains("image_add_url")) {
                uploadFiles.remove("image_add_url");
            }
            photoPaths = new ArrayList<>();
            videoPaths = new ArrayList<>();
            for (String path : uploadFiles) {
                if (path.endsWith(".mp4")) {
                    videoPaths.add(path);
                } else {
                    photoPaths.add(path);
                }
            }
            // Photos go first when there are any; the videos then wait until onFinishUpload ends
            // the photo phase.
            if (photoPaths.size() > 0) {
                mIsUploadPhoto = true;
                compressPhoto(0, photoPaths);
            } else if (videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            }
        } else {
            // No attachments, so the question is submitted straight away with empty attachment
            // lists.
            mPhotoAttachment = new ArrayList<>();
            mVideoAttachment = new ArrayList<>();
            loadData(API.ADD_QUESTION, true);
        }
    }

    private void showSelectTypeDialog() {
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
                default:
                    break;
            }
        }
    }

    private void addCapturePhoto() {
        // The sentinel is removed, the path appended, and the sentinel re-added only while under
        // the limit. For example, 8 paths plus the sentinel become 9 paths and no sentinel.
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
        // Only the extra value 100 is handled; any other value leaves the list unchanged.
        int requestCode = data.getIntExtra("select_photo_code", -1);
        if (requestCode == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }

            List<String> selectedPhotoUrl = data.getStringArrayListExtra("select_photo_path");
            boolean mAlreadyAdd = false;
            // Paths already in the list are skipped, so reselecting the same photo never
            // duplicates it.
            for (String path : selectedPhotoUrl) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                // Once the list holds 9 entries, a toast is shown and the remaining selected paths
                // are dropped.
                if (mImagePathList.size() == getMaxPhotoNum()) {
                    String text = "最多可添加" + getMaxPhotoNum() + "张图片";
                    showToast(text);
                    break;
                } else {
                    mImagePathList.add(path);
                    mAlreadyAdd = true;
                }
            }

            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // The adapter is refreshed only when at least one new path was actually added.
            if (mAlreadyAdd) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addCaptureVideo(Intent data) {
        final String mCaptureVideoPath = data.getStringExtra("take_path");
        if (!TextUtils.isEmpty(mCaptureVideoPath) && mCaptureVideoPath.endsWith(".mp4")) {
            // The compressed copy is named from the current time in yyyyMMdd_HHmmss form, with a
            // VID_ prefix, inside F.imagesFolder.
            String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            final String destPath = F.imagesFolder + File.separator + "VID_" + format + ".mp4";
            VideoCompress.compressVideoLow(mCaptureVideoPath, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // Only the compressed destPath enters the list, not the recorded file; when
                    // compression fails, nothing is added.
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
                    // The percentage is truncated to an int for the dialog.
                    mUploadProgressDialog.setProgress((int) percent);
                }
            });
        } else if (!TextUtils.isEmpty(mCaptureVideoPath)) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            mImagePathList.add(mCaptureVideoPath);
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            mSelectPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // After a delete the list is below the limit, so the sentinel comes back. For example, 9
        // paths become 8 paths plus the sentinel.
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
        // Photo phase ended: its results are collected, then the video phase starts or the
        // question is submitted. Clearing the flag makes the next call count as the video phase.
        if (mIsUploadPhoto) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String str : mAttachment) {
                    mPhotoAttachment.add(str);
                }
            }
            if (videoPaths != null && videoPaths.size() > 0) {
                mIsUploadVideo = true;
                uploadFiles(videoPaths);
            } else {
                loadData(API.ADD_QUESTION, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String str : mAttachment) {
                    mVideoAttachment.add(str);
                }
            }
            loadData(API.ADD_QUESTION, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_QUESTION:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("title", mQuestion);
                // Video results are appended after the photo results, and both go out as the
                // single "file" parameter.
                mPhotoAttachment.addAll(mVideoAttachment);
                // With no collected photo or video results, no "file" parameter is sent.
                if (!mPhotoAttachment.isEmpty()) {
                    param.addParam("file", mPhotoAttachment);
                }
                param.addParam("desc", mDesc);
                // The type is optional and sent only once one has been chosen in the dialog.
                if (mSelectedType != null) {
                    param.addParam("type", mSelectedType.getId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is ignored for every API.
        if (result != null) {
            switch (api) {
                case ADD_QUESTION:
                    Result resultAddQuestion = fromJson(result, Result.class);
                    showToast(resultAddQuestion.getMsg());
                    // The server message is shown either way; only on success is a refresh event
                    // posted and the screen closed.
                    if (resultAddQuestion.isSuccess()) {
                        EventBus.getDefault().post(new QuestionRefreshEvent());
                        finish();
                    }
                    break;
                case QUESTION_TYPE:
                    ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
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
     * One PhotoView is built per path. onItemClick passes a single path, so the pager then holds
     * one page.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String string : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            // Paths containing "http" load from the network; all others load from local storage.
            if (string.contains("http")) {
                ImageLoaderUtil.display(string, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(string, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a page fades the background and animates the photo back to its
                    // thumbnail, hiding the overlay when the animation ends.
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
        // The opening animation runs only on the first page, from the tapped thumbnail's position.
        viewContainer.get(0).animaFrom(infoTo);
        PagerAdapter adapter = new PagerAdapter() {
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
                // Pages are built in advance, so instantiateItem only attaches the stored view and
                // destroyItem only detaches it.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        mPhotoPager.setAdapter(adapter);
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is showing, Back closes it with the reverse animation instead of
        // finishing the activity.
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

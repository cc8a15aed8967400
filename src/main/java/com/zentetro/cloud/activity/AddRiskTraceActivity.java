/*
 * Screen for adding a follow-up record to an existing risk: it shows the risk's description,
 * collects text, captured or picked photos and recorded videos, and an option to close the risk.
 * mImagePathList backs the thumbnail grid and keeps a trailing "image_add_url" placeholder entry
 * whenever it holds fewer than getMaxPhotoNum() entries. Submitting runs a chain. Photos are
 * compressed and uploaded first, then videos, and onFinishUpload collects the returned URLs after
 * each batch. Only after the last batch is the ADD_RISK_TRACE request sent. The mIsUploadPhoto and
 * mIsUploadVideo flags record which batch onFinishUpload is finishing, and a full-screen overlay
 * previews a tapped photo.
 */
package com.zentetro.cloud.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.UploadProgressDialog;
import com.zentetro.cloud.model.AddSuccessRiskEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.record.RecordVideoActivity;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultRiskDetail;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.zentetro.common.view.switchbutton.SwitchButton;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click, grid-item and photo-adapter listener, so every callback below edits the
 * same mImagePathList and attachment lists.
 */
public class AddRiskTraceActivity extends UploadPhotoBaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener,
        AdapterView.OnItemClickListener {
    /**
     * Set just before the photo batch starts and cleared in onFinishUpload, so that callback knows
     * the URLs in mAttachment are photo URLs.
     */
    private boolean mIsUploadPhoto = false;
    /**
     * Same role as mIsUploadPhoto for the video batch; checked only when mIsUploadPhoto is false,
     * so photos are always handled first.
     */
    private boolean mIsUploadVideo = false;
    private ImageView backIv;
    private TextView submitRiskTv;
    private TextView riskPurposePeopleTv;
    private TextView riskPurposeTimeTv;
    private EditText addRiskContentEt;
    private NoScrollGridView addRiskPhotoGv;
    private SelectPhotoAdapter mSelectPhotoAdapter = null;
    /**
     * Grid contents: local photo and video paths plus, while below the limit, the "image_add_url"
     * placeholder, which submission filters out.
     */
    private ArrayList<String> mImagePathList = new ArrayList<>();                          // 用于显示的照片路径
    private long riskId;
    private TextView riskDescTv;
    private SwitchButton addTraceRiskSb;
    private String mContent;
    /**
     * Rebuilt on each submit from mImagePathList: paths not ending in ".mp4".
     */
    private ArrayList<String> photoPaths = new ArrayList<>();                    // 待上传的照片路径
    /**
     * Rebuilt on each submit: paths ending in ".mp4"; still read by onFinishUpload after the photo
     * batch to decide whether videos follow.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();                    // 待上传的视频路径
    /**
     * Remote URLs returned by the photo upload; joined into the "images" parameter.
     */
    private ArrayList<String> mPhotoAttachment = new ArrayList<>();            // 照片
    /**
     * Remote URLs returned by the video upload; joined into the "video" parameter.
     */
    private ArrayList<String> mVideoAttachment = new ArrayList<>();            // 视频
    private AlphaAnimation inAni = new AlphaAnimation(0.0F, 1.0F);
    private AlphaAnimation outAni = new AlphaAnimation(1.0F, 0.0F);
    private ViewPager mPhotoPager = null;
    private View mParent = null;
    private View mBg = null;
    private CirclePageIndicator mIndicator = null;
    /**
     * Pages of the preview pager; browsePhotos refills it with exactly one view, which
     * onBackPressed reads as index 0.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList();
    /**
     * Thumbnail position captured when the preview opens, so closing it animates back to the same
     * grid cell.
     */
    private Info infoTo = null;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_risk_trace;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    /**
     * Caps the grid at 9 entries, the placeholder included while it is present; used by every add
     * and delete path.
     */
    @Override
    protected int getMaxPhotoNum() {
        return 9;
    }

    /**
     * 读取上个页面传递的参数
     */
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when "risk_id" is absent, and that 0 is then sent as the id in
            // both requests.
            this.riskId = extras.getLong("risk_id");
            // The description request is only sent when extras exist, so without them riskDescTv
            // keeps its layout text.
            this.loadData(API.RISK_DETAIL, false);
        }
    }

    private void initView() {
        this.riskDescTv = (TextView) this.findViewById(R.id.risk_desc_tv);
        this.addRiskContentEt = (EditText) this.findViewById(R.id.add_risk_et_content);
        this.addRiskPhotoGv = (NoScrollGridView) this.findViewById(R.id.add_risk_gv_photo);
        // Seeds the placeholder so the grid starts with just the add tile; checkBeforePublish
        // treats a list of size 1 as "nothing picked".
        this.mImagePathList.add("image_add_url");
        this.mSelectPhotoAdapter = new SelectPhotoAdapter(this, this.mImagePathList);
        this.addRiskPhotoGv.setAdapter(this.mSelectPhotoAdapter);
        // Keeping the grid unfocusable stops it taking focus from the text field.
        this.addRiskPhotoGv.setFocusable(false);
        this.backIv = (ImageView) this.findViewById(R.id.ab_btn_back);
        this.submitRiskTv = (TextView) this.findViewById(R.id.add_risk_btn_publish);
        this.riskPurposePeopleTv = (TextView) this.findViewById(R.id.publish_risk_name_tv);
        this.riskPurposeTimeTv = (TextView) this.findViewById(R.id.publish_risk_time_tv);
        this.addTraceRiskSb = (SwitchButton) this.findViewById(R.id.add_sb_trace_risk);
        this.mPhotoPager = (ViewPager) this.findViewById(R.id.pager);
        // Converts 15dp to pixels: on a screen with density 2.0 the page gap is (int)(15.0 * 2.0)
        // = 30 px.
        this.mPhotoPager.setPageMargin((int) (15.0F * this.getResources().getDisplayMetrics().density));
        this.mIndicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        this.inAni.setDuration(500L);
        this.outAni.setDuration(500L);
        this.mParent = (RelativeLayout) this.findViewById(R.id.parent);
        this.mBg = (ImageView) this.findViewById(R.id.bg);
        this.riskPurposePeopleTv.setText(F.mUser.getNickName());
        // The trace time shown is today's date on the device, formatted once when the screen is
        // built.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        this.riskPurposeTimeTv.setText(simpleDateFormat.format(date));
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        this.backIv.setOnClickListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
        this.submitRiskTv.setOnClickListener(this);
        this.addRiskPhotoGv.setOnItemClickListener(this);
        this.addRiskContentEt.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // The field becomes focusable only once it is touched; returning false lets the
                // EditText still handle the touch normally.
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_risk_btn_publish:
                checkBeforePublish();
                break;
        }
    }

    /**
     * 设置请求参数
     *
     * @param param 请求参数
     */
    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            // 风险详情
            case RISK_DETAIL:
                // Fetches the first page with 5 per page; only the body's describe field is used
                // from the response.
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", this.riskId);
                param.addParam("page", 1);
                param.addParam("num", 5);
                break;
            case ADD_RISK_TRACE:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("risk_id", this.riskId);
                // The text is read straight from the field at request time, not from mContent.
                param.addParam("suitation", this.addRiskContentEt.getText().toString());
                // The switch maps to the string "1" to close the risk and "0" to keep it open.
                param.addParam("close_risk", this.addTraceRiskSb.isChecked() ? "1" : "0");
                // mLatitude, mLongitude and mLocation are inherited fields, read as they stand
                // when the request is built.
                param.addParam("lat", mLatitude);
                param.addParam("lng", mLongitude);
                param.addParam("position", mLocation);
                if (!this.mPhotoAttachment.isEmpty() && this.mPhotoAttachment.size() > 0) {
                    StringBuilder photoBuilder = new StringBuilder();
                    for (String imageUrl : mPhotoAttachment) {
                        // Each URL gets a trailing comma, and the last one is trimmed below:
                        // ["a","b"] becomes "a,b," and then "a,b".
                        photoBuilder.append(imageUrl + ",");
                    }
                    if (photoBuilder.length() > 1) {
                        photoBuilder.deleteCharAt(photoBuilder.length() - 1);
                    }
                    // The "images" key is only sent when at least one photo URL came back from the
                    // upload.
                    param.addParam("images", photoBuilder.toString());
                }
                if (!this.mVideoAttachment.isEmpty() && this.mVideoAttachment.size() > 0) {
                    StringBuilder videoBuilder = new StringBuilder();
                    for (String videoUrl : mVideoAttachment) {
                        videoBuilder.append(videoUrl + ",");
                    }
                    if (videoBuilder.length() > 1) {
                        videoBuilder.deleteCharAt(videoBuilder.length() - 1);
                    }
                    // The "video" key is likewise only sent when the video batch returned URLs.
                    param.addParam("video", videoBuilder.toString());
                }
                break;
        }
    }

    /**
     * 处理返回结果（解析JSON）
     *
     * @param api    请求接口名
     * @param result 服务器返回的JSON字符窜
     */
    @Override
    protected void disposeResult(API api, String result) {
        // A null response string is ignored, so nothing is shown and the screen stays open.
        if (result == null) {
            return;
        }
        switch (api) {
            // 隐患详情
            case RISK_DETAIL:
                ResultRiskDetail moreDetailResult = fromJson(result, ResultRiskDetail.class);
                if (!moreDetailResult.isSuccess()) {
                    this.showToast(moreDetailResult.getMsg());
                } else {
                    // The description view is only overwritten when the body exists and its text
                    // is non-empty.
                    if (moreDetailResult.getBody() != null && !TextUtils.isEmpty(moreDetailResult.getBody().getDescribe())) {
                        this.riskDescTv.setText(moreDetailResult.getBody().getDescribe());
                    }
                }
                break;
            // 添加隐患跟踪
            case ADD_RISK_TRACE:
                Result addResult = fromJson(result, Result.class);
                // The server message is shown whether or not the request succeeded; only success
                // notifies listeners and closes the screen.
                showToast(addResult.getMsg());
                if (addResult.isSuccess()) {
                    // Lets other screens that subscribe to AddSuccessRiskEvent refresh their data
                    // before this one closes.
                    EventBus.getDefault().post(new AddSuccessRiskEvent());
                    finish();
                }
                break;
        }
    }

    /**
     * Gridview 某个item的点击事件
     *
     * @param parent   每个item的父类
     * @param position 当前item的索引
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String imagePath = mImagePathList.get(position);
        // Entries ending in "mp4" open the video player, and everything else, including the
        // placeholder, goes to the photo preview.
        if (imagePath.endsWith("mp4")) {
            Bundle extras = new Bundle();
            extras.putString("video_url", imagePath);
            switchActivity(VideoPlayActivity.class, extras);
        } else {
            PhotoView imageView = null;
            if (parent != null) {
                // Looks up the PhotoView inside the tapped grid cell so its on-screen position can
                // seed the open and close animations.
                imageView = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
            }
            this.browsePhotos(imageView.getInfo(), imagePath);
        }
    }

    /**
     * 照片浏览
     *
     * @param info 点击的照片所在位置对象
     * @param pic  显示的照片地址
     */
    private void browsePhotos(Info info, String pic) {
        // Saved for the close animation, which runs from the view's click listener or from
        // onBackPressed.
        this.infoTo = info;
        // The pager always shows only the tapped photo, so the previous preview view is dropped
        // first.
        this.viewContainer.clear();
        final PhotoView view = new PhotoView(this);
        view.enable();
        ImageLoaderUtil.displayFromSDCard(pic, view);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the enlarged photo fades the backdrop and shrinks the photo back to
                // infoTo; the overlay is hidden only when that animation ends.
                AddRiskTraceActivity.this.mBg.startAnimation(AddRiskTraceActivity.this.outAni);
                view.animaTo(AddRiskTraceActivity.this.infoTo, new Runnable() {
                    @Override
                    public void run() {
                        AddRiskTraceActivity.this.mParent.setVisibility(View.GONE);
                    }
                });
            }
        });
        this.viewContainer.add(view);
        (this.viewContainer.get(0)).animaFrom(this.infoTo);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            public int getCount() {
                // One page, matching the single view put in viewContainer.
                return 1;
            }

            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return AddRiskTraceActivity.this.viewContainer.get(position);
            }

            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        this.mPhotoPager.setAdapter(pagerAdapter);
        this.mPhotoPager.setCurrentItem(0);
        this.mIndicator.setViewPager(this.mPhotoPager);
        // Making the overlay visible is also what makes onBackPressed close the preview instead of
        // the screen.
        this.mParent.setVisibility(View.VISIBLE);
    }

    /**
     * 发布隐患跟踪
     */
    private void checkBeforePublish() {
        this.mContent = this.addRiskContentEt.getText().toString();
        // A single entry can only be the placeholder, because any list below 9 entries gets the
        // placeholder re-added.
        if (this.mImagePathList.size() == 1) {
            this.showToast("请上传图片或视频");
        } else {
            this.showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // Attachment and path lists are recreated on each confirmed submit, so URLs
                    // from an earlier attempt are not sent twice.
                    mPhotoAttachment = new ArrayList<>();
                    mVideoAttachment = new ArrayList<>();
                    List<String> mediaPaths = new ArrayList<>();
                    mediaPaths.addAll(mImagePathList);
                    // List.remove(Object) drops only the first match, and there is never more than
                    // one placeholder.
                    if (mediaPaths.contains("image_add_url")) {
                        mediaPaths.remove("image_add_url");
                    }
                    photoPaths = new ArrayList<>();
                    videoPaths = new ArrayList<>();
                    Iterator iterator = mediaPaths.iterator();
                    // The outer loop runs once: after the paths are split it always reaches the
                    // return.
                    while (true) {
                        while (iterator.hasNext()) {
                            String mediaUrl = (String) iterator.next();
                            if (mediaUrl.endsWith(".mp4")) {
                                videoPaths.add(mediaUrl);
                            } else {
                                photoPaths.add(mediaUrl);
                            }
                        }
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            // When photos exist, only the photo batch starts here, and
                            // onFinishUpload then starts videos; with no photos, videos upload
                            // directly.
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            // If neither list has entries, nothing is uploaded and no request is
                            // sent.
                            uploadFiles(videoPaths);
                        }
                        return;
                    }
                }
            });
        }
    }

    @Override
    public void onAddPhoto() {
        // The camera screen started here replies with SSP_VIDEO, which onActivityResult
        // handles.
        RxPermissions rxPermission = new RxPermissions(AddRiskTraceActivity.this);
        rxPermission.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    Bundle bundle = new Bundle();
                    // Asks the recording screen to hide its gallery option.
                    bundle.putBoolean("show_gallery", false);
                    switchActivityForResult(RecordVideoActivity.class, RequestCode.SSP_VIDEO, bundle);
                } else {
                    // If camera permission is denied, only the permission dialog is shown and
                    // nothing is launched.
                    showOpenCameraPermissionDialog();
                }
            }
        });
    }

    @Override
    protected void onFinishUpload() {
        // Called after each upload batch; mAttachment holds the URLs returned for the batch that
        // just finished.
        if (this.mIsUploadPhoto) {
            if (this.mAttachment != null && this.mAttachment.length > 0) {
                for (String photoUrl : mAttachment) {
                    this.mPhotoAttachment.add(photoUrl);
                }
            }

            // After photos, the video batch is chained if any videos were picked; otherwise the
            // trace is submitted now.
            if (this.videoPaths != null && this.videoPaths.size() > 0) {
                this.mIsUploadVideo = true;
                this.uploadFiles(this.videoPaths);
            } else {
                this.loadData(API.ADD_RISK_TRACE, true);
            }
            // Cleared after uploadFiles is called, so when the video batch finishes the next call
            // takes the video branch.
            this.mIsUploadPhoto = false;
        } else if (this.mIsUploadVideo) {
            if (this.mAttachment != null && this.mAttachment.length > 0) {
                for (String videoUrl : mAttachment) {
                    this.mVideoAttachment.add(videoUrl);
                }
            }
            // Videos are the last batch, so the trace request always follows here.
            this.loadData(API.ADD_RISK_TRACE, true);
            this.mIsUploadVideo = false;
        }
    }

    /**
     * 删除照片回调
     *
     * @param position 被删除照片的索引
     */
    @Override
    public void onSelectPhotoDelete(int position) {
        // Removes by index; the adapter's position matches mImagePathList because it was built on
        // this same list.
        this.mImagePathList.remove(position);
        // Restores the add tile when a full list drops below the limit: 9 media and no
        // placeholder, after one delete, become 8 media plus the placeholder.
        if (this.mImagePathList.size() < this.getMaxPhotoNum() && !this.mImagePathList.contains("image_add_url")) {
            this.mImagePathList.add("image_add_url");
        }
        this.mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 选择照片或视频回调
     *
     * @param requestCode 请求代码
     * @param resultCode  返回代码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相机
                case RequestCode.CAPTURE_PHOTO:
                    this.addCapturePhoto();
                    break;
                // 相册
                case RequestCode.SELECT_PHOTO:
                    if (data != null) {
                        this.addSelectPhoto(data);
                    }
                    break;
                case RequestCode.SSP_VIDEO:
                    if (data != null) {
                        // The recording screen returns either a gallery selection, handled like
                        // SELECT_PHOTO, or one captured file under "take_path".
                        boolean isSelectPhoto = data.getBooleanExtra("is_select_photo", false);
                        if (isSelectPhoto) {
                            this.addSelectPhoto(data);
                        } else {
                            final String videoOrImagePath = data.getStringExtra("take_path");
                            if (!TextUtils.isEmpty(videoOrImagePath) && videoOrImagePath.endsWith(".mp4")) {
                                // The compressed copy goes to F.imagesFolder under "VID_" plus a
                                // yyyyMMdd_HHmmss timestamp plus ".mp4", and that copy, not the
                                // original, is added to the grid.
                                final String destVideoPath = F.imagesFolder +
                                        File.separator +
                                        "VID_" +
                                        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) +
                                        ".mp4";

                                VideoCompress.compressVideoLow(videoOrImagePath, destVideoPath, new VideoCompress.CompressListener() {
                                    @Override
                                    public void onStart() {
                                        mUploadProgressDialog = new UploadProgressDialog(AddRiskTraceActivity.this);
                                        mUploadProgressDialog.show();
                                        // The dialog starts at 1 so progress shows before the
                                        // first onProgress call.
                                        mUploadProgressDialog.setProgress(1);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        mUploadProgressDialog.dismiss();
                                        // The placeholder is taken out before appending so it
                                        // stays the last tile, then is re-added if the list is
                                        // still below the limit.
                                        if (mImagePathList.contains("image_add_url")) {
                                            mImagePathList.remove("image_add_url");
                                        }
                                        mImagePathList.add(destVideoPath);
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
                                        // The float percentage is truncated, so 42.7 shows as 42.
                                        mUploadProgressDialog.setProgress((int) percent);
                                    }
                                });

                            } else {
                                // A captured photo, or an empty path, is added as is, with no
                                // compression.
                                if (mImagePathList.contains("image_add_url")) {
                                    mImagePathList.remove("image_add_url");
                                }
                                mImagePathList.add(videoOrImagePath);
                                if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                                    mImagePathList.add("image_add_url");
                                }
                                mSelectPhotoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 增加拍照得到的图片
     */
    private void addCapturePhoto() {
        if (this.mImagePathList.contains("image_add_url")) {
            this.mImagePathList.remove("image_add_url");
        }
        // mCapturePhotoPath is inherited; the placeholder is moved after it in the same way as for
        // other additions.
        this.mImagePathList.add(mCapturePhotoPath);
        if (this.mImagePathList.size() < this.getMaxPhotoNum()
                && !this.mImagePathList.contains("image_add_url")) {
            this.mImagePathList.add("image_add_url");
        }
        this.mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 增加所选相册照片
     **/
    private void addSelectPhoto(Intent intent) {
        // Selections are only applied when the picker reports code 100; otherwise the list is left
        // untouched.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (this.mImagePathList.contains("image_add_url")) {
                this.mImagePathList.remove("image_add_url");
            }
            ArrayList<String> imagePathList = intent.getStringArrayListExtra("select_photo_path");
            boolean needNotify = false;
            // Paths already in the grid are skipped. Example: 8 media with the placeholder removed
            // and 3 new picks gives the first added (9), then a toast and stop on the second.
            for (String path : imagePathList) {
                if (!this.mImagePathList.contains(path)) {
                    if (this.mImagePathList.size() == this.getMaxPhotoNum()) {
                        this.showToast("最多可添加" + this.getMaxPhotoNum() + "张图片");
                        break;
                    }
                    this.mImagePathList.add(path);
                    needNotify = true;
                }
            }
            // In that full case the size is 9, so the placeholder is not re-added and no more can
            // be added until one is deleted.
            if (this.mImagePathList.size() < this.getMaxPhotoNum() && !this.mImagePathList.contains("image_add_url")) {
                this.mImagePathList.add("image_add_url");
            }
            // The grid refreshes only if something was added; if nothing was, the placeholder was
            // removed and re-added, so the contents are unchanged.
            if (needNotify) {
                this.mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the photo preview overlay is visible, Back closes it with the shrink animation
        // instead of leaving the screen.
        if (mParent.isShown()) {
            mBg.startAnimation(outAni);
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

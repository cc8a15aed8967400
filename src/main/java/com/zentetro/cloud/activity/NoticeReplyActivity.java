/*
 * Loads one notice's details by id, shows them with their attachments, and lets the user send a
 * text reply with up to nine photos or videos. init reads the id, builds the views and requests
 * NOTICE_DETAIL, and disposeResult fills the screen through setContent. A reply goes through
 * checkBeforeReply: photos are compressed and uploaded first, then videos, with onFinishUpload
 * chaining the batches. The final REPLY_NOTICE request, whose parameters initParams builds from
 * the collected URLs, posts a NoticeRefreshEvent on success and closes the screen. mImagePathList
 * is shared with SelectPhotoAdapter and holds the chosen paths plus an "image_add_url" placeholder
 * at the end while fewer than nine are chosen.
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

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.NoticeDetail;
import com.zentetro.cloud.model.NoticeRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultNoticeDetail;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeReplyActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, SelectPhotoAdapter.OnSelectPhotoListener {

    /**
     * Stays 0 when the intent has no extras; it is sent as "id" with every request, so it must be
     * set before the first loadData.
     */
    private long mNoticeId;
    private NoticeDetail mNoticeDetail;
    /**
     * Indexes match grid positions, since the attachment adapter is built from this same array in
     * setContent.
     */
    private Attachment[] mAttachmentArray;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Both fades last 500 ms (set in initView); out is played on the dim background when the photo
     * viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0, 1);
    AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Passed by reference to SelectPhotoAdapter, so every edit here is followed by
     * notifyDataSetChanged to show it.
     */
    private List<String> mImagePathList;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    private View mParent, mBg;
    private ViewPager mPhotoPager;
    /**
     * One zoomable view per picture, rebuilt on each browsePhotos call; the pager adapter hands
     * these out by position.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<>();
    private CirclePageIndicator mIndicator;
    //上次放大的图片对应的Info
    private Info infoTo;
    /**
     * Filled from the selection at reply time; videoPaths is read again in onFinishUpload after
     * the photo batch finishes.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private String mReplyContent;
    /**
     * Tells onFinishUpload which batch just completed; each flag is set before its upload starts
     * and cleared after it is handled.
     */
    private boolean mIsUploadPhoto = false;
    private boolean mIsUploadVideo = false;
    /**
     * URLs returned by the uploads; initParams appends the video URLs here and sends the combined
     * list.
     */
    private List<String> mPhotoAttachment = new ArrayList<>();
    private List<String> mVideoAttachment = new ArrayList<>();

    private StatusLayout mStatusLayout;
    private TextView mTvCode, mTvCompany, mTvType, mTvReason, mTvContent, mTvReplyPerson, mTvReplyTime;
    private NoScrollGridView mGvAttachment, mGvPhoto;
    private EditText mEtReplyContent;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_notice_reply;
    }

    @Override
    protected void init() {
        // Extras are read before loadData because initParams sends mNoticeId, and views are found
        // before setListener attaches listeners to them.
        loadExtraData();
        initView();
        setListener();
        loadData(API.NOTICE_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNoticeId = bundle.getLong("notice_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.notice_reply_status_layout);
        // The page shows a loading state until the NOTICE_DETAIL response arrives in
        // disposeResult.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvCode = (TextView) findViewById(R.id.notice_reply_tv_code);
        mTvCompany = (TextView) findViewById(R.id.notice_reply_tv_company);
        mTvType = (TextView) findViewById(R.id.notice_reply_tv_type);
        mTvReason = (TextView) findViewById(R.id.notice_reply_tv_reason);
        mTvContent = (TextView) findViewById(R.id.notice_reply_tv_content);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.notice_reply_gv_attachment);
        mGvAttachment.setFocusable(false);
        mEtReplyContent = (EditText) findViewById(R.id.notice_reply_et_reply_content);

        mGvPhoto = (NoScrollGridView) findViewById(R.id.notice_reply_gv_add_attachment);
        mImagePathList = new ArrayList<>();
        // The placeholder is rendered as the add button; a list holding only this entry means
        // nothing is selected yet.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);

        mTvReplyPerson = (TextView) findViewById(R.id.notice_reply_tv_reply_person);
        mTvReplyTime = (TextView) findViewById(R.id.notice_reply_tv_reply_time);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // 15 dp converted to pixels; at a density of 2.0 the margin between pages is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        mEtReplyContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The field becomes focusable only once touched; returning false lets normal touch
                // handling (cursor, keyboard) carry on.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        int[] resIds = {R.id.ab_btn_back, R.id.notice_reply_btn_reply};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.notice_reply_btn_reply:
                checkBeforeReply();
                break;
            default:
                break;
        }
    }

    /**
     * 回复通知之前的一些处理
     */
    private void checkBeforeReply() {
        // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces is
        // accepted.
        mReplyContent = mEtReplyContent.getText().toString();
        if (TextUtils.isEmpty(mReplyContent)) {
            showToast("请输入回复内容");
        } else {
            showNewAlertDialog("确认保存并回复？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // More than one entry means at least one real path; with nine chosen the
                    // placeholder is gone and the size is 9.
                    if (mImagePathList.size() > 1) {
                        // 上传附件
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        List<String> paths = new ArrayList<>();
                        paths.addAll(mImagePathList);
                        if (paths.contains("image_add_url")) {
                            paths.remove("image_add_url");
                        }
                        photoPaths = new ArrayList<>();
                        videoPaths = new ArrayList<>();
                        for (String path : paths) {
                            // Only a ".mp4" suffix marks a video; every other path is treated as a
                            // photo.
                            if (path.endsWith(".mp4")) {
                                videoPaths.add(path);
                            } else {
                                photoPaths.add(path);
                            }
                        }
                        // Photos go first through the base class compression; with no photos the
                        // videos are uploaded directly, and onFinishUpload sends the reply once
                        // uploads finish.
                        if (photoPaths.size() > 0) {
                            mIsUploadPhoto = true;
                            compressPhoto(0, photoPaths);
                        } else if (videoPaths.size() > 0) {
                            mIsUploadVideo = true;
                            uploadFiles(videoPaths);
                        }
                    } else {
                        // Without attachments the reply is sent at once, with empty URL lists so
                        // initParams adds no replay_file.
                        mPhotoAttachment = new ArrayList<>();
                        mVideoAttachment = new ArrayList<>();
                        loadData(API.REPLY_NOTICE, true);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Attachment item = mAttachmentArray[position];
        int fileType = item.getType();
        // Type 1 opens the attachment browser, type 2 opens the document reader with its URL, and
        // any other type does nothing.
        if (fileType == 1) {
            // 图片
            getUrl(position, mAttachmentArray);
        } else if (fileType == 2) {
            // 文档
            Bundle bundle = new Bundle();
            bundle.putString("doc_file_url", item.getUrl());
            switchActivity(FileReaderActivity.class, bundle);
        }
    }

    private void getUrl(int position, Attachment[] mAttachmentArray) {
        // Every attachment URL is passed, not just images, so the clicked position still lines up;
        // with [image, document, image] and the third tapped, position is 2 in a three-URL array.
        JSONArray array = new JSONArray();
        for (Attachment model : mAttachmentArray) {
            array.add(model.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    public void onAddPhoto() {
        // The menu is shown by the base class; what the user picks comes back through
        // onActivityResult.
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Results that are not RESULT_OK are ignored.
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

    /**
     * 添加拍照获取的图片
     */
    private void addCapturePhoto() {
        // Removing the placeholder first and re-adding it only below the limit keeps it last; with
        // eight photos plus placeholder, a capture gives nine photos and no placeholder.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        // mCapturePhotoPath comes from the base class, which sets it when the camera is launched.
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 添加选择的图片
     */
    private void addSelectPhoto(Intent data) {
        int code = data.getIntExtra("select_photo_code", -1);
        // Only result code 100 is handled; any other code, or a missing extra (-1), leaves the
        // list untouched.
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            for (String path : paths) {
                // Paths already in the list are skipped, so picking the same image twice adds it
                // once.
                if (mImagePathList.contains(path)) {
                    continue;
                } else {
                    // With seven photos chosen and four new ones picked, two are added, the list
                    // reaches nine, the limit toast shows and the rest are dropped.
                    if (mImagePathList.size() == getMaxPhotoNum()) {
                        showToast("最多可添加" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mImagePathList.add(path);
                    hasUpdate = true;
                }
            }
            // When nothing was added the list ends exactly as it began, which is why the refresh
            // is only done when hasUpdate is set.
            if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加拍摄的视频
     */
    private void addCaptureVideo(Intent data) {
        String path = data.getStringExtra("take_path");
        // An .mp4 is first compressed into the images folder under a timestamped name such as
        // VID_yyyyMMdd_HHmmss.mp4; any other non-empty path is added as it is.
        if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
            final String destPath = F.imagesFolder + File.separator + "VID_" +
                    new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    // The progress dialog is created here and dismissed in both onSuccess and
                    // onFail; onProgress truncates the percent to an int.
                    initUploadProgressDialog();
                }

                @Override
                public void onSuccess() {
                    mUploadProgressDialog.dismiss();
                    if (mImagePathList.contains("image_add_url")) {
                        mImagePathList.remove("image_add_url");
                    }
                    // The compressed copy at destPath is added, not the original recording.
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
        // The adapter position equals the list index because the placeholder is always last;
        // deleting one of nine restores the placeholder.
        mImagePathList.remove(position);
        if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        // The limit counts real entries; the placeholder is only present while fewer than this are
        // chosen.
        return 9;
    }

    @Override
    protected void onFinishUpload() {
        // mAttachment is set by the base class to the URLs of the batch just uploaded; after
        // photos, the videos are uploaded if any, otherwise the reply is sent.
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
                loadData(API.REPLY_NOTICE, true);
            }
            mIsUploadPhoto = false;
        } else if (mIsUploadVideo) {
            if (mAttachment != null && mAttachment.length > 0) {
                for (String s : mAttachment) {
                    mVideoAttachment.add(s);
                }
            }
            loadData(API.REPLY_NOTICE, true);
            mIsUploadVideo = false;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, auth token and notice id; the api then decides the
        // extra fields.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mNoticeId);
        switch (param.getApi()) {
            case NOTICE_DETAIL:
                // The detail request also needs the currently selected project from Config.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            case REPLY_NOTICE:
                param.addParam("replay_content", mReplyContent);
                // Video URLs are appended after photo URLs; two photos and one video give [p1, p2,
                // v1].
                mPhotoAttachment.addAll(mVideoAttachment);
                // replay_file is added only when the upload batches returned URLs. A reply
                // without attachments goes out with content only.
                if (!mPhotoAttachment.isEmpty()) {
                    param.addParam("replay_file", mPhotoAttachment);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed; while the page content is loading it shows the
        // failed layout, otherwise a toast, as for a failed reply.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case NOTICE_DETAIL:
                    ResultNoticeDetail resultNoticeDetail = fromJson(response, ResultNoticeDetail.class);
                    // A successful response with no body still switches to SUCCESS, leaving the
                    // fields empty.
                    if (resultNoticeDetail.isSuccess()) {
                        mNoticeDetail = resultNoticeDetail.getBody();
                        if (mNoticeDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the load flag makes later failures, such as a reply, show a
                        // toast instead of replacing the page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case REPLY_NOTICE:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown on success and failure alike; only success
                    // notifies listeners and closes the screen.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new NoticeRefreshEvent());
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setContent() {
        mTvCode.setText(mNoticeDetail.getCode());
        mTvCompany.setText(mNoticeDetail.getCompanyName());
        mTvType.setText(mNoticeDetail.getType());
        mTvReason.setText(mNoticeDetail.getReason());
        mTvContent.setText(mNoticeDetail.getContent());
        mAttachmentArray = mNoticeDetail.getAttachment();
        // A null or empty attachment array clears the grid adapter so no stale items remain.
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        } else {
            mGvAttachment.setAdapter(null);
        }
        // The reply person and date are the current user and today, not values from the notice.
        mTvReplyPerson.setText(F.mUser.getNickName());
        mTvReplyTime.setText(TimeUtil.getTimeByFormat(Calendar.getInstance().getTime(), TimeUtil.DATE_FORMAT_YMD_));
    }

    /**
     * Builds a full-screen pager of zoomable views; pics must hold at least one entry because the
     * first view is animated from the thumbnail's recorded position.
     */
    private void browsePhotos(Info info, final String... pics) {
        //记录上一次的位置
        infoTo = info;
        //清空容器
        viewContainer.clear();

        for (final String pic : pics) {
            final PhotoView view = new PhotoView(this);
            //开启缩放功能
            view.enable();
            //网络图片与本地图片分别加载
            if (pic.contains("http")) {
                ImageLoaderUtil.display(pic, view);
            } else {
                ImageLoaderUtil.displayFromSDCard(pic, view);
            }
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //为图片view设置点击监听器关闭启动的图片缩放查看器，按下返回键关闭
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    // Closing animates the tapped view back to the recorded thumbnail position and
                    // hides the viewer only when that animation ends.
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            //添加图片到集合
            viewContainer.add(view);
        }

        //开始启动第一个图片从小到大放大动画
        viewContainer.get(0).animaFrom(infoTo);

        //为pager设置适配器
        mPhotoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Matches viewContainer's size, since one view was built per picture.
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pre-built view is attached, and destroyItem only detaches it, so
                // viewContainer keeps it for reuse.
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        //显示第一张图片
        mPhotoPager.setCurrentItem(0);
        //设置viewpage指示器
        mIndicator.setViewPager(mPhotoPager);
        //显示父容器
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        //点击返回键关闭图片查看器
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

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks the page as loading content so a failed response shows the failed layout; the
        // detail is only requested again when the network is back.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.NOTICE_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Shows loading and requests the detail again; setting the load flag makes a new failure
        // show the failed layout.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.NOTICE_DETAIL, false);
    }

}

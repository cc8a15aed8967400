/*
 * Shows one knowledge-base material, fetched by the id the launching intent carries. On start the
 * id is read, the views are bound and KNOWLEDGE_DETAIL is requested through the inherited
 * loadData. initParams supplies that request's parameters, and disposeResult receives the raw
 * reply. A successful reply goes to setContent, which fills the header texts and picks an image
 * banner, an inline video player or a tappable file row from the attachment URL's extension. It
 * also renders the HTML description in a web view. The status layout moves between loading, failed
 * and success, onReload repeats the same request, and pausing releases all video players.
 */
package com.zentetro.cloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MaterialDetail;
import com.zentetro.cloud.record.Util;
import com.zentetro.cloud.result.ResultMaterialDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.TouchyWebView;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class MaterialDetailActivity extends DataLoadActivity implements
        View.OnClickListener, StatusLayout.OnReloadListener {
    private String TAG = "MaterialDetailActivity";
    private StatusLayout mStatusLayout;

    private SelectableRoundedImageView mImgAvatar;
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvPraiseCnt; // 点赞数
    private ImageView mImgBanner;
    private TouchyWebView mWebContent;
    private LinearLayout ll_file;
    private TextView file_name;
    private JCVideoPlayerStandard videoPlayer;

    /**
     * Stays 0 when the intent has no extras, and Bundle.getLong also returns 0 for a missing key.
     * It is sent as the "id" request parameter.
     */
    private long mMaterialId; // 资料id
    /**
     * The attachment URL from the last successful detail reply, null before one arrives. The
     * file-row click hands it to the attachment viewer as "file_url".
     */
    String imageUrl;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_material_detail;
    }

    @Override
    protected void init() {
        // initParams reads mMaterialId when the request is built, so the id is read before
        // loadData. initView must run before setListener, because the listeners attach to the
        // views it binds.
        loadExtraData();
        initView();
        setListener();
        loadData(API.KNOWLEDGE_DETAIL, false);
    }

    /**
     * 获取上一个页面传递过来的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mMaterialId = bundle.getLong("material_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.material_detail_status_layout);
        // The layout stays in the loading state until disposeResult moves it to success or
        // failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvTitle = (TextView) findViewById(R.id.material_detail_tv_title);
        mImgAvatar = (SelectableRoundedImageView) findViewById(R.id.material_detail_img_avatar);
        mTvName = (TextView) findViewById(R.id.material_detail_tv_name);
        mTvTime = (TextView) findViewById(R.id.material_detail_tv_time);
        mTvPraiseCnt = (TextView) findViewById(R.id.material_detail_tv_praise_cnt);
        mImgBanner = (ImageView) findViewById(R.id.material_detail_img_banner);
        mWebContent = (TouchyWebView) findViewById(R.id.material_detail_web_content);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        file_name = (TextView) findViewById(R.id.file_name);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
    }

    private void setListener() {
        // A list of ids lets more back-style buttons share this one click handler.
        int[] resIds = new int[]{R.id.ab_btn_back};
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
        mStatusLayout.setOnReloadListener(this);
        ll_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                finish();
                break;
            // The file row is only left visible for attachments that are neither images nor mp4
            // videos.
            case R.id.ll_file: // 查看附件
                Bundle bundle = new Bundle();
                bundle.putString("file_url", imageUrl);
                switchActivity(AttamentWatchActivity.class, bundle);
                break;
            default:
                break;
        }
    }


    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case KNOWLEDGE_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mMaterialId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request itself failed. isLoadContent is true during the first
        // load and after onReload, so the whole screen shows the failed state. After a success it
        // is false, and a later failure only toasts over the content already shown.
        if (result == null) { // 请求失败
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }

        } else { // 请求成功
            switch (api) {
                case KNOWLEDGE_DETAIL:
                    ResultMaterialDetail resultMaterialDetail = fromJson(result, ResultMaterialDetail.class);
                    // When the server reports failure, its message is toasted and the layout
                    // switches to failed whatever isLoadContent says.
                    if (resultMaterialDetail.isSuccess()) {
                        setContent(resultMaterialDetail.getBody());
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        showToast(resultMaterialDetail.getMsg());
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    /**
     * 设置内容
     *
     * @param materialDetail
     */
    private void setContent(MaterialDetail materialDetail) {
        // Each text is only written when non-empty, so empty fields keep whatever text the layout
        // already holds.
        String title = materialDetail.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

        ImageLoaderUtil.display(materialDetail.getHeadPortrait(), mImgAvatar);

        String name = materialDetail.getAuthor();
        if (!TextUtils.isEmpty(name)) {
            mTvName.setText(name);
        }
        // Concatenating with "" turns the number into a string. TextView.setText(int) would treat
        // a bare int as a string resource id.
        mTvPraiseCnt.setText("" + materialDetail.getPraiseNum());

        String time = materialDetail.getCreateTime();
        if (!TextUtils.isEmpty(time)) {
            mTvTime.setText(time);
        }

        imageUrl = materialDetail.getImgUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The check is case-sensitive and looks only at the end of the whole URL. "photo.JPG"
            // or a URL ending in a query string therefore falls through to the other-file branch.
            if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".jpeg") || imageUrl.endsWith(".png")) { // 是图片

                // The banner is scaled to the available width while keeping the image's aspect
                // ratio. For example, a 1080 px display with a 60 px x60 dimension and an 800×400
                // image gives 1020 / 800 × 400 = 510 px. Multiplying by 1.0 keeps the division in
                // floating point before the cast truncates.
                int bannerHeight = (int) ((F.mDisplayWidth - getResources().getDimensionPixelSize(R
                        .dimen.x60)) * 1.0 / materialDetail.getImgWidth() * materialDetail.getImgHeight());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
                mImgBanner.setLayoutParams(params);
                ImageLoaderUtil.display(imageUrl, mImgBanner);
                ll_file.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);

            } else if (imageUrl.endsWith(".mp4")) { // 是视频
                mImgBanner.setVisibility(View.GONE);
                ll_file.setVisibility(View.GONE);
                // The video is set up with an empty title, and the player stays visible while the
                // banner and file row are hidden.
                videoPlayer.setUp(imageUrl, "");
                videoPlayer.ivBack.setVisibility(View.GONE); // 隐藏返回按钮

                // The first frame is loaded into the player's own thumbnail view, so something
                // shows before playback starts.
                Util.fetchVideoThumbnail(videoPlayer.ivThumb, imageUrl);// 获取视频缩略图
            } else { // 是其他文件

                mImgBanner.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);

                // The label uses the text after the last dot, so "plan.docx" shows as "docx文件".
                // With no dot, lastIndexOf returns -1 and the whole URL is used.
                int length = imageUrl.lastIndexOf(".");
                String type = imageUrl.substring(length + 1, imageUrl.length());
                file_name.setText(type + "文件");
            }
        } else {
            // With no attachment URL, all three attachment views are hidden.
            mImgBanner.setVisibility(View.GONE);
            ll_file.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
        }

        String content = materialDetail.getDesc();
        if (!TextUtils.isEmpty(content)) { // 自适应屏幕
            // A wide viewport plus overview mode zoom the page out to fit the view's width.
            // TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices fall back to
            // NORMAL.
            mWebContent.getSettings().setUseWideViewPort(true);
            mWebContent.getSettings().setLoadWithOverviewMode(true);

            mWebContent.getSettings().setDefaultTextEncodingName("utf-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // KITKAT及以上
                mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

            else
                mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // The HTML string is loaded with no base or history URL and explicit UTF-8, so
            // non-ASCII text decodes correctly. An empty description leaves the web view blank.
            mWebContent.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    @Override
    public void onReload() { // 重新加载
        // Turning load-content mode back on means a failure of this retry shows the full-screen
        // failed state rather than a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.KNOWLEDGE_DETAIL, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any video player when the screen leaves the foreground, so playback
        // does not continue behind other screens.
        JCVideoPlayer.releaseAllVideos();
    }
}

/*
 * Shows one question, fetched by the "question_id" extra, and lets the user post an answer to it.
 * init requests QUESTION_DETAIL, and disposeResult parses the reply to fill the title, an HTML
 * description in a web view, an image grid and two counts, while it drives the StatusLayout
 * between loading, failed and success. initParams adds the request fields for each API. A reply
 * needs at least 10 characters; a successful ADD_ANSWER closes the screen and posts
 * QuestionRefreshEvent. Tapping an image opens AttaBrowserActivity with every attachment URL as a
 * JSON array and the tapped index.
 */
package com.zentetro.cloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.QuestionDetail;
import com.zentetro.cloud.model.QuestionRefreshEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultQuestionDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.TouchyWebView;
import com.zentetro.common.view.NoScrollGridView;

import java.nio.charset.Charset;

import de.greenrobot.event.EventBus;

/**
 * 回答界面
 */
public class AnswerActivity extends DataLoadActivity implements View.OnClickListener, StatusLayout.OnReloadListener, android.widget.AdapterView.OnItemClickListener {

    private StatusLayout mStatusLayout;

    private ScrollView mSvContent;

    private TextView mTvTitle;

    private TouchyWebView mWebContent;

    private TextView mTvComment;

    private TextView mTvPraise;

    private EditText mEtAnswer;

    private boolean isPraised;

    private QuestionDetail mQuestionDetail;
    private Attachment[] mAttachmentArray;

    private NoScrollGridView gv_photo;
    private AttachmentAdapter adapter;

    /**
     * Stays 0 when the intent has no extras, and that 0 is then sent as the question id.
     */
    private long mQuestionId;
    /**
     * Captured in checkBeforeReply so initParams sends exactly the text that passed the length
     * check.
     */
    private String mAnswer;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_answer;
    }

    @Override
    protected void init() {
        loadExtraData();

        initView();

        setListener();

        loadData(API.QUESTION_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mQuestionId = bundle.getLong("question_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.answer_status_layout);
        // The layout shows loading before the first request is made in init.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mSvContent = (ScrollView) findViewById(R.id.answer_sv_content);

        mTvTitle = (TextView) findViewById(R.id.answer_tv_title);

        mWebContent = (TouchyWebView) findViewById(R.id.answer_web_content);

        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the description page has rendered, the outer ScrollView jumps to its
                // bottom, where the answer box is.
                mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        mTvComment = (TextView) findViewById(R.id.answer_tv_comment);

        mTvPraise = (TextView) findViewById(R.id.answer_tv_praise);

        mEtAnswer = (EditText) findViewById(R.id.answer_et_answer);

        gv_photo = (NoScrollGridView) findViewById(R.id.gv_photo);
        // Without focus, the grid does not take focus away from the answer field.
        gv_photo.setFocusable(false);

    }

    private void setListener() {
        // A touch makes the field focusable. Returning false lets normal touch handling go on, so
        // the cursor and keyboard still appear.
        mEtAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获得焦点
                v.setFocusable(true);

                v.setFocusableInTouchMode(true);

                return false;
            }
        });

        int[] resIds = {
                R.id.ab_btn_back,
                R.id.answer_btn_reply
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);

        gv_photo.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                // 返回
                finish();
                break;
            case R.id.answer_btn_reply:
                // 提交回答
                checkBeforeReply();
                break;
        }
    }

    private void checkBeforeReply() {
        mAnswer = mEtAnswer.getText().toString();
        // The count is in UTF-16 chars. Example: 9 characters shows the toast and 10 characters
        // submits.
        if (TextUtils.isEmpty(mAnswer) || mAnswer.length() < 10) {
            showToast("请填写至少10个字的回答");
        } else {
            loadData(API.ADD_ANSWER, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case QUESTION_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mQuestionId);
                break;
            case ADD_ANSWER:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mQuestionId);
                param.addParam("answer", mAnswer);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. While the layout is loading page content the
        // whole layout shows failure; otherwise, for example after a failed submit, only a toast
        // appears.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }

        } else {
            switch (api) {
                case QUESTION_DETAIL:
                    ResultQuestionDetail resultQuestionDetail = fromJson(result, ResultQuestionDetail.class);

                    if (resultQuestionDetail.isSuccess()) {
                        mQuestionDetail = resultQuestionDetail.getBody();

                        setQuestionDetail();

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);

                        // Clearing load-content mode means later failures, such as a failed
                        // ADD_ANSWER, show a toast instead of replacing the loaded page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case ADD_ANSWER:
                    Result resultReply = fromJson(result, Result.class);
                    showToast(resultReply.getMsg());

                    if (resultReply.isSuccess()) {
                        // The refresh event is posted right after finish so other screens can
                        // reload their question data.
                        finish();
                        EventBus.getDefault().post(new QuestionRefreshEvent());
                    }
                    break;
            }
        }
    }

    private void setQuestionDetail() {
        String title = mQuestionDetail.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(mQuestionDetail.getTitle());
        }

        String desc = mQuestionDetail.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            mWebContent.getSettings().setUseWideViewPort(true);
            mWebContent.getSettings().setLoadWithOverviewMode(true);
            mWebContent.getSettings().setDefaultTextEncodingName("utf-8");

            if (Build.VERSION.SDK_INT >= 19) {
                mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            // The HTML is sent as Base64 of its UTF-8 bytes, so WebView does not misread non-ASCII
            // text or characters such as '#' and '%'.
            mWebContent.loadData(Base64.encodeToString(desc.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                    "text/html; charset=utf-8", "base64");
        }

        // getImgUrl must not be null here. Each URL serves as both the thumbnail and the preview
        // address, and an empty array leaves the grid without an adapter.
        mAttachmentArray = new Attachment[mQuestionDetail.getImgUrl().length];
        for (int i = 0; i < mQuestionDetail.getImgUrl().length; i++) {
            String[] str = mQuestionDetail.getImgUrl();
            Attachment attachment = new Attachment();
            attachment.setImg(str[i]);
            attachment.setUrl(str[i]);
            mAttachmentArray[i] = attachment;

        }
        if(mAttachmentArray!=null&&mAttachmentArray.length!=0){
            adapter = new AttachmentAdapter(this, mAttachmentArray);
            gv_photo.setAdapter(adapter);
        }

        // Concatenating with "" turns the number into text; passing an int to setText would be
        // read as a string resource id.
        mTvComment.setText("" + mQuestionDetail.getAnswerNum());

        mTvPraise.setText("" + mQuestionDetail.getPraiseNum());
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Switching to load-content mode lets the layout itself show the disconnected or loading
        // state. A reconnect then reloads the question.
        mStatusLayout.setLoadContent(true);

        mStatusLayout.updateStatus(isConnected ?
                LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

        if (isConnected) {
            loadData(API.QUESTION_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);

        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        loadData(API.QUESTION_DETAIL, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position indexes mAttachmentArray, which is the same array the adapter was
        // built from.
        getUrl(position, mAttachmentArray);
    }

    private void getUrl(int position, Attachment[] mAttachmentArray) {
        // 图片预览
        JSONArray array = new JSONArray();
        // Every attachment URL goes into the array, and the viewer receives the tapped position to
        // know which one to show first.
        for (Attachment model : mAttachmentArray) {
            array.add(model.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }
}

/*
 * Displays one question: its title, an HTML description in a web view, a grid of image thumbnails
 * and the answer count. setQuestionDetail fills every part and rebuilds the attachment array that
 * grid taps read from. Tapping an image opens AttaBrowserActivity with every image URL and the
 * tapped position. Tapping the answer count calls onReply on the registered listener. The view's
 * context must be a BaseActivity, because image taps cast it to one.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AttaBrowserActivity;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.QuestionDetail;
import com.zentetro.common.activity.BaseActivity;
import com.zentetro.common.view.NoScrollGridView;

public class QuestionDetailView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

  private Context mContext;
  private OnQuestionActionListener listener;

  private TextView mTvTitle;
  private TouchyWebView mWebContent;
  private NoScrollGridView gv_photo;
  private TextView mTvComment;
  private AttachmentAdapter adapter;
  /**
   * Built by setQuestionDetail and read by grid taps, so it stays null until that method has run.
   */
  private Attachment[] mAttachmentArray;

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    getUrl(position,mAttachmentArray);
  }


  /**
   * All URLs go into the JSON array in grid order, so the position still points at the tapped
   * image. For example, with three images and a tap on the second, data holds three URLs and
   * position is 1.
   */
  private void getUrl(int position, Attachment[] mAttachmentArray) {
    JSONArray array = new JSONArray();
    for (Attachment model : mAttachmentArray) {
      array.add(model.getUrl());
    }

    Bundle bundle = new Bundle();
    bundle.putString("data",array.toJSONString());
    bundle.putInt("position",position);
    ((BaseActivity) mContext).switchActivity(AttaBrowserActivity.class, bundle);
  }

  public QuestionDetailView(Context context) {
    super(context);
    mContext = context;
    init();
  }

  private void init() {
    inflate(mContext, R.layout.question_detail_view, this);

    initView();
    setListener();
  }

  private void initView() {
    mTvTitle = (TextView) findViewById(R.id.question_detail_view_tv_title);
    mWebContent = (TouchyWebView) findViewById(R.id.question_detail_web_content);
    gv_photo = (NoScrollGridView) findViewById(R.id.gv_photo);
    gv_photo.setFocusable(false);
    mTvComment = (TextView) findViewById(R.id.question_detail_view_tv_comment);
  }

  private void setListener() {
    int[] btnIds = new int[]{
        R.id.question_detail_view_tv_comment
    };
    for (int i = 0; i < btnIds.length; i++) {
      findViewById(btnIds[i]).setOnClickListener(this);
    }
    gv_photo.setOnItemClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.question_detail_view_tv_comment:
        if (listener != null) {
          listener.onReply();
        }
        break;
    }
  }

  /**
   * 设置问题详情
   *
   * @param item detail
   */
  public void setQuestionDetail(QuestionDetail item) {
    String title = item.getTitle();
    // An empty title leaves whatever text the view already shows.
    if (!TextUtils.isEmpty(title)) {
      mTvTitle.setText(item.getTitle());
    }
    String desc = item.getDesc();
    if (!TextUtils.isEmpty(desc)) {
      mWebContent.getSettings().setUseWideViewPort(true);
      mWebContent.getSettings().setLoadWithOverviewMode(true);
      mWebContent.getSettings().setDefaultTextEncodingName("utf-8");
      // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
      if (Build.VERSION.SDK_INT >= 19) {
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
      } else {
        mWebContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
      }
      // The description is loaded as an HTML string rather than fetched from a URL, and is decoded
      // as UTF-8.
      mWebContent.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
    }
    // getImgUrl must not be null. Each image string becomes an Attachment that serves both as the
    // thumbnail and as the URL opened on tap.
    mAttachmentArray = new Attachment[item.getImgUrl().length];
    for (int i = 0 ; i < item.getImgUrl().length;i ++) {
      String[] str = item.getImgUrl();
      Attachment attachment = new Attachment();
      attachment.setImg(str[i]);
      attachment.setUrl(str[i]);
      mAttachmentArray[i] = attachment;
    }

    // With no images the grid is cleared.
    if (mAttachmentArray != null && mAttachmentArray.length != 0) {
      adapter = new AttachmentAdapter(mContext, mAttachmentArray);
      gv_photo.setAdapter(adapter);
    } else {
      adapter = null;
      gv_photo.setAdapter(null);
    }
    // Appending "" turns the count into text, so setText shows it as characters and does not treat
    // an int as a string resource id.
    mTvComment.setText(item.getAnswerNum() + "");
  }

  /**
   * 设置事件listener
   *
   * @param listener listener
   */
  public void setOnQuestionActionListener(OnQuestionActionListener listener) {
    this.listener = listener;
  }

  /**
   * 问题ation监听器
   */
  public interface OnQuestionActionListener {

    /**
     * 回复
     */
    void onReply();
  }
}

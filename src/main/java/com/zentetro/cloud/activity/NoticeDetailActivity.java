/*
 * Shows a notice fetched by id in read-only form, including its reply section and its approval
 * progress list. init reads the notice_id and notice_status_id extras, binds views, then requests
 * NOTICE_DETAIL. disposeResult passes a successful body to setContent, which fills the texts, both
 * attachment grids and the progress adapter. A tap in either grid opens an image browser or a file
 * reader, depending on the attachment type. StatusLayout covers loading, failure and reconnect,
 * and back hides the photo overlay first when it is visible.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.NoticeProgressAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.NoticeDetail;
import com.zentetro.cloud.model.NoticeProgress;
import com.zentetro.cloud.result.ResultNoticeDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden initParams and disposeResult are the request and response hooks behind the
 * loadData calls made here.
 */
public class NoticeDetailActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
	private StatusLayout mStatusLayout;
	private TextView mTvCode, mTvCompany, mTvType, mTvReason, mTvContent;
	private NoScrollGridView mGvAttachment;
	private Attachment[] mAttachmentArray;
	private AttachmentAdapter mAttachmentAdapter;
	private NoScrollGridView mGvReplyAttachment;
	private Attachment[] mReplyAttachmentArray;
	private AttachmentAdapter mReplyAttachmentAdapter;
	private TextView mTvReplyPerson, mTvReplyTime, mTvReplyContent;
	private NoticeDetail mNoticeDetail;
	private long mNoticeId;
	/**
	 * Read from the notice_status_id extra; without extras it stays 0, which hides the reply
	 * section.
	 */
	private int mStatusId;

	private View mLlReplyContent;

	private NoScrollListView notice_detail_lv_progress;
	private NoticeProgressAdapter mApprovalProgressAdapter;
	/**
	 * setContent clears and refills this list on each load, then notifies the adapter that
	 * initView built from it.
	 */
	private List<NoticeProgress> mApprovalProgressList;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_notice_detail;
	}

	@Override
	protected void init() {
		// loadExtraData must run before initView, because initView reads mStatusId to decide
		// whether the reply section is shown.
		loadExtraData();
		initView();
		setListener();
		loadData(API.NOTICE_DETAIL, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mNoticeId = bundle.getLong("notice_id");
			mStatusId = bundle.getInt("notice_status_id");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.notice_detail_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mTvCode = (TextView) findViewById(R.id.notice_detail_tv_code);
		mTvCompany = (TextView) findViewById(R.id.notice_detail_tv_company);
		mTvType = (TextView) findViewById(R.id.notice_detail_tv_type);
		mTvReason = (TextView) findViewById(R.id.notice_detail_tv_reason);
		mTvContent = (TextView) findViewById(R.id.notice_detail_tv_content);
		mGvAttachment = (NoScrollGridView) findViewById(R.id.notice_detail_gv_attachment);
		mGvAttachment.setFocusable(false);

		mLlReplyContent = findViewById(R.id.notice_detail_ll_reply_content);
		// The reply block is shown only for status ids 5, 6 and 7; this is decided once from the
		// extra, not from the loaded detail.
		mLlReplyContent.setVisibility(mStatusId == 5 || mStatusId == 6 || mStatusId == 7 ? View.VISIBLE : View.GONE);
		mTvReplyContent = (TextView) findViewById(R.id.notice_detail_tv_reply_content);
		mGvReplyAttachment = (NoScrollGridView) findViewById(R.id.notice_detail_gv_reply_attachment);
		mGvReplyAttachment.setFocusable(false);
		mTvReplyPerson = (TextView) findViewById(R.id.notice_detail_tv_reply_person);
		mTvReplyTime = (TextView) findViewById(R.id.notice_detail_tv_reply_time);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// A 15 dp gap between photo pages in pixels; for example, density 3.0 gives 45 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		mApprovalProgressList = new ArrayList<NoticeProgress>();
		notice_detail_lv_progress = (NoScrollListView) findViewById(R.id.notice_detail_lv_progress);
		mApprovalProgressAdapter = new NoticeProgressAdapter(this, mApprovalProgressList);
		// The adapter is attached while the list is still empty and gets its rows later from
		// setContent.
		notice_detail_lv_progress.setAdapter(mApprovalProgressAdapter);
		notice_detail_lv_progress.setFocusable(false);

		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		// The back button is the only view on this screen with a click action.
		int[] resIds = new int[] { R.id.ab_btn_back };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvAttachment.setOnItemClickListener(this);
		// Both grids share one item listener, and onItemClick tells them apart by the parent view.
		mGvReplyAttachment.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// item stays null for any other parent, and then the tap does nothing.
		Attachment item = null;
		if (parent == mGvAttachment) {
			item = mAttachmentArray[position];
		} else if (parent == mGvReplyAttachment) {
			item = mReplyAttachmentArray[position];
		}

		if (item != null) {
			int fileType = item.getType();
			// For type 1 the URLs come from the array of the grid that was tapped, so position
			// lines up with them; type 2 opens only this file in FileReaderActivity; other types
			// are ignored.
			if (fileType == 1) {
				if (parent == mGvAttachment) {
					getUrl(position, mAttachmentArray);
				} else {
					getUrl(position, mReplyAttachmentArray);
				}

			} else if (fileType == 2) {
				Bundle extras = new Bundle();
				extras.putString("doc_file_url", item.getUrl());
				switchActivity(FileReaderActivity.class, extras);
			}
		}

	}

	/**
	 * Writes every URL of the given array, in order, as a JSON string under data, with the tapped
	 * index as position; tapping the third of four reply attachments passes four URLs and position
	 * 2.
	 */
	private void getUrl(int position, Attachment[] mAttachmentArray) {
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
	protected void initParams(MParam param) {
		// Only NOTICE_DETAIL gets parameters: user, token, selected project and notice id; this
		// method adds nothing for any other API.
		switch (param.getApi()) {
		case NOTICE_DETAIL:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("project_id", Config.selectedProject.getId());
			param.addParam("id", mNoticeId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response means the request failed: the failed layout is shown during a full-page
		// load, otherwise a toast, so content already shown remains.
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
				// If the result is unsuccessful, it is reported the same way as a failed request.
				if (resultNoticeDetail.isSuccess()) {
					mNoticeDetail = resultNoticeDetail.getBody();
					if (mNoticeDetail != null) {
						setContent();
					}
					// SUCCESS is set even for a null body; clearing the load-content flag turns
					// later failures into toasts instead of the failed page.
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else {
					showRichToast(R.mipmap.ic_request_error, R.string.request_error);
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
		// A missing or empty attachment list clears the grid's adapter so no stale tiles remain.
		if (mAttachmentArray != null && mAttachmentArray.length != 0) {
			mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
			mGvAttachment.setAdapter(mAttachmentAdapter);
		} else {
			mGvAttachment.setAdapter(null);
		}

		// The reply fields are filled even when the reply block is hidden by status.
		mTvReplyContent.setText(mNoticeDetail.getReplyContent());
		mReplyAttachmentArray = mNoticeDetail.getReplyAttachment();
		if (mReplyAttachmentArray != null && mReplyAttachmentArray.length != 0) {
			mReplyAttachmentAdapter = new AttachmentAdapter(this, mReplyAttachmentArray);
			mGvReplyAttachment.setAdapter(mReplyAttachmentAdapter);
		} else {
			mGvReplyAttachment.setAdapter(null);
		}
		mTvReplyPerson.setText(mNoticeDetail.getReplyBy());
		mTvReplyTime.setText(mNoticeDetail.getReplyTime());

		/* 审批进度 */
		mApprovalProgressList.clear();
		// The list is cleared first so that a reload replaces the progress rows instead of adding
		// them again.
		mApprovalProgressList.addAll(mNoticeDetail.getList());
		mApprovalProgressAdapter.notifyDataSetChanged();
	}

	/* ======================photo view================================ */
	AlphaAnimation in = new AlphaAnimation(0f, 1f);
	AlphaAnimation out = new AlphaAnimation(1f, 0f);

	private View mBg, mParent;
	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

	private Info infoTo;

	/**
	 * Builds one zoomable PhotoView per URL, shows them in the pager from page 0 and makes the
	 * overlay visible; infoTo is stored for the closing animation. At least one URL is required,
	 * because the first view is animated from info.
	 */
	private void browsePhotos(final Info info, final String... pics) {
		infoTo = info;
		// Views from an earlier call are dropped so the page indexes match the current pics.
		viewContainer.clear();

		for (String pic : pics) {
			PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(pic, view);

			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fades the background and animates the photo back to infoTo; the overlay
					// becomes GONE only after that animation completes.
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
				// Pages reuse the prebuilt views, so destroyItem only removes them from the
				// container.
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
		// While the overlay is visible, back animates the first photo closed instead of finishing
		// the activity.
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
		// Any connectivity change puts the layout in full-page mode; being disconnected shows
		// NETWORK_DISCONNECT, and reconnecting refetches the detail.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.NOTICE_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		// A retry from the status layout repeats the full-page load, so a new failure shows the
		// failed layout again.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.NOTICE_DETAIL, false);
	}

}

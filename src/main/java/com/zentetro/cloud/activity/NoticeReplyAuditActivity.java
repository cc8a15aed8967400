/*
 * Shows one enterprise notice letter with its reply and lets the user pass or return that reply.
 * init reads the notice id from the launching intent, binds the views and listeners, then requests
 * NOTICE_DETAIL. initParams adds the user id, token and notice id to every request, plus fields
 * for the specific API, and disposeResult either fills the views or switches the status layout.
 * The pass and return buttons set mAuditType, confirm through a dialog and send
 * NOTICE_AUDIT_REPLY; on success a NoticeRefreshEvent is posted on EventBus and the screen closes.
 * Tapping an attachment opens an image browser or a document reader by attachment type, and an
 * in-page photo overlay with fade animations is dismissed by back press before the screen itself
 * closes.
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
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.NoticeDetail;
import com.zentetro.cloud.model.NoticeRefreshEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultNoticeDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 企业通知函回复审核界面
 */
public class NoticeReplyAuditActivity extends FixPositionActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {

	// 通知函id
	private long mNoticeId;
	// 通知函详情，存储接口返回数据
	private NoticeDetail mNoticeDetail;
	// 状态布局
	private StatusLayout mStatusLayout;
	// 通知函编号
	private TextView mTvCode;
	// 企业名称
	private TextView mTvCompany;
	// 通知类型
	private TextView mTvType;
	// 出函原因
	private TextView mTvReason;
	// 通知内容
	private TextView mTvContent;
	// 通知函附件
	private Attachment[] mAttachmentArray;
	// 通知函附件gridView
	private NoScrollGridView mGvAttachment;
	// 通知函附件适配器
	private AttachmentAdapter mAttachmentAdapter;
	// 回复信息-回复内容
	private TextView mTvReplyContent;
	// 回复信息-回复附件
	private Attachment[] mReplyAttachmentArray;
	// 通知函回复附件gridView
	private NoScrollGridView mGvReplyAttachment;
	// 通知函回复附件适配器
	private AttachmentAdapter mReplyAttachmentAdapter;
	// 回复人
	private TextView mTvReplyPerson;
	// 回复时间
	private TextView mTvReplyTime;
	// 审核类型，6：通过，7：退回
	private int mAuditType;


	// 以下为查看大图控件
	AlphaAnimation in = new AlphaAnimation(0, 1);
	/**
	 * Fade-in and fade-out for the photo overlay background; initView gives both a duration of 500
	 * ms, and out is played on mBg whenever the overlay closes.
	 */
	AlphaAnimation out = new AlphaAnimation(1, 0);
	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	private View mParent, mBg;
	/**
	 * Geometry that a page animates back to when the overlay closes; browsePhotos sets it and the
	 * click and back-press handlers read it.
	 */
	private Info infoTo;
	/**
	 * PhotoViews backing the overlay pager, rebuilt on every browsePhotos call; list index equals
	 * pager page index.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<>();


	@Override
	protected int getLayoutResID() {
		return R.layout.activity_notice_reply_audit;
	}

	@Override
	protected void init() {
		// Order matters: the extra is read before the request because initParams sends mNoticeId,
		// and views are bound before setListener, which dereferences mStatusLayout and both grids.
		loadExtraData();
		initView();
		setListener();
		loadData(API.NOTICE_DETAIL, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras mNoticeId stays 0, and 0 is still sent as "id".
			mNoticeId = bundle.getLong("notice_id");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.notice_reply_audit_status_layout);
		// The page opens in the loading state so the status layout covers the content until
		// disposeResult switches it.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvCode = (TextView) findViewById(R.id.notice_reply_audit_tv_code);
		mTvCompany = (TextView) findViewById(R.id.notice_reply_audit_tv_company);
		mTvType = (TextView) findViewById(R.id.notice_reply_audit_tv_type);
		mTvReason = (TextView) findViewById(R.id.notice_reply_audit_tv_reason);
		mTvContent = (TextView) findViewById(R.id.notice_reply_audit_tv_content);
		mGvAttachment = (NoScrollGridView) findViewById(R.id.notice_reply_audit_gv_attachment);
		mGvAttachment.setFocusable(false);
		mTvReplyContent = (TextView) findViewById(R.id.notice_reply_audit_tv_reply_content);
		mGvReplyAttachment = (NoScrollGridView) findViewById(R.id.notice_reply_audit_gv_reply_attachment);
		mGvReplyAttachment.setFocusable(false);
		mTvReplyPerson = (TextView) findViewById(R.id.notice_reply_audit_tv_reply_person);
		mTvReplyTime = (TextView) findViewById(R.id.notice_reply_audit_tv_reply_time);
		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// 15 dp converted to pixels; at density 2.0 the gap between pages is 30 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		int[] resIds = {
				R.id.ab_btn_back,
				R.id.notice_reply_audit_ll_reject,
				R.id.notice_reply_audit_ll_agree
		};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvAttachment.setOnItemClickListener(this);
		mGvReplyAttachment.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.notice_reply_audit_ll_reject://退回
				// mAuditType is read later by initParams as "status": 7 returns the reply, 6
				// passes it.
				mAuditType = 7;
				auditReply();
				break;
			case R.id.notice_reply_audit_ll_agree://通过
				mAuditType = 6;
				auditReply();
				break;
			default:
				break;
		}
	}

	/**
	 * 审核回复
	 */
	private void auditReply() {
		// The title follows mAuditType, so 6 gives "确认通过？" and anything else "确认退回？"; cancel does
		// nothing, and only confirm sends the audit request.
		showNewAlertDialog("确认" + (mAuditType == 6 ? "通过" : "退回") + "？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				loadData(API.NOTICE_AUDIT_REPLY, true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Attachment model;
		if (parent == mGvAttachment) {
			// setContent attaches an adapter only for a non-empty array, so position always
			// indexes the same array the grid displays.
			model = mAttachmentArray[position];
			if (model != null) {
				int fileType = model.getType();
				// Type 1 opens the browser with all attachment URLs and the tapped index; type 2
				// hands the single URL to FileReaderActivity; any other type is ignored.
				if (fileType == 1) {
					getUrl(position, mAttachmentArray);
				} else if (fileType == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("doc_file_url", model.getUrl());
					switchActivity(FileReaderActivity.class, bundle);
				}
			}
		} else if (parent == mGvReplyAttachment) {
			model = mReplyAttachmentArray[position];
			if (model != null) {
				int fileType = model.getType();
				if (fileType == 1) {
					getUrl(position, mReplyAttachmentArray);
				} else if (fileType == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("doc_file_url", model.getUrl());
					switchActivity(FileReaderActivity.class, bundle);
				}
			}
		}
	}

	/**
	 * 获取图片url数组
	 *
	 * @param position         选中图片position
	 * @param mAttachmentArray 附件数组
	 */
	private void getUrl(int position, Attachment[] mAttachmentArray) {
		// Each attachment's URL is added in array order so that position still points at the
		// tapped item; with three attachments and a tap on index 1, data is ["u0","u1","u2"] and
		// position is 1.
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
		// These three parameters go on both requests; only the fields in the switch differ.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mNoticeId);
		switch (param.getApi()) {
			case NOTICE_DETAIL:
				param.addParam("project_id", Config.selectedProject.getId());
				break;
			case NOTICE_AUDIT_REPLY:
				// Coordinates come from fields inherited from the base class, not declared here.
				param.addParam("lng", mLongitude);
				param.addParam("lat", mLatitude);
				// Carries the 6 or 7 chosen in onClick just before the confirm dialog.
				param.addParam("status", mAuditType);
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// 请求失败
		if (response == null) {
			// isLoadContent is true while the status layout owns the screen, at first load, reload
			// or reconnect, so the failure view replaces the page; once content has loaded, a
			// failed call such as the audit submit only shows a toast.
			if (mStatusLayout.isLoadContent()) {
				// 状态布局请求数据时，提示请求错误
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
				case NOTICE_DETAIL:
					ResultNoticeDetail resultNoticeDetail = fromJson(response, ResultNoticeDetail.class);
					if (resultNoticeDetail.isSuccess()) {
						mNoticeDetail = resultNoticeDetail.getBody();
						// A success with a null body still switches to SUCCESS, leaving the fields
						// empty. When isSuccess is false, the status layout shows the failure view
						// with reload.
						if (mNoticeDetail != null) {
							setContent();
						}
						// 通知函详情界面设置为加载成功
						mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
						// Marks the content as loaded so later request failures fall to the toast
						// branch instead of hiding the page.
						mStatusLayout.setLoadContent(false);
					} else {
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				case NOTICE_AUDIT_REPLY:
					Result result = fromJson(response, Result.class);
					// The server message is toasted whether or not the audit succeeded; only
					// success closes the screen.
					showToast(result.getMsg());
					if (result.isSuccess()) {
						// Posted before finish so screens subscribed to NoticeRefreshEvent can
						// reload their data.
						EventBus.getDefault().post(new NoticeRefreshEvent());
						finish();
					}
					break;
			}
		}
	}

	/**
	 * 设置控件内容
	 */
	private void setContent() {
		mTvCode.setText(mNoticeDetail.getCode());
		mTvCompany.setText(mNoticeDetail.getCompanyName());
		mTvType.setText(mNoticeDetail.getType());
		mTvReason.setText(mNoticeDetail.getReason());
		mTvContent.setText(mNoticeDetail.getContent());
		mAttachmentArray = mNoticeDetail.getAttachment();
		// A null or empty array clears the adapter, so a reload never leaves attachments from an
		// earlier response in the grid.
		if (mAttachmentArray != null && mAttachmentArray.length != 0) {
			mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
			mGvAttachment.setAdapter(mAttachmentAdapter);
		} else {
			mGvAttachment.setAdapter(null);
		}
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
	}

	/**
	 * 显示大图
	 * @param info 大图显示控件属性
	 * @param pics 调用大图的图片url
	 */
	private void browsePhotos(Info info, String... pics) {
		// Builds one zoomable PhotoView per URL; tapping any page fades the background and
		// animates that page back to infoTo, hiding the overlay when the animation ends.
		infoTo = info;
		viewContainer.clear();
		for (String pic : pics) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(pic, view);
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

		// Only the first page animates in from info, and pics needs at least one entry because
		// get(0) is called here.
		viewContainer.get(0).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Matches viewContainer, which holds exactly one view per entry of pics.
				return pics.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view is both the page and its key object, which is why
				// isViewFromObject is a plain identity check.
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
		// While the overlay is visible, back animates the first page to infoTo, whichever page is
		// current, and hides the overlay instead of closing the screen.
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
		// Treated like a fresh load: the status layout takes the screen again, and no request is
		// made while disconnected.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.NOTICE_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		// Returns the status layout to loading so that a new failure shows the failure view again
		// rather than a toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.NOTICE_DETAIL, false);
	}
}

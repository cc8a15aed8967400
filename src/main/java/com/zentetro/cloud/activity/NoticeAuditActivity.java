/*
 * Shows one notice fetched by id and lets the user approve it or send it back. init reads the
 * notice_id extra, binds views and listeners, then requests NOTICE_DETAIL; initParams adds the
 * fields for each API and disposeResult either fills the views or updates the StatusLayout. The
 * agree and reject buttons set mAuditType, and after the dialog's confirm NOTICE_CHECK goes out
 * with location and type. A successful check posts a NoticeRefreshEvent on EventBus and closes the
 * screen. Tapping an attachment opens a browser or a file reader, and back hides the photo overlay
 * first if it is showing.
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
 * mLongitude and mLatitude are not declared here, so they come from FixPositionActivity and feed
 * the check request; this class is its own listener for clicks, grid items and reloads.
 */
public class NoticeAuditActivity extends FixPositionActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
	private StatusLayout mStatusLayout;
	private TextView mTvCode, mTvCompany, mTvType, mTvReason, mTvContent;
	private NoScrollGridView mGvAttachment;
	/**
	 * onItemClick indexes this array by grid position, so it must stay the same array the adapter
	 * was built from in setContent.
	 */
	private Attachment[] mAttachmentArray;
	private AttachmentAdapter mAttachmentAdapter;
	private NoticeDetail mNoticeDetail;
	/**
	 * Read once from the notice_id extra and sent as id with every request; it stays 0 when the
	 * intent has no extras.
	 */
	private long mNoticeId;
	private int mAuditType;// 审核类型 1通过 2驳回

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_notice_audit;
	}

	@Override
	protected void init() {
		// The order matters: the id must be known before the request is built, and views must
		// exist before listeners and the result handler use them.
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
		mStatusLayout = (StatusLayout) findViewById(R.id.notice_audit_status_layout);
		// Starts in LOADING so the page shows progress until disposeResult reports.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mTvCode = (TextView) findViewById(R.id.notice_audit_tv_code);
		mTvCompany = (TextView) findViewById(R.id.notice_audit_tv_company);
		mTvType = (TextView) findViewById(R.id.notice_audit_tv_type);
		mTvReason = (TextView) findViewById(R.id.notice_audit_tv_reason);
		mTvContent = (TextView) findViewById(R.id.notice_audit_tv_content);
		mGvAttachment = (NoScrollGridView) findViewById(R.id.notice_audit_gv_attachment);
		mGvAttachment.setFocusable(false);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// A 15 dp gap between photo pages, converted to pixels; for example, density 2.0 gives 30
		// px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		int[] resIds = new int[] { R.id.ab_btn_back, R.id.notice_audit_ll_reject, R.id.notice_audit_ll_agree };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvAttachment.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.notice_audit_ll_reject:
			mAuditType = 2;
			auditNotice();
			break;
		case R.id.notice_audit_ll_agree:
			mAuditType = 1;
			auditNotice();
			break;
		default:
			break;
		}

	}

	/**
	 * Nothing is sent until the right-hand button is pressed, which sends NOTICE_CHECK with the
	 * mAuditType that onClick already set; the left-hand button does nothing here.
	 */
	private void auditNotice() {
		showNewAlertDialog("确认" + (mAuditType == 1 ? "通过" : "退回") + "？", "取消", "确认", new OnNewClickListener() {

			@Override
			public void onRightClick() {
				loadData(API.NOTICE_CHECK, true);
			}

			@Override
			public void onLeftClick() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mAttachmentArray directly, which matches the adapter built from that
		// array.
		Attachment item = mAttachmentArray[position];
		int fileType = item.getType();
		// Type 1 passes every URL to AttaBrowserActivity, starting at the tapped one; type 2 opens
		// only this URL in FileReaderActivity; any other type is ignored.
		if (fileType == 1) {
			getUrl(position, mAttachmentArray);
		} else if (fileType == 2) {
			Bundle extras = new Bundle();
			extras.putString("doc_file_url", item.getUrl());
			switchActivity(FileReaderActivity.class, extras);
		}
	}

	/**
	 * Collects all attachment URLs, in order, into a JSON array string under data, with the tapped
	 * index under position; tapping the second of three passes position 1.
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
		// Every request carries the user, the token and the notice id; the switch then adds
		// project_id for the detail, and the coordinates plus the audit type for the check.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mNoticeId);
		switch (param.getApi()) {
		case NOTICE_DETAIL:
			param.addParam("project_id", Config.selectedProject.getId());
			break;
		case NOTICE_CHECK:
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("type", mAuditType);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response means the request failed: during a full-page load the failed layout is
		// shown, otherwise only a toast, so any content already shown stays visible.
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
				// If the result is unsuccessful, a full-page load shows the failed layout, otherwise
				// a toast is shown.
				if (resultNoticeDetail.isSuccess()) {
					mNoticeDetail = resultNoticeDetail.getBody();
					if (mNoticeDetail != null) {
						setContent();
					}
					// SUCCESS is set even when the body is null, which leaves the views as they
					// were; clearing the load-content flag makes later failures show a toast
					// instead of the failed page.
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else {
					showRichToast(R.mipmap.ic_request_error, R.string.request_error);
				}
				break;
			case NOTICE_CHECK:
				Result result = fromJson(response, Result.class);
				// The server message is shown in every case; only a success notifies subscribers
				// through the event and closes this screen.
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
		// A missing or empty attachment list removes the grid's adapter so no stale items remain.
		if (mAttachmentArray != null && mAttachmentArray.length != 0) {
			mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
			mGvAttachment.setAdapter(mAttachmentAdapter);
		} else {
			mGvAttachment.setAdapter(null);
		}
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
	 * Builds one zoomable PhotoView per URL, shows them in the pager from the first page and makes
	 * the overlay visible; infoTo is kept so that a tap or back can animate back to it. pics must
	 * hold at least one URL, because the first view is animated from info.
	 */
	private void browsePhotos(final Info info, final String... pics) {
		infoTo = info;
		// Views from an earlier call are dropped so the adapter indexes only the current pics.
		viewContainer.clear();

		for (String pic : pics) {
			PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(pic, view);

			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fades the background out and animates this photo back to infoTo; the overlay
					// is hidden only when that animation ends.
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
				// Pages reuse the views built in advance instead of creating new ones, so
				// destroyItem only detaches them.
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
		// While the overlay is showing, back closes it using the first photo's animation instead
		// of leaving the screen.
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
		// A network change always switches to full-page mode, so a failure shows the failed
		// layout; on reconnect the detail is fetched again.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.NOTICE_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.NOTICE_DETAIL, false);
	}
}

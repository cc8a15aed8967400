/*
 * Shows one approval record, loaded by the id passed in the launch extras, and lets the user
 * submit an audit result with a written opinion. init reads the id, binds the views, attaches the
 * listeners and requests APPROVAL_DETAIL. initParams adds the parameters for each API, and
 * disposeResult handles each API's JSON reply, treating null as a failed request. Submitting runs
 * checkBeforeSubmit, then a confirm dialog, then APPROVAL_CHECK; on success it posts two EventBus
 * events and finishes. A full-screen photo overlay (mParent, mPhotoPager) shares its animation
 * state with onBackPressed.
 */
package com.zentetro.cloud.activity;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.ApprovalDetail;
import com.zentetro.cloud.model.ApprovalRefreshEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultApprovalDetail;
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
 * 审批-审核
 */
public class ApprovalAuditActivity extends FixPositionActivity implements
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		StatusLayout.OnReloadListener,
		AdapterView.OnItemClickListener {
	/**
	 * Stays 0 when the intent has no extras; it is sent as "id" with every request.
	 */
	private long mApprovalId;
	private StatusLayout mStatusLayout;
	private TextView mTvCompany, mTvName, mTvTime, mTvContent, mTvSpecialSupervision;
	private EditText mEtAuditOpinion;
	private NoScrollGridView mGvAttachment;
	private View mLlSpecialSupervision;
	private RadioGroup mRgAuditResult;

	private ApprovalDetail mApprovalDetail;
	private Attachment[] mAttachmentArray;
	private AttachmentAdapter mAttachmentAdapter;
	/**
	 * Read from the EditText only at submit time, so initParams sends the text as it was when the
	 * user pressed submit.
	 */
	private String mAuditOpinion;
	/**
	 * 0 means no radio button is checked yet, and checkBeforeSubmit refuses to submit while it is
	 * 0.
	 */
	private int mAuditStatus;

	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_approval_audit;
	}

	@Override
	protected void init() {
		// Extras must be read before the detail request so mApprovalId is set; views must be found
		// before setListener attaches listeners to them.
		loadExtraData();

		initView();

		setListener();

		loadData(API.APPROVAL_DETAIL, false);
	}

	/**
	 * 获取传递而来的参数
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mApprovalId = bundle.getLong("approval_id");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.approval_audit_status_layout);
		// The layout stays in its loading state until disposeResult handles the detail reply.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvCompany = (TextView) findViewById(R.id.approval_audit_tv_company);
		mTvName = (TextView) findViewById(R.id.approval_audit_tv_name);
		mTvTime = (TextView) findViewById(R.id.approval_audit_tv_time);
		mTvContent = (TextView) findViewById(R.id.approval_audit_tv_content);
		mGvAttachment = (NoScrollGridView) findViewById(R.id.approval_audit_gv_attachment);
		mGvAttachment.setFocusable(false);
		mLlSpecialSupervision = findViewById(R.id.approval_audit_ll_special_supervision);
		// The special supervision row is shown only when the current user's type equals 1.
		mLlSpecialSupervision.setVisibility(F.mUser.getType() == 1 ? View.VISIBLE : View.GONE);
		mTvSpecialSupervision = (TextView) findViewById(R.id.approval_audit_tv_special_supervision);
		mEtAuditOpinion = (EditText) findViewById(R.id.approval_audit_et_audit_opinion);
		mRgAuditResult = (RadioGroup) findViewById(R.id.approval_audit_rg_audit_result);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// Sets a 15 dp gap between photo pages, converted to pixels; for example, a density of 2.0
		// gives 30 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The fade animations are created at field declaration; both the fade-in and the fade-out
		// last 500 ms.
		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {
		mEtAuditOpinion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Makes the opinion box focusable when it is touched; returning false lets the
				// EditText still handle the touch itself.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		int[] resIds = {
				R.id.ab_btn_back,
				R.id.approval_audit_btn_cancel,
				R.id.approval_audit_btn_submit};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvAttachment.setOnItemClickListener(this);
		mRgAuditResult.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Hides the soft keyboard before any button action whenever a view holds focus.
		if (getCurrentFocus() != null) {
			hideSoftInput();
		}
		switch (view.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.approval_audit_btn_cancel:
				finish();
				break;
			case R.id.approval_audit_btn_submit:
				checkBeforeSubmit();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交之前检查参数
	 */
	private void checkBeforeSubmit() {
		mAuditOpinion = mEtAuditOpinion.getText().toString();
		// The opinion is checked first and the result second, and each failure shows its own
		// toast; only when both pass does the confirm dialog appear.
		if (TextUtils.isEmpty(mAuditOpinion)) {
			showToast("请输入审核意见");
		} else if (mAuditStatus == 0) {
			showToast("请选择审核结果");
		} else {
			showNewAlertDialog("确认提交？", String.valueOf("取消"), String.valueOf("确认"), new OnNewClickListener() {
				@Override
				public void onLeftClick() {

				}

				@Override
				public void onRightClick() {
					// Only the confirm (right) button sends the audit; the left button just closes
					// the dialog.
					loadData(API.APPROVAL_CHECK, true);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Maps reject to 2, agree to 1 and report to 3; any other id leaves mAuditStatus
		// unchanged.
		switch (id) {
			case R.id.approval_audit_rb_reject:
				mAuditStatus = 2;
				break;
			case R.id.approval_audit_rb_agree:
				mAuditStatus = 1;
				break;
			case R.id.approval_audit_rb_report:
				mAuditStatus = 3;
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Attachment model = mAttachmentArray[position];
		int fileType = model.getType();
		// A type-1 attachment opens the browser with every attachment URL, and a type-2 attachment
		// opens the file reader with its own URL; other types do nothing.
		if (fileType == 1) {
			getUrl(position, mAttachmentArray);
		} else if (fileType == 2) {
			Bundle bundle = new Bundle();
			bundle.putString("doc_file_url", model.getUrl());
			switchActivity(FileReaderActivity.class, bundle);
		}
	}

	private void getUrl(int position, Attachment[] attachArr) {
		// URLs keep the grid order so that position indexes the tapped item; for example, tapping
		// the third of four attachments sends four URLs with position 2.
		JSONArray array = new JSONArray();
		for (Attachment model : attachArr) {
			array.add(model.getUrl());
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	@Override
	protected void initParams(MParam mParam) {
		// The user id, token and approval id go with every API call; only APPROVAL_CHECK adds
		// location, status and opinion.
		mParam.addParam("user_id", F.mUser.getId());
		mParam.addParam("auth_token", F.mUser.getAuthToken());
		mParam.addParam("id", mApprovalId);
		switch (mParam.getApi()) {
			case APPROVAL_CHECK:
				// mLongitude and mLatitude are inherited fields, not set in this class.
				mParam.addParam("lng", mLongitude);
				mParam.addParam("lat", mLatitude);
				mParam.addParam("status", mAuditStatus);
				mParam.addParam("opinion", mAuditOpinion);
				break;
			default:
				break;
		}
	}

	@Override
	protected void disposeResult(API method, String json) {
		if (json == null) {
			// While the layout is loading content (first load, reload, network change), a failure
			// shows the failed page; otherwise, for example when a submit fails after the details
			// are shown, it shows a toast.
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (method) {
				case APPROVAL_CHECK:
					Result result = fromJson(json, Result.class);
					// The server message is shown whether the check succeeded or not.
					showToast(result.getMsg());
					if (result.isSuccess()) {
						// 更新待办、我审批过界面
						EventBus.getDefault().post(new ApprovalRefreshEvent());
						EventBus.getDefault().post(new TodoCompleteEvent());
						finish();
					}
					break;
				case APPROVAL_DETAIL:
					ResultApprovalDetail resultApprovalDetail = fromJson(json, ResultApprovalDetail.class);
					if (resultApprovalDetail.isSuccess()) {
						mApprovalDetail = resultApprovalDetail.getBody();
						// A successful reply with no body still marks the layout as successful,
						// leaving the text fields empty.
						if (mApprovalDetail != null) {
							setContent();
						}
						mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
						// Clearing loadContent sends later request failures to the toast branch
						// instead of the failed page.
						mStatusLayout.setLoadContent(false);
					} else {
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 填充审批详情内容
	 */
	private void setContent() {
		mTvCompany.setText(mApprovalDetail.getCompanyName());
		mTvName.setText(mApprovalDetail.getName());
		mTvTime.setText(mApprovalDetail.getCreateTime());
		mTvContent.setText(mApprovalDetail.getContent());
		mAttachmentArray = mApprovalDetail.getAttachment();
		// A null or empty attachment array clears the adapter, so the grid shows nothing.
		if (mAttachmentArray != null && mAttachmentArray.length != 0) {
			mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
			mGvAttachment.setAdapter(mAttachmentAdapter);
		} else {
			mGvAttachment.setAdapter(null);
		}
		mTvSpecialSupervision.setText(mApprovalDetail.getSpecialName());
	}

	private Info infoTo;
	private View mParent, mBg;

	AlphaAnimation in = new AlphaAnimation(0.0F, 1.0F);
	AlphaAnimation out = new AlphaAnimation(1.0F, 0.0F);

	/**
	 * Rebuilds one PhotoView per URL, replacing the previous set; tapping any photo fades out the
	 * background and animates the photo back to infoTo, hiding the overlay once that animation
	 * ends.
	 */
	private void browsePhotos(final Info info, final String... pics) {
		infoTo = info;
		viewContainer.clear();
		for (final String pic : pics) {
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
		// The pager opens on item 0, so the first photo animates in from the given Info bounds.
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
		mParent.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by browsePhotos and onBackPressed, which reads its first photo.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

	@Override
	public void onBackPressed() {
		// While the photo overlay is visible, back closes it with the same fade and return
		// animation instead of leaving the screen.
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
	protected void showNetworkConnection(boolean isAvailable) {
		// Puts the layout back into content-loading mode so that failures show on the layout;
		// details are fetched again only when the network is available.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isAvailable ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isAvailable) {
			loadData(API.APPROVAL_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		// Resets to the loading state before requesting the details again, so a second failure
		// shows the failed page again.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.APPROVAL_DETAIL, false);
	}
}

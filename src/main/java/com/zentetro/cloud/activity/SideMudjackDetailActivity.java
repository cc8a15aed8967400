/*
 * Shows one site inspection record of grouting work and lets a reviewer approve or reject it. On
 * start, or on reload or reconnect, it requests SIDE_BASIC_INFO; only a successful reply triggers
 * SIDE_DETAIL_INFO, whose reply fills four tab panels and the photo grids. Approving sends
 * AUDIT_SIDE with status 3 after a confirmation. Rejecting opens a dialog that collects a reason
 * and up to nine photos or videos; photos are uploaded first, then videos, then AUDIT_SIDE goes
 * out with status 4, the reason and the uploaded URLs. mAuditStatus, the path lists, the
 * attachment lists and the two upload flags carry state between these steps.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MudjackCourseAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MudjackCourse;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideMudjackDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideMudjackDetailInfo;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Builds requests through initParams and gets replies in disposeResult; both come from the base
 * class, and loadData passes an API value to them.
 */
public class SideMudjackDetailActivity extends UploadPhotoBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener,SelectPhotoAdapter.OnSelectPhotoListener {

	/**
	 * Read from the "side_id" extra and sent as "id" with every request; it stays 0 when the
	 * intent has no extras.
	 */
	private long mSideId;
	/**
	 * mSideStatus only decides whether the audit bar is shown; mAuditStatus is 3 for agree and 4
	 * for reject, set in onClick and read later by initParams.
	 */
	private int mSideStatus, mAuditStatus;

	private StatusLayout mStatusLayout;

	private TextView mTvCompany, mTvProject, mTvSubProject, mTvProcess, mTvType,
			mTvStaff, mTvTime;
	private ImageView mImgMapFlag;
	private RadioGroup mRgTab;

	private View mLlBottom;
	private View mLlConstructionProcess, mLlSupervisionWork, mLlRecordData,
			mLlFindIssues;

	private TextView mTvManagerCnt, mTvConstructorCnt, mTvMechanicalEquipment;
	private NoScrollListView mLvCourse;
	private NoScrollGridView mGvPhoto;
	private TextView mTvWorkBrief, mTvWaterBinderRatio, mTvConsistency,
			mTvTimeInterval, mTvTestPiece, mTvDesignStrength, mTvIssues,
			mTvOpinion;

	/**
	 * Stays null until the first successful basic info reply, so the location click checks it
	 * before use.
	 */
	private SideBasicInfo mSideBasicInfo;
	private SideMudjackDetailInfo mSideDetailInfo;

	private MudjackCourseAdapter mMudjackCourseAdapter;
	/**
	 * The course adapter keeps this exact list, so setDetailInfo refills it in place instead of
	 * replacing it.
	 */
	private List<MudjackCourse> mMudjackCourseList;

	private PhotoAdapter mPhotoAdapter;
	/**
	 * Set from the detail reply; clicks on the photo grid index into it.
	 */
	private String[] mPhotoArray;




	/**
	 * 图片预览部分
	 */

	AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Both fades run on the preview background, and initView sets each to 500 ms.
	 */
	AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

	private Info infoTo;
	private View mParent;
	private ViewPager mPhotoPager;
	private View mBg;
	/**
	 * Holds one PhotoView per picture of the open preview; the pager adapter hands these out by
	 * position.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	private int currentPos;
	private CirclePageIndicator mIndicator;
	private Map<Integer, Info> infoMap;


	/**
	 * 退回部分
	 */
	private EditText back_reason;//退回理由；
	/**
	 * Reset to empty each time the reject dialog opens and updated on every edit; it is sent only
	 * when non-empty.
	 */
	private String mBackReason;
	private NoScrollGridView back_gridView;//上传图片；
	private NoScrollGridView reason_gridView;//照片展示；
	private SelectPhotoAdapter mSelectPhotoAdapter;
	/**
	 * Rebuilt for each reject dialog; it holds the chosen file paths plus at most one
	 * "image_add_url" marker entry, which is kept only while the list has fewer than
	 * getMaxPhotoNum entries.
	 */
	private List<String> mImagePathList;
	private LinearLayout ll_reason;
	private LinearLayout ll_reason_pic;
	private TextView tv_reason;
	/**
	 * Copied from the detail reply's reject images; clicks on the reason grid index into it.
	 */
	private String [] mRejectImgArray;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_side_mudjack_detail;
	}

	@Override
	protected void init() {
		// Extras must be read before initView, because the audit bar's visibility depends on
		// mSideStatus.
		loadExtraData();
		initView();
		setListener();

		// Starts the basic info request, which leads on to the detail request.
		loadData(API.SIDE_BASIC_INFO, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSideId = bundle.getLong("side_id");
			mSideStatus = bundle.getInt("side_status");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
		mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
		mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
		mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
		mTvType = (TextView) findViewById(R.id.side_record_tv_type);
		mTvStaff = (TextView) findViewById(R.id.side_record_tv_staff);
		mTvTime = (TextView) findViewById(R.id.side_record_tv_time);
		mImgMapFlag = (ImageView) findViewById(R.id.side_record_img_map_icon);
		mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);

		mLlBottom = findViewById(R.id.site_record_ll_bottom);
		// The audit bar appears only when the user's type is 1 and the record status is 2.
		mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);
		mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
		mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
		mLlRecordData = findViewById(R.id.side_record_ll_record_data);
		mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

		/*施工过程*/
		mTvManagerCnt = (TextView) findViewById(R.id.side_mudjack_tv_manager_cnt);
		mTvConstructorCnt = (TextView) findViewById(R.id.side_mudjack_tv_constructor_cnt);
		mTvMechanicalEquipment = (TextView) findViewById(R.id.side_mudjack_tv_mechanical_equipment);
		mLvCourse = (NoScrollListView) findViewById(R.id.side_mudjack_lv_course);
		mMudjackCourseList = new ArrayList<MudjackCourse>();
		mMudjackCourseAdapter = new MudjackCourseAdapter(this, mMudjackCourseList);
		mLvCourse.setAdapter(mMudjackCourseAdapter);
		mLvCourse.setFocusable(false);
		mGvPhoto = (NoScrollGridView) findViewById(R.id.side_mudjack_gv_photo);
		mGvPhoto.setFocusable(false);
		/*监理工作*/
		mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);
		/*记录数据*/
		mTvWaterBinderRatio = (TextView) findViewById(R.id.side_mudjack_tv_water_binder_ratio);
		mTvConsistency = (TextView) findViewById(R.id.side_mudjack_tv_consistency);
		mTvTimeInterval = (TextView) findViewById(R.id.side_mudjack_tv_time_interval);
		mTvTestPiece = (TextView) findViewById(R.id.side_mudjack_tv_test_piece);
		mTvDesignStrength = (TextView) findViewById(R.id.side_mudjack_tv_design_strength);
		/*发现问题*/
		mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
		mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// 15 dp of page margin converted to pixels; for example, a density of 2.0 gives 30 px.
		mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);

		//退回部分；
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
		reason_gridView.setFocusable(false);
		reason_gridView.setOnItemClickListener(this);

	}

	private void setListener() {
		int[] resIds = {R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mRgTab.setOnCheckedChangeListener(this);
		mGvPhoto.setOnItemClickListener(this);
		// The listener is set on the indicator; once setViewPager binds the pager, the indicator
		// passes page events on to it.
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.side_record_ll_reject:
			// Reject opens the reason dialog, while agree asks for confirmation first; both paths
			// end in AUDIT_SIDE.
			mAuditStatus = 4;
			auditSide();
			break;
		case R.id.side_record_ll_agree:
			mAuditStatus = 3;
			auditSide();
			break;
		case R.id.side_record_ll_staff:// 查看方位
			// Nothing happens when basic info has not arrived yet or has no link.
			String link = mSideBasicInfo != null ? mSideBasicInfo.getLink() : null;
			if (!TextUtils.isEmpty(link)) {
				showLocWebDialog(link);
			}
			break;
		default:
			break;
		}
	}

	/**
	 *相关位置的接口；
	 */
	private void showLocWebDialog(String link) {
		TrackLocationDialog dialog = new TrackLocationDialog(SideMudjackDetailActivity.this);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = F.mDisplayWidth;
		// Full display width and half the display height plus 260 px; for example, a 1920 px tall
		// display gives 1220 px.
		lp.height = F.mDisplayHeight / 2 + 260;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setLocUrl(link);
		dialog.show();
	}

	/**
	 *拒绝和同意；
	 */
	private void auditSide() {
		if (mAuditStatus == 4) {
			showBackDialog();
		} else {
			showNewAlertDialog("确认合格？", "取消", "确认", new OnNewClickListener() {
				@Override
				public void onLeftClick() {
				}

				@Override
				public void onRightClick() {
					// For an approval, initParams adds only the status, with no reason or
					// attachments.
					loadData(API.AUDIT_SIDE, true);
				}
			});
		}
	}

	/**
	 * 退回dialog的部分；
	 */
	private void showBackDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
		// The dialog is shown first and its views are wired afterwards; the final reference lets
		// both buttons close it.
		final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();

		back_reason = (EditText) view.findViewById(R.id.back_reason);
		back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);
		// A new list each time drops files picked in an earlier dialog; it starts with only the
		// add marker.
		mImagePathList = new ArrayList<String>();
		mImagePathList.add("image_add_url");
		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		back_gridView.setAdapter(mSelectPhotoAdapter);
		back_gridView.setFocusable(false);
		mSelectPhotoAdapter.setOnSelectPhotoListener(this);
		mBackReason = "";
		back_reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBackReason = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		LinearLayout cancel = (LinearLayout)view.findViewById(R.id.cancel);
		LinearLayout to_back = (LinearLayout)view.findViewById(R.id.to_back);
		cancel.setOnClickListener(new View.OnClickListener() {//取消；
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		to_back.setOnClickListener(new View.OnClickListener() {//退回；
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The marker is present whenever there are fewer than nine entries, so a size
				// above 1 means at least one real file was chosen.
				if(mImagePathList.size() > 1) {
					// New attachment lists stop URLs from an earlier attempt being sent again.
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
						// Files are split by the ".mp4" suffix: videos go to one list, everything
						// else is treated as a photo.
						if (path.endsWith(".mp4")) {
							videoPaths.add(path);
						} else {
							photoPaths.add(path);
						}
					}
					// Photos go first; onFinishUpload then starts the video upload if there are
					// videos, or sends the audit. With no photos, the videos are uploaded
					// directly.
					if (photoPaths.size() > 0) {
						mIsUploadPhoto = true;
						compressPhoto(0, photoPaths);
					} else if (videoPaths.size() > 0) {
						mIsUploadVideo = true;
						uploadFiles(videoPaths);
					}
				}else {
					mPhotoAttachment = new ArrayList<>();
					mVideoAttachment = new ArrayList<>();
					// With no files, the empty lists let initParams send the status and any reason
					// without attachments.
					loadData(API.AUDIT_SIDE, true);
				}

			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All four panels are hidden first and then only the one for the checked tab is shown; an
		// unknown id leaves all four hidden.
		mLlConstructionProcess.setVisibility(View.GONE);
		mLlSupervisionWork.setVisibility(View.GONE);
		mLlRecordData.setVisibility(View.GONE);
		mLlFindIssues.setVisibility(View.GONE);

		switch (checkedId) {
		case R.id.side_record_rb_construction_process:
			mLlConstructionProcess.setVisibility(View.VISIBLE);
			break;
		case R.id.side_record_rb_supervision_work:
			mLlSupervisionWork.setVisibility(View.VISIBLE);
			break;
		case R.id.side_record_rb_record_data:
			mLlRecordData.setVisibility(View.VISIBLE);
			break;
		case R.id.side_record_rb_find_issues:
			mLlFindIssues.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked grid picks which URL array to open, and the position is passed through
		// unchanged.
		if (parent == mGvPhoto) {
			getUrl(position,mPhotoArray);
		}else if (parent == reason_gridView){
			getUrl(position,mRejectImgArray);
		}
	}

	private void getUrl(int position,String[] mAttachmentArray){
		// The URLs are passed as a JSON array string under "data", together with the clicked
		// "position", to the browser activity.
		JSONArray array = new JSONArray();
		for (String url : mAttachmentArray) {
			array.add(url);
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	@Override
	protected void initParams(MParam param) {
		// Every request carries the user id, the token and the record id.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mSideId);
		switch (param.getApi()) {
		case AUDIT_SIDE:
			if(mAuditStatus == 4) {
				if (!TextUtils.isEmpty(mBackReason)) {
					param.addParam("reject_reasons", mBackReason);
				}
				// Videos are appended after the photos, so "reject_img" lists photo URLs first;
				// for example, 2 photos and 1 video give 3 entries in that order.
				mPhotoAttachment.addAll(mVideoAttachment);
				if (!mPhotoAttachment.isEmpty()) {
					param.addParam("reject_img", mPhotoAttachment);
				}
			}
			// The status is sent for both agree and reject.
			param.addParam("status", mAuditStatus);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null reply counts as a failure: during the first load the failure page is shown, later
		// only a toast, so content already on screen stays.
		if (response == null) {
			if (mStatusLayout.isLoadContent() == true) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case AUDIT_SIDE:
				Result resultAuditSide = fromJson(response, Result.class);
				showToast(resultAuditSide.getMsg());
				if(resultAuditSide.isSuccess()) {
					// Posting the refresh event lets subscribers reload their lists before this
					// screen closes.
					EventBus.getDefault().post(new SideRefreshEvent());
					finish();
				}
				break;
			case SIDE_BASIC_INFO:
				ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
				if(resultSideBasicInfo.isSuccess()){
					mSideBasicInfo = resultSideBasicInfo.getBody();
					if(mSideBasicInfo != null){
						setBasicInfo();
					}
					// The detail request is sent only after basic info succeeds, even when its
					// body is null.
					loadData(API.SIDE_DETAIL_INFO, false);
				}else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case SIDE_DETAIL_INFO:
				ResultSideMudjackDetailInfo resultSideDetailInfo = fromJson(response, ResultSideMudjackDetailInfo.class);
				if(resultSideDetailInfo.isSuccess()){
					mSideDetailInfo = resultSideDetailInfo.getBody();
					if(mSideDetailInfo != null){
						setDetailInfo();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Marks the first load as done, so a later null reply shows a toast instead of
					// the failure page.
					mStatusLayout.setLoadContent(false);
				}else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			default:
				break;
			}
		}
	}

	private void setBasicInfo(){
		mTvCompany.setText(mSideBasicInfo.getCompanyName());
		mTvProject.setText(mSideBasicInfo.getfName());
		mTvSubProject.setText(mSideBasicInfo.getlName());
		mTvProcess.setText(mSideBasicInfo.getProcedure());
		mTvType.setText(mSideBasicInfo.getTypeName());
		mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
		mTvTime.setText(mSideBasicInfo.getSubmitTime());
		ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
	}

	private void setDetailInfo(){
		mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
		mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
		mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
		// The list is cleared and refilled in place because the adapter holds this same instance.
		mMudjackCourseList.clear();
		List<MudjackCourse> courseList = mSideDetailInfo.getCourse();
		mMudjackCourseList.addAll(courseList);
		mMudjackCourseAdapter.notifyDataSetChanged();
		mPhotoArray = mSideDetailInfo.getImages();

		// A new adapter is made because the image array is replaced on every load.
		mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
		mGvPhoto.setAdapter(mPhotoAdapter);

		mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
		mTvWaterBinderRatio.setText(mSideDetailInfo.getWaterBinderRatio());
		mTvConsistency.setText(mSideDetailInfo.getConsistency());
		mTvTimeInterval.setText(mSideDetailInfo.getTimeInterval());
		mTvTestPiece.setText(mSideDetailInfo.getTestPiece());
		mTvDesignStrength.setText(mSideDetailInfo.getDesignStrength());
		mTvIssues.setText(mSideDetailInfo.getFindQuestion());
		mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());

		/**
		 * 如果拒绝则显示拒绝理由；
		 */
		if(!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())){
			// The reason block is made visible only when the reply has a non-empty reject reason.
			ll_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(mSideDetailInfo.getReject_reasons());
		}
		if(mSideDetailInfo.getReject_img().size()>0){
			ll_reason_pic.setVisibility(View.VISIBLE);
			// The reject image list is copied into an array so the adapter and the click handler
			// can share it.
			mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
			for (int i =0 ; i<mSideDetailInfo.getReject_img().size() ;i++){
				mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
			}
			PhotoAdapter mPhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
			reason_gridView.setAdapter(mPhotoAdapter);
		}
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Marking a first load means failures show the status page; reconnecting restarts the
		// request chain, and a disconnect shows the network page.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.SIDE_BASIC_INFO, false);
		}
	}

	@Override
	public void onReload() {
		// Retrying from the status page restarts the chain at basic info.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.SIDE_BASIC_INFO, false);
	}


	// 展示图片预览
	private void browsePhotos(Info info, final String... pics) {

		// infoTo is where a picture animates back to on close; clicks, back presses and page
		// changes all read it.
		infoTo = info;

		viewContainer.clear();

		// One zoomable view per URL; tapping any of them fades the background and shrinks the view
		// back to infoTo before hiding the overlay.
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

		// The first picture grows from its origin, so at least one URL must be given.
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
				// Pages are the prebuilt views, added on demand and removed in destroyItem, so
				// each picture keeps the same view.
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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// currentPos tells onBackPressed which view to animate closed.
		currentPos = pos;
		infoTo = infoMap.get(pos);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void onBackPressed() {
		// While the preview overlay is showing, back closes the overlay instead of the screen.
		if (mParent.isShown()) {
			mBg.startAnimation(out);
			viewContainer.get(currentPos).animaTo(infoTo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else {
			finish();
		}
	}


	private boolean mIsUploadPhoto = false;
	private boolean mIsUploadVideo = false;
	private List<String> mPhotoAttachment = new ArrayList<String>();
	private List<String> mVideoAttachment = new ArrayList<String>();
	private List<String> photoPaths = new ArrayList<String>();
	private List<String> videoPaths = new ArrayList<String>();


	@Override
	public void onAddPhoto() {
		showUploadMenuDialog(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case RequestCode.CAPTURE_PHOTO:// 拍照
					addCapturePhoto(data);
					break;
				case RequestCode.SELECT_PHOTO:// 选择图片
					addSelectPhoto(data);
					break;
				case RequestCode.SSP_VIDEO:// 拍摄视频
					addCaptureVideo(data);
					break;
			}
		}
	}

	/**
	 *添加选择图片；
	 */
	private void addSelectPhoto(Intent intent) {
		int code = intent.getIntExtra("select_photo_code", -1);
		// Only results with code 100 are handled; any other code leaves the list unchanged.
		if (code == 100) {
			// The marker is removed first so the size counts only real files. For example, with 7
			// files plus the marker and 3 new picks, 2 are added to reach 9, the third hits the
			// limit and shows a toast, and no marker is added back.
			if (mImagePathList.contains("image_add_url")) {
				mImagePathList.remove("image_add_url");
			}
			List<String> paths = intent.getStringArrayListExtra("select_photo_path");
			boolean hasUpdate = false;
			for (String path : paths) {
				// Paths already in the list are skipped, so picking the same file twice adds it
				// once.
				if (mImagePathList.contains(path)) {
					continue;
				} else if (mImagePathList.size() == getMaxPhotoNum()) {
					showToast("最多可添加" + getMaxPhotoNum() + "张图片");
					break;
				}
				mImagePathList.add(path);
				hasUpdate = true;
			}
			if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			if (hasUpdate) {
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	private void addCaptureVideo(Intent data) {
		final String path = data.getStringExtra("take_path");
		// .mp4 files are compressed into a new file, and that copy is added; any other non-empty
		// path is added as is.
		if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
			// The name uses a timestamp with one-second resolution, in the form
			// VID_yyyyMMdd_HHmmss.mp4.
			final String destPath = F.imagesFolder
					+ File.separator
					+ "VID_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
					+ ".mp4";
			VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
				@Override
				public void onStart() {
					// The progress dialog is created at the start and closed on either success or
					// failure.
					initUploadProgressDialog();
				}

				@Override
				public void onSuccess() {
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
					// The percentage is truncated to an int; for example, 42.7 becomes 42.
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

	private void addCapturePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The captured file's path comes from the "img" extra; the marker is removed first
				// and added back only while below the limit.
				if (mImagePathList.contains("image_add_url")) {
					mImagePathList.remove("image_add_url");
				}

				mImagePathList.add(bundle.getString("img"));
				if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
					mImagePathList.add("image_add_url");
				}
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 *删除返回的图片；
	 */
	@Override
	public void onSelectPhotoDelete(int position) {
		// The entry at the given position is removed, and the marker is added back once the list
		// drops below the limit; for example, deleting one of 9 files leaves 8 files plus the
		// marker.
		mImagePathList.remove(position);
		if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getMaxPhotoNum() {
		// Because the marker is added only below this count, at most 9 real files can be chosen.
		return 9;
	}

	@Override
	protected void onFinishUpload() {
		// After the photo stage, the returned URLs are added to mPhotoAttachment; if there are
		// videos, the video flag is set before their upload starts, otherwise the audit is sent.
		if (mIsUploadPhoto) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String attachment : mAttachment) {
					mPhotoAttachment.add(attachment);
				}
			}
			if (videoPaths != null && videoPaths.size() > 0) {
				mIsUploadVideo = true;
				uploadFiles(videoPaths);
			} else {
				loadData(API.AUDIT_SIDE, true);
			}
			mIsUploadPhoto = false;
		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String attachment : mAttachment) {
					mVideoAttachment.add(attachment);
				}
			}
			loadData(API.AUDIT_SIDE, true);
			mIsUploadVideo = false;
		}

	}




}

/*
 * Shows one patrol record for a jet-grouted pile and lets a user approve or reject it. It loads
 * the record through two chained requests, basic info first and then detail info, and fills four
 * tabbed sections from them. Rejecting opens a dialog that collects a reason and up to nine photos
 * or videos. Photos are uploaded first, then videos, and then the audit request goes out carrying
 * the returned URLs. A successful audit posts SideRefreshEvent and closes the screen.
 * mImagePathList holds the chosen paths plus the marker "image_add_url", which sits at the end
 * whenever fewer than nine paths are chosen.
 */
package com.zentetro.cloud.activity;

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
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.adapter.WetJetPileCourseAdapter;
import com.zentetro.cloud.adapter.WetJetPileRecordAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideWetJetPileDetailInfo;
import com.zentetro.cloud.model.WetJetPileCourse;
import com.zentetro.cloud.model.WetJetPileRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideWetJetPileDetailInfo;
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
 * 高压旋喷桩巡视记录Activity
 */
public class SideWetJetPileDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, SelectPhotoAdapter.OnSelectPhotoListener {

	/**
	 * Read from the intent extras; mSideId is sent as "id" in every request, and mSideStatus
	 * decides whether the audit bar is shown. Both stay 0 when the intent carries no extras.
	 */
	private long mSideId;
	private int mSideStatus;

	private StatusLayout mStatusLayout;

	private TextView mTvCompany;
	private TextView mTvProject;
	private TextView mTvSubProject;
	private TextView mTvProcess;
	private TextView mTvType;
	private TextView mTvStaff;
	private TextView mTvTime;
	private ImageView mImgMapFlag;

	private RadioGroup mRgTab;
	private View mLlBottom;
	private View mLlConstructionProcess;
	private View mLlSupervisionWork;
	private View mLlRecordData;
	private View mLlFindIssues;

	/**
	 * Stays null until the first basic-info response arrives, which is why the staff click checks
	 * it before reading the link.
	 */
	private SideBasicInfo mSideBasicInfo;
	private SideWetJetPileDetailInfo mSideDetailInfo;

	// 施工进度
	private TextView mTvManagerCnt;
	private TextView mTvConstructorCnt;
	private TextView mTvRigModel;
	private TextView mTvTechnology;
	private NoScrollListView mLvCourse;
	private WetJetPileCourseAdapter mWetJetPileCourseAdapter;
	private List<WetJetPileCourse> mWetJetPileCourseList;
	// 无机废浆外掺剂
	private NoScrollGridView mGvPhoto;
	private PhotoAdapter mPhotoAdapter;
	/**
	 * Replaced on each detail load and passed to the attachment browser when a thumbnail in
	 * mGvPhoto is tapped.
	 */
	private String mPhotoArray[];
	// 监理工作情况
	private TextView mTvWorkBrief;
	// 记录资料
	private NoScrollListView mLvRecord;
	private WetJetPileRecordAdapter mWetJetPileRecordAdapter;
	private List<WetJetPileRecord> mWetJetPileRecordList;
	// 发现的问题及处理意见
	private TextView mTvIssues;
	private TextView mTvOpinion;

	// 大图浏览
	private View mParent, mBg;
	/**
	 * Fade animations for the large-image overlay; their 500 ms durations are set in initView.
	 */
	AlphaAnimation in = new AlphaAnimation(0f, 1f);
	AlphaAnimation out = new AlphaAnimation(1f, 0f);
	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	private Info infoTo;
	private Map<Integer, Info> infoMap;
	/**
	 * Index of the page last selected in the overlay pager; onBackPressed animates the view at
	 * this index.
	 */
	private int currentPos;

	// 审核状态
	private int mAuditStatus;// 驳回4，合格3

	// 巡视整改
	private LinearLayout ll_reason;
	private LinearLayout ll_reason_pic;
	private TextView tv_reason;
	private NoScrollGridView reason_gridView;
	/**
	 * Filled only when the detail response lists reject images, and read when a thumbnail in
	 * reason_gridView is tapped.
	 */
	private String[] mRejectImgArray;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_side_wet_jet_pile_detail;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.SIDE_BASIC_INFO, false);
	}

	/**
	 * Bundle.getLong and getInt return 0 for missing keys, so a record opened without these extras
	 * keeps id 0 and a hidden audit bar.
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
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
		// The reject and agree bar appears only for user type 1 on a record with status 2. For
		// example, type 1 with status 3 gives GONE.
		mLlBottom.setVisibility((1 == F.mUser.getType() && 2 == mSideStatus) ? View.VISIBLE : View.GONE);

		mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
		mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
		mLlRecordData = findViewById(R.id.side_record_ll_record_data);
		mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

		// 施工进度
		mTvManagerCnt = (TextView) findViewById(R.id.side_wet_jet_pile_tv_manager_cnt);
		mTvConstructorCnt = (TextView) findViewById(R.id.side_wet_jet_pile_tv_constructor_cnt);
		mTvRigModel = (TextView) findViewById(R.id.side_wet_jet_pile_tv_rig_model);
		mTvTechnology = (TextView) findViewById(R.id.side_wet_jet_pile_tv_construction_technology);
		mLvCourse = (NoScrollListView) findViewById(R.id.side_wet_jet_pile_lv_course);
		mWetJetPileCourseList = new ArrayList<WetJetPileCourse>();
		mWetJetPileCourseAdapter = new WetJetPileCourseAdapter(this, mWetJetPileCourseList);
		mLvCourse.setAdapter(mWetJetPileCourseAdapter);
		mLvCourse.setFocusable(false);

		// 无机废浆外掺剂
		mGvPhoto = (NoScrollGridView) findViewById(R.id.side_wet_jet_pile_gv_photo);
		mGvPhoto.setFocusable(false);

		//监理工作情况
		mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);

		// 记录资料
		mLvRecord = (NoScrollListView) findViewById(R.id.side_wet_jet_pile_lv_record);
		mWetJetPileRecordList = new ArrayList<WetJetPileRecord>();
		mWetJetPileRecordAdapter = new WetJetPileRecordAdapter(this, mWetJetPileRecordList);
		mLvRecord.setAdapter(mWetJetPileRecordAdapter);
		mLvRecord.setFocusable(false);

		// 发现的问题及处理意见
		mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
		mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

		// 大图浏览
		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// Converts 15 dp to pixels; at density 2.0 the margin between pages is 30 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);

		// 巡视整改
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
		reason_gridView.setFocusable(false);
		// Shares onItemClick with mGvPhoto; the handler tells the two grids apart by the parent
		// argument.
		reason_gridView.setOnItemClickListener(this);
	}

	private void setListener() {
		// The four views dispatched by onClick: back, staff location, reject and agree.
		int[] resIds = { R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject, R.id.side_record_ll_agree };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mRgTab.setOnCheckedChangeListener(this);
		mGvPhoto.setOnItemClickListener(this);
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.side_record_ll_reject:
				mAuditStatus = 4;
				auditSide();
				break;
			case R.id.side_record_ll_agree:
				mAuditStatus = 3;
				auditSide();
				break;
			case R.id.side_record_ll_staff:
				// The location dialog opens only when basic info has loaded and carries a
				// non-empty link; otherwise the tap does nothing.
				String link = null == mSideBasicInfo ? null : mSideBasicInfo.getLink();
				if (!TextUtils.isEmpty(link)) {
					showLocWebDialog(link);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sizes the dialog to the full display width and half the display height plus 260 px, anchored
	 * at the bottom. For example, a height of 1920 gives 1220.
	 */
	private void showLocWebDialog(String link) {
		TrackLocationDialog dialog = new TrackLocationDialog(this);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = F.mDisplayWidth;
		lp.height = F.mDisplayHeight / 2 + 260;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setLocUrl(link);
		dialog.show();
	}

	/**
	 * Status 4 opens the reject dialog, which may upload files before sending. Any other status
	 * asks for confirmation and then sends the audit at once, with no reason or attachments.
	 */
	private void auditSide() {
		if (4==mAuditStatus) {
			showBackDialog();
		} else {
			showNewAlertDialog("确认合格？", "取消", "确认", new OnNewClickListener() {
				@Override
				public void onLeftClick() {
				}
				@Override
				public void onRightClick() {
					loadData(API.AUDIT_SIDE, true);
				}
			});
		}
	}

	private EditText back_reason;
	private NoScrollGridView back_gridView;
	/**
	 * Each opening rebuilds the selection list with only the marker, rebinds a new adapter and
	 * clears mBackReason, so picks and text from an earlier dialog do not carry over.
	 */
	private void showBackDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback, null, false);
		final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
		back_reason = (EditText) view.findViewById(R.id.back_reason);
		back_gridView = (NoScrollGridView) view.findViewById(R.id.back_gridView);
		mImagePathList = new ArrayList<String>();
		mImagePathList.add("image_add_url");

		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		back_gridView.setAdapter(mSelectPhotoAdapter);
		back_gridView.setFocusable(false);

		mSelectPhotoAdapter.setOnSelectPhotoListener(this);

		mBackReason="";
		back_reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Stores the text on every change, so initParams gets the latest reason without
				// needing a reference to the dialog's EditText.
				mBackReason = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		LinearLayout to_back = (LinearLayout) view.findViewById(R.id.to_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		to_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The attachment lists are recreated so that URLs from an earlier attempt cannot
				// leak into this request.
				dialog.dismiss();

				mPhotoAttachment = new ArrayList<String>();
				mVideoAttachment = new ArrayList<String>();
				// The marker is present whenever fewer than nine paths are chosen, so a size of
				// one means nothing was picked and the audit is sent right away.
				if(mImagePathList.size() > 1) {
					List<String> paths = new ArrayList<String>();
					paths.addAll(mImagePathList);
					if(paths.contains("image_add_url")){
						paths.remove("image_add_url");
					}
					photoPaths = new ArrayList<String>();
					videoPaths = new ArrayList<String>();
					for(String path : paths){
						// Only a ".mp4" suffix marks a video; every other path is uploaded as a
						// photo.
						if(path.endsWith(".mp4")){
							videoPaths.add(path);
						}else{
							photoPaths.add(path);
						}
					}
					// Photos go first through the base class's compressPhoto, and onFinishUpload
					// later starts the video upload. If there are only videos, they are uploaded
					// directly.
					if(photoPaths.size() > 0){
						mIsUploadPhoto = true;
						compressPhoto(0, photoPaths);
					}else if(videoPaths.size() > 0){
						mIsUploadVideo = true;
						uploadFiles(videoPaths);
					}
				}else{
					loadData(API.AUDIT_SIDE, true);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mLlConstructionProcess.setVisibility(View.GONE);//施工进度
		mLlSupervisionWork.setVisibility(View.GONE);
		mLlRecordData.setVisibility(View.GONE);
		mLlFindIssues.setVisibility(View.GONE);
		switch (checkedId) {
			case R.id.side_record_rb_construction_process://施工进度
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
		if (parent == mGvPhoto) {
			getUrl(position,mPhotoArray);
		}else if(parent == reason_gridView){
			getUrl(position,mRejectImgArray);
		}
	}

	/**
	 * Copies every URL into a JSON array string and opens AttaBrowserActivity with it and the
	 * tapped index, so the browser can page through all attachments of that grid.
	 */
	private void getUrl(int position,String[] mAttachmentArray){
		JSONArray array = new JSONArray();
		for (String str: mAttachmentArray) {
			array.add(str);
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mSideId);
		switch (param.getApi()) {
			case AUDIT_SIDE:
				if(4==mAuditStatus){
					// An empty reason is left out of the parameters rather than sent as an empty
					// value.
					if(!TextUtils.isEmpty(mBackReason)){
						param.addParam("reject_reasons", mBackReason);
					}
					// Appends the video URLs after the photo URLs in mPhotoAttachment itself, so
					// reject_img lists photos first and then videos.
					mPhotoAttachment.addAll(mVideoAttachment);
					// reject_img is added only when this rejection uploaded at least one
					// attachment.
					if (!mPhotoAttachment.isEmpty()) {
						param.addParam("reject_img", mPhotoAttachment);
					}
				}

				param.addParam("status", mAuditStatus);
				break;
			default:
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (null == response) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
			return;
		}

		switch (api) {
			case SIDE_BASIC_INFO:
				ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
				if (resultSideBasicInfo.isSuccess()) {
					mSideBasicInfo = resultSideBasicInfo.getBody();
					if (null != mSideBasicInfo) {
						setBasicInfo();
					}
					// The detail request is chained after any successful basic-info response, even
					// one with an empty body, so the page fills in two steps.
					loadData(API.SIDE_DETAIL_INFO, false);
				} else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case SIDE_DETAIL_INFO:
				ResultSideWetJetPileDetailInfo resultSideDetailInfo = fromJson(response, ResultSideWetJetPileDetailInfo.class);
				if (resultSideDetailInfo.isSuccess()) {
					mSideDetailInfo = resultSideDetailInfo.getBody();
					if (null != mSideDetailInfo) {
						setDetailInfo();
					}
					// Clearing the load-content flag after the first full load makes later
					// failures show a toast instead of replacing the loaded page.
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case AUDIT_SIDE:
				Result resultAuditSide = fromJson(response, Result.class);
				showToast(resultAuditSide.getMsg());
				// The screen closes only on success, after the refresh event is posted for
				// subscribers; on failure the server message is shown and the user can retry.
				if (resultAuditSide.isSuccess()) {
					EventBus.getDefault().post(new SideRefreshEvent());
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void setBasicInfo() {
		mTvCompany.setText(mSideBasicInfo.getCompanyName());
		mTvProject.setText(mSideBasicInfo.getfName());
		mTvSubProject.setText(mSideBasicInfo.getlName());
		mTvProcess.setText(mSideBasicInfo.getProcedure());
		mTvType.setText(mSideBasicInfo.getTypeName());
		mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
		mTvTime.setText(mSideBasicInfo.getSubmitTime());
		ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
	}

	/**
	 * The course and record lists are cleared and refilled in place because their adapters hold
	 * these same list objects. The photo adapter is rebuilt because its array is replaced.
	 */
	private void setDetailInfo() {
		// 施工进度
		mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
		mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
		mTvRigModel.setText(mSideDetailInfo.getRigName());
		mTvTechnology.setText(mSideDetailInfo.getConstruction_technology_str());

		mWetJetPileCourseList.clear();
		List<WetJetPileCourse> courseList = mSideDetailInfo.getCourse();
		mWetJetPileCourseList.addAll(courseList);
		mWetJetPileCourseAdapter.notifyDataSetChanged();

		// 无机废浆外掺剂
		mPhotoArray = mSideDetailInfo.getImages();
		mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
		mGvPhoto.setAdapter(mPhotoAdapter);

		//监理工作情况
		mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
		// 记录资料
		mWetJetPileRecordList.clear();
		List<WetJetPileRecord> recordList = mSideDetailInfo.getRecord();
		mWetJetPileRecordList.addAll(recordList);
		mWetJetPileRecordAdapter.notifyDataSetChanged();

		// 发现的问题及处理意见
		mTvIssues.setText(mSideDetailInfo.getFindQuestion());
		mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());

		// 巡视整改
		if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
			ll_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(mSideDetailInfo.getReject_reasons());
		}
		// 巡视整改图片
		if (mSideDetailInfo.getReject_img().size() > 0) {
			ll_reason_pic.setVisibility(View.VISIBLE);
			// Copies the reject image list into an array because PhotoAdapter and getUrl take a
			// String array.
			mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
			for (int i=0;i<mSideDetailInfo.getReject_img().size();i++) {
				mRejectImgArray[i]=mSideDetailInfo.getReject_img().get(i);
			}
			PhotoAdapter safePhotoAdapter = new PhotoAdapter(this,mRejectImgArray);
			reason_gridView.setAdapter(safePhotoAdapter);
		}
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.SIDE_BASIC_INFO, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.SIDE_BASIC_INFO, false);
	}

	/**
	 * Builds one PhotoView per URL for the overlay pager; tapping any view fades the background
	 * and animates the view back to infoTo before hiding the overlay.
	 */
	private void browsePhotos(Info info, final String... pics) {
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
		// The first page animates out of the tapped thumbnail's Info, so at least one URL must be
		// given or get(0) fails.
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
			public Object instantiateItem(ViewGroup container, final int position) {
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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		currentPos = position;
		infoTo = infoMap.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onBackPressed() {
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


	// 选择照相
	@Override
	public void onAddPhoto() {
		showUploadMenuDialog(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case RequestCode.CAPTURE_PHOTO:
					addCapturePhoto(data);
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
	 * Handles only select code 100. The marker is removed first so the size counts real paths;
	 * duplicates are skipped, and adding stops at nine with a toast. For example, with 7 chosen
	 * and 3 new picks, two are added and the third triggers the toast, leaving 9 and no marker.
	 */
	private void addSelectPhoto(Intent intent) {
		int selectCode = intent.getIntExtra("select_photo_code", -1);
		if (100 == selectCode) {
			if (mImagePathList.contains("image_add_url")) {
				mImagePathList.remove("image_add_url");
			}
			List<String> paths = intent.getStringArrayListExtra("select_photo_path");
			boolean isNeedUpdate = false;
			for (String path : paths) {
				if (mImagePathList.contains(path)) {
					continue;
				}
				if (mImagePathList.size() == getMaxPhotoNum()) {
					showToast("最多可添加" + getMaxPhotoNum() + "张图片");
					break;
				} else {
					mImagePathList.add(path);
					isNeedUpdate = true;
				}
			}
			if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			if (isNeedUpdate){
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * An ".mp4" is compressed into a new file in F.imagesFolder named from the current time, and
	 * the compressed copy is added on success. Any other non-empty path is added as it is.
	 */
	private void addCaptureVideo(Intent data) {
		String path = data.getStringExtra("take_path");
		if(!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
			final String destPath = F.imagesFolder + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
			VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
				@Override
				public void onStart() {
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
					mUploadProgressDialog.setProgress((int)percent);
				}
			});
		}else if(!TextUtils.isEmpty(path)){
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

	/**
	 * The captured photo's path comes from the "img" extra; a missing bundle leaves the selection
	 * unchanged.
	 */
	private void addCapturePhoto(Intent data) {
		if (null != data) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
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

	@Override
	public void onSelectPhotoDelete(int position) {
		mImagePathList.remove(position);
		if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
	}

	// 最多上传的图片数量
	@Override
	protected int getMaxPhotoNum() {
		return 9;
	}

	/**
	 * Created fresh by each reject dialog; the capture and select callbacks add to it, and the
	 * reject button reads it.
	 */
	private List<String> mImagePathList;
	private SelectPhotoAdapter mSelectPhotoAdapter;
	private boolean mIsUploadPhoto = false;
	private boolean mIsUploadVideo = false;
	private List<String> mPhotoAttachment = new ArrayList<String>();
	private List<String> mVideoAttachment = new ArrayList<String>();
	private List<String> photoPaths = new ArrayList<String>();
	private List<String> videoPaths = new ArrayList<String>();

	private String mBackReason;//驳回理由

	@Override
	protected void onFinishUpload() {
		if (mIsUploadPhoto) {
			if (null != mAttachment && mAttachment.length > 0) {
				for (String str : mAttachment) {
					mPhotoAttachment.add(str);
				}
			}
			if (null != videoPaths && videoPaths.size() > 0) {
				mIsUploadVideo = true;
				uploadFiles(videoPaths);
			}else {
				loadData(API.AUDIT_SIDE, true);
			}
			// Clearing the photo flag sends the callback that follows the video upload into the
			// video branch.
			mIsUploadPhoto = false;
		} else if (mIsUploadVideo) {
			if (null != mAttachment && mAttachment.length > 0) {
				for (String str : mAttachment) {
					mVideoAttachment.add(str);
				}
			}
			loadData(API.AUDIT_SIDE, true);
			mIsUploadVideo = false;
		}
	}
}

/*
 * Shows one check record for auditing and submits the audit. It loads the check detail and the
 * list of people who can be notified, then lets the user write an audit description, pick people
 * to notify and attach up to nine photos or videos. Request parameters are built in initParams and
 * responses handled in disposeResult, both keyed by the API value passed to loadData. Submitting
 * runs as a chain: confirm, compress and upload photos, upload videos, then post CHECK_EXAMINE
 * with the returned attachments. A full-screen pager previews photos tapped in earlier check
 * entries.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.CheckInfoAdapter;
import com.zentetro.cloud.adapter.CheckInfoWithAuthorAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.model.CheckDetail;
import com.zentetro.cloud.model.CheckDetailRefreshEvent;
import com.zentetro.cloud.model.CheckInfoWithAuthor;
import com.zentetro.cloud.model.CheckRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultCheckDetail;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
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

public class AuditCheckActivity extends UploadPhotoBaseActivity implements
		View.OnClickListener, StatusLayout.OnReloadListener,
		CheckInfoAdapter.OnCheckInfoPhotoClickListener,
		SelectPhotoAdapter.OnSelectPhotoListener, OnSelectMultiTypeListener {

	/**
	 * ID of the check being audited, read from the "check_id" extra. It is sent as "id" on every
	 * request and stays 0 if the intent had no extras.
	 */
	private long mCheckId;

	private StatusLayout mStatusLayout;
	private TextView mTvName, mTvType, mTvInitiator, mTvTime, mTvContent,
			mTvFeedbackStaff;
	private NoScrollListView mLvCheckInfo;
	private EditText mEtDesc;
	private NoScrollGridView mGvPhoto;

	private CheckDetail mCheckDetail;
	private List<CheckInfoWithAuthor> mCheckInfoList;
	private CheckInfoWithAuthorAdapter mCheckInfoAdapter;

	/**
	 * Chooses which list the multi-select dialog shows and how its result is stored; only
	 * TASK_STAFF is handled here.
	 */
	private SortType mSortType;
	
	/**
	 * mFeedbackMemberList holds every selectable person from FEEDBACK_USER_LIST and stays null
	 * until that request succeeds; mFeedbackStaffList is the subset the user checked.
	 */
	private List<SelectType> mFeedbackMemberList, mFeedbackStaffList;
	/**
	 * Set when the user opens the picker before the member list has loaded, so the dialog opens as
	 * soon as the list arrives.
	 */
	private boolean mNeedShowDialog;
	/**
	 * Check state from the last selection, passed back to the dialog so reopening it keeps earlier
	 * choices; it is null before the first selection.
	 */
	private boolean[] mStaffChecked;
	private String mFeedbackStaff;
	/**
	 * IDs of the chosen people, built in checkBeforeSubmit and sent as "feedback_user_ids".
	 */
	private long[] mStaffType;
	
	private String mDesc;
	
	private SelectPhotoAdapter mSelectPhotoAdapter;
	/**
	 * Paths shown in the attachment grid. The "image_add_url" entry is the add tile; it is kept
	 * last while there are fewer than getMaxPhotoNum() entries and dropped once nine entries are
	 * present.
	 */
	private List<String> mImagePathList;
	
	// 详情预览用
	private Info infoTo;
	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	private View mParent, mBg;
	/**
	 * Fade-in and fade-out for the preview background; initView gives both a 500 ms duration.
	 */
	AlphaAnimation in = new AlphaAnimation(0f, 1f);
	AlphaAnimation out = new AlphaAnimation(1f, 0f);
	// 每个viewpager中的引导图片会保存ImageView的引用
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();

	/**
	 * 图片视频上传
	 */
	private List<String> photoPaths = new ArrayList<>();
	/**
	 * Local paths split by the ".mp4" suffix at submit time; videos are uploaded only after the
	 * photos finish.
	 */
	private List<String> videoPaths = new ArrayList<>();
	/**
	 * Which upload stage is running, so onFinishUpload knows whether mAttachment holds photo or
	 * video results.
	 */
	private boolean mIsUploadPhoto = false, mIsUploadVideo = false;
	/**
	 * Attachment values returned by the uploads, merged into "examine_file" for CHECK_EXAMINE.
	 */
	private List<String> mPhotoAttachment = new ArrayList<>();
	private List<String> mVideoAttachment = new ArrayList<>();
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_audit_check;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.CHECK_DETAIL, false);
		loadData(API.FEEDBACK_USER_LIST, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCheckId = bundle.getLong("check_id");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.audit_check_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvName = (TextView) findViewById(R.id.audit_check_tv_name);
		mTvType = (TextView) findViewById(R.id.audit_check_tv_type);
		mTvInitiator = (TextView) findViewById(R.id.audit_check_tv_initiator);
		mTvTime = (TextView) findViewById(R.id.audit_check_tv_time);
		mTvContent = (TextView) findViewById(R.id.audit_check_tv_content);
		mLvCheckInfo = (NoScrollListView) findViewById(R.id.audit_check_lv_info);
		mCheckInfoList = new ArrayList<CheckInfoWithAuthor>();
		mCheckInfoAdapter = new CheckInfoWithAuthorAdapter(this, mCheckInfoList);
		mLvCheckInfo.setAdapter(mCheckInfoAdapter);
		mLvCheckInfo.setFocusable(false);
		mEtDesc = (EditText) findViewById(R.id.audit_check_et_examine_desc);
		mTvFeedbackStaff = (TextView) findViewById(R.id.audit_check_tv_feedback_staff);
		mGvPhoto = (NoScrollGridView) findViewById(R.id.audit_check_gv_photo);
		mImagePathList = new ArrayList<String>();
		// The grid starts with only the add tile.
		mImagePathList.add("image_add_url");
		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		mGvPhoto.setAdapter(mSelectPhotoAdapter);
		mGvPhoto.setFocusable(false);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// A 15 dp gap between preview pages, converted to pixels; for example, 30 px at density
		// 2.0.
		mPhotoPager.setPageMargin((int) (15 * getResources()
				.getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		int[] resIds = new int[] { R.id.ab_btn_back,
				R.id.audit_check_ll_feedback_staff,
				R.id.audit_check_btn_submit };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mSelectPhotoAdapter.setOnSelectPhotoListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.audit_check_ll_feedback_staff:// 选择反馈通知人员
			mSortType = SortType.TASK_STAFF;
			// If the member list has not arrived, it is requested again and the dialog is deferred
			// to the FEEDBACK_USER_LIST branch of disposeResult.
			if (mFeedbackMemberList == null) {
				mNeedShowDialog = true;
				loadData(API.FEEDBACK_USER_LIST, false);
			} else {
				showSelectMultiTypePopup();
			}
			break;
		case R.id.audit_check_btn_submit:
			checkBeforeSubmit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckInfoPhotoClick(String url, Info info) {
		browsePhotos(info, url);
	}

	private void showSelectMultiTypePopup() {
		SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(this);
		dialog.setOnSelectMultiTypeListener(this);
		switch (mSortType) {
		case TASK_STAFF:
			dialog.setTitle(R.string.select_feedback_people);
			dialog.setTypes(mFeedbackMemberList);
			dialog.setCheckedStatus(mStaffChecked);
			break;
		default:
			break;
		}
		dialog.show();
	}

	@Override
	public void onSelectMultiType(boolean[] checked) {
		StringBuilder sb = new StringBuilder();
		switch (mSortType) {
		case TASK_STAFF:
			mStaffChecked = checked;
			mFeedbackStaffList = new ArrayList<SelectType>();
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					mFeedbackStaffList.add(mFeedbackMemberList.get(i));
					sb.append(mFeedbackMemberList.get(i).getName() + "、");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			mFeedbackStaff = sb.toString();
			mTvFeedbackStaff.setText(mFeedbackStaff);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAddPhoto() {
		showUploadMenuDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == RESULT_OK) {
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

	private void addCapturePhoto() {
		// Removing the add tile first keeps it at the end after the new path (mCapturePhotoPath)
		// is appended. It comes back only while the list is below the maximum: with 8 photos plus
		// the tile, removing the tile and adding one gives 9 entries, so no tile is re-added.
		if (mImagePathList.contains("image_add_url")) {
			mImagePathList.remove("image_add_url");
		}
		mImagePathList.add(mCapturePhotoPath);
		if (mImagePathList.size() < getMaxPhotoNum()
				&& !mImagePathList.contains("image_add_url")) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
	}

	private void addSelectPhoto(Intent data) {
		// The picker's result is handled only when it reports code 100. Paths already in the list
		// are skipped, and once nine entries are reached the rest are dropped with a toast.
		// Example: with 8 photos plus the tile and two new picks, the tile is removed and the
		// first pick makes 9; the second triggers the toast and the loop stops.
		if (data.getIntExtra("select_photo_code", -1) == 100) {
			if (mImagePathList.contains("image_add_url")) {
				mImagePathList.remove("image_add_url");
			}
			List<String> paths = data
					.getStringArrayListExtra("select_photo_path");
			boolean hasUpdate = false;
			for (String path : paths) {
				if (!mImagePathList.contains(path)) {
					if (mImagePathList.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					}
					mImagePathList.add(path);
					hasUpdate = true;
				}
			}
			if (mImagePathList.size() < getMaxPhotoNum()
					&& !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			// The grid is refreshed only when a path was added; otherwise the list ends up in the
			// order it had.
			if (hasUpdate) {
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	private void addCaptureVideo(Intent data) {
		String path = data.getStringExtra("take_path");
		// An .mp4 path is compressed to a new timestamped file under F.imagesFolder, and that
		// copy, not the original, is added when compression succeeds. The progress dialog opens in
		// onStart and closes on success or failure.
		if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
			final String destPath = F.imagesFolder + File.separator + "VID_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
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
					if (mImagePathList.size() < getMaxPhotoNum()
							&& !mImagePathList.contains("image_add_url")) {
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
			if (mImagePathList.size() < getMaxPhotoNum()
					&& !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			mSelectPhotoAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSelectPhotoDelete(int position) {
		mImagePathList.remove(position);
		if (mImagePathList.size() < getMaxPhotoNum()
				&& !mImagePathList.contains("image_add_url")) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getMaxPhotoNum() {
		return 9;
	}
	
	@Override
	protected void onFinishUpload() {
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
				loadData(API.CHECK_EXAMINE, true);
			}
			mIsUploadPhoto = false;
		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String s : mAttachment) {
					mVideoAttachment.add(s);
				}
			}
			loadData(API.CHECK_EXAMINE, true);
			mIsUploadVideo = false;
		}
	}
	
	@Override
	protected void initParams(MParam param) {
		// user_id, auth_token and the check ID go on every request.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mCheckId);
		switch (param.getApi()) {
		case FEEDBACK_USER_LIST:
			param.addParam("project_id", Config.selectedProject.getId());
			break;
		case CHECK_EXAMINE:
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("feedback_user_ids", mStaffType);
			param.addParam("examine_desc", mDesc);
			// Photo attachments come before video ones.
			List<String> examineFiles = new ArrayList<String>(mPhotoAttachment);
			examineFiles.addAll(mVideoAttachment);
			// examine_file is added only when the uploads returned attachments.
			if (examineFiles.size() != 0) {
				param.addParam("examine_file", examineFiles);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void disposeResult(API api, String content) {
		// A null body means the request failed. The full-page error appears only while the page
		// itself is loading; otherwise a toast is shown so the existing content stays visible.
		if (content == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case CHECK_DETAIL:
				ResultCheckDetail resultCheckDetail = fromJson(content, ResultCheckDetail.class);
				if (resultCheckDetail.isSuccess()) {
					mCheckDetail = resultCheckDetail.getBody();
					if (mCheckDetail != null) {
						setContent();
					}
					// The layout is marked successful even when the body is null, which leaves the
					// fields empty.
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				}
				break;
			case FEEDBACK_USER_LIST:
				ResultSelectType resultProjectMember = fromJson(content, ResultSelectType.class);
				if (resultProjectMember.isSuccess()) {
					mFeedbackMemberList = resultProjectMember.getBody();
					// Opens the picker deferred by onClick, then clears the flag so later reloads
					// do not reopen it.
					if (mNeedShowDialog) {
						showSelectMultiTypePopup();
						mNeedShowDialog = false;
					}
				}
				break;
			case CHECK_EXAMINE:
				Result result = fromJson(content, Result.class);
				showToast(result.getMsg());
				if (result.isSuccess()) {
					// Lets other screens refresh their check lists before this one closes. On
					// failure the page stays open with the server message shown.
					EventBus.getDefault().post(new CheckRefreshEvent());
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检查登记前最终确定
	 */
	private void checkBeforeSubmit() {
		// The description and the chosen staff are both required and are checked before the
		// confirmation dialog; the staff IDs are then copied into mStaffType for initParams.
		mDesc = mEtDesc.getText().toString();
		if (TextUtils.isEmpty(mDesc)) {
			showToast("请输入审核说明");
			return;
		}
		if (mFeedbackStaffList == null || mFeedbackStaffList.size() == 0) {
			showToast("请选择反馈通知人");
			return;
		}
		mStaffType = new long[mFeedbackStaffList.size()];
		for (int i = 0; i < mFeedbackStaffList.size(); i++) {
			mStaffType[i] = mFeedbackStaffList.get(i).getId();
		}
		showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				// More than one entry means at least one real attachment, because a list holding
				// only the add tile has size 1; two photos and the tile give size 3. The
				// attachment lists are reset so each submit collects fresh upload results.
				if (mImagePathList.size() > 1) {
					mPhotoAttachment = new ArrayList<String>();
					mVideoAttachment = new ArrayList<String>();
					List<String> paths = new ArrayList<String>();
					paths.addAll(mImagePathList);
					if (paths.contains("image_add_url")) {
						paths.remove("image_add_url");
					}
					photoPaths = new ArrayList<String>();
					videoPaths = new ArrayList<String>();
					for (String path : paths) {
						if (path.endsWith(".mp4")) {
							videoPaths.add(path);
						} else {
							photoPaths.add(path);
						}
					}
					// Photos go through compressPhoto before upload. With no photos, the video
					// upload starts directly, and onFinishUpload then submits through its video
					// branch.
					if (photoPaths.size() > 0) {
						mIsUploadPhoto = true;
						compressPhoto(0, photoPaths);
					} else if (videoPaths.size() > 0) {
						mIsUploadVideo = true;
						uploadFiles(videoPaths);
					}
				} else {
					mPhotoAttachment = new ArrayList<String>();
					mVideoAttachment = new ArrayList<String>();
					loadData(API.CHECK_EXAMINE, true);
				}
			}
		});
	}

	private void setContent() {
		mTvName.setText(mCheckDetail.getCheckName());
		mTvType.setText(mCheckDetail.getCheckType());
		mTvInitiator.setText(mCheckDetail.getCreateBy());
		mTvTime.setText(mCheckDetail.getCheckTime());
		mTvContent.setText(mCheckDetail.getCheckDesc());
		List<CheckInfoWithAuthor> newList = mCheckDetail.getCheckSubmitArr();
		// The list is cleared first so a reload replaces the entries rather than appending to
		// them.
		mCheckInfoList.clear();
		if (newList != null && newList.size() > 0) {
			mCheckInfoList.addAll(mCheckDetail.getCheckSubmitArr());
		}
		mCheckInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for CheckDetailRefreshEvent, which reloads the detail; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CheckDetailRefreshEvent event) {
		loadData(API.CHECK_DETAIL, false);
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING
				: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.CHECK_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.CHECK_DETAIL, false);
	}

	private void browsePhotos(Info info, final String... pics) {
		// Each passed picture gets its own zoomable view: a path containing "http" loads from the
		// network, anything else from local storage. Tapping a view fades the background and
		// animates the view back into infoTo before hiding the overlay. Only the first view runs
		// the opening animation from the thumbnail.
		infoTo = info;
		viewContainer.clear();
		for (final String pic : pics) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			if (pic.contains("http")) {
				ImageLoaderUtil.display(pic, view);
			} else {
				ImageLoaderUtil.displayFromSDCard(pic, view);
			}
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
		viewContainer.get(0).animaFrom(infoTo);
		// Pages reuse the prebuilt views by position, so getCount must equal the number of views
		// created above.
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
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
		mPhotoPager.setCurrentItem(0);
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// While the preview is showing, Back closes it, animating the first page's view to the
		// thumbnail bounds, instead of leaving the screen.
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
}

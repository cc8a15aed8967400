/*
 * Screen for filling in, saving or submitting one training record. It has a summary text, a grid
 * of training photos or videos, a grid of sign-in photos or videos, and a hold-to-record voice
 * note. It first loads the saved record detail to pre-fill these fields. On save or submit it
 * splits each grid into remote URLs and local files. Local files are uploaded in a fixed chain:
 * training photos, training videos, sign-in photos, sign-in videos, then the sound file.
 * onFinishUpload advances the chain using one flag per stage, and the record is posted once
 * nothing is left to upload. Tapping a grid item plays a video or opens a zoomable full-screen
 * pager that animates out of the tapped cell.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.AddRecordSuccessEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.TrainingRecordDetail;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultTrainingRecordDetail;
import com.zentetro.cloud.util.audio.MP3RecordManager;
import com.zentetro.cloud.view.PopupWindowFactory;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainingRecordActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
		MP3RecordManager.OnAudioStatusUpdateListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {

	private StatusLayout mStatusLayout;
	private EditText mEtContent;

	private NoScrollGridView mGvPhoto;
	/**
	 * Training grid items: local paths, remote URLs from the loaded detail, and the
	 * "image_add_url" entry. That entry marks the add slot, is kept last, and is present only
	 * while the list is below getMaxPhotoNum().
	 */
	private List<String> mImagePathList;
	private SelectPhotoAdapter mSelectPhotoAdapter;

	private NoScrollGridView mGvSign;
	/**
	 * Sign-in grid items, with the same mix of paths and the same add-slot rule as mImagePathList.
	 */
	private List<String> mSignInPathList;
	private SelectPhotoAdapter mSelectSignPhotoAdapter;

	private TextView mBtnSoundRecord;
	private MP3RecordManager mAudioRecordUtils;
	private PopupWindowFactory mPop;
	private ImageView mImgRecord;
	private TextView mTvRecordTime;

	/**
	 * Local file of the latest voice recording, set in onStop. It is cleared after a successful
	 * upload.
	 */
	private String mSoundRecordPath;
	/**
	 * Remote voice URL, taken from the loaded detail or from the sound upload. It is sent as
	 * "sound_recording" when not empty.
	 */
	private String mSoundRecordUrl;

	private long mTrainingId;
	private TrainingRecordDetail mRecordDetail;

	private String[] mPhotoArray;
	private String[] mSignInArray;

	/**
	 * 1 when the save button was used, 2 for submit. Sent as "is_record", and only 2 enforces the
	 * content and photo minimums.
	 */
	private int mRecordType;
	private String mContent;

	/**
	 * URLs collected for the training grid: remote items kept as they are, plus uploaded photo
	 * results. Video URLs are merged in when the params are built.
	 */
	private List<String> mPhotoAttachment;
	private List<String> mSignInAttachment;

	/**
	 * Stage flags of the upload chain. onFinishUpload handles only the first flag that is set, so
	 * each stage clears its own flag after starting the next.
	 */
	private boolean mIsUploadPhoto;
	private boolean mIsUploadVideo;
	private boolean mIsUploadSignIn;
	private boolean mIsUploadSignInVideo;
	private boolean mIsUploadSoundRecord;

	/**
	 * True when the last add-slot tap came from the sign-in grid. It decides which list receives a
	 * captured, selected or recorded file.
	 */
	private boolean isSign;

	private Info infoTo; // 图片宽、高、坐标信息对象
	private ViewPager mPhotoPager; // 图片容器
	private CirclePageIndicator mIndicator; // 图片下标指示
	private View mParent;
	private View mBg;
	AlphaAnimation in = new AlphaAnimation(0, 1); // 渐显渐隐动画效果
	AlphaAnimation out = new AlphaAnimation(1, 0);
	private ArrayList<PhotoView> viewContainter = new ArrayList<PhotoView>(); // 放置图片view的集合

	/**
	 * Local training files still to upload, split from mImagePathList by the ".mp4" extension.
	 * Rebuilt on every confirm.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private List<String> videoPaths = new ArrayList<String>();
	/**
	 * Local sign-in files still to upload, split by the same ".mp4" rule.
	 */
	private List<String> signInPhotoPaths = new ArrayList<String>();
	private List<String> signInVideoPaths = new ArrayList<String>();

	private List<String> mVideoAttachment = new ArrayList<String>();
	private List<String> mSignInVideoAttachment = new ArrayList<String>();

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_training_record;
	}

	@Override
	protected void init() {
		// Extras are read first because initParams sends mTrainingId with the detail request
		// started at the end.
		loadExtraData();
		initView();
		setListener();
		loadData(API.TRAINING_RECORD_DETAIL, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 0 when the extra is missing.
			mTrainingId = bundle.getLong("training_id");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.training_record_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mEtContent = (EditText) findViewById(R.id.training_record_et_content);

		mGvPhoto = (NoScrollGridView) findViewById(R.id.training_record_gv_photo);
		mImagePathList = new ArrayList<String>();
		// Start with only the add slot until the detail arrives.
		mImagePathList.add("image_add_url");
		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		mGvPhoto.setAdapter(mSelectPhotoAdapter);
		mGvPhoto.setFocusable(false);

		mBtnSoundRecord = (TextView) findViewById(R.id.training_record_btn_sound_record);
		View view = View.inflate(this, R.layout.layout_microphone, null);
		mPop = new PopupWindowFactory(this, view);
		mImgRecord = (ImageView) view.findViewById(R.id.microphone_img_record);
		mTvRecordTime = (TextView) view.findViewById(R.id.microphone_tv_record_time);
		mAudioRecordUtils = new MP3RecordManager(F.recordFolder);

		mGvSign = (NoScrollGridView) findViewById(R.id.training_record_gv_sign);
		mSignInPathList = new ArrayList<String>();
		mSignInPathList.add("image_add_url");
		mSelectSignPhotoAdapter = new SelectPhotoAdapter(this, mSignInPathList);
		mGvSign.setAdapter(mSelectSignPhotoAdapter);
		mGvSign.setFocusable(false);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// 15 dp converted to pixels. For example, density 2.0 gives a 30 px gap between pages.
		mPhotoPager.setPageMargin((int) (15 * (getResources().getDisplayMetrics().density)));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		// Focus is re-enabled on the first touch. Returning false lets the EditText still handle
		// the touch itself.
		mEtContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		int[] resIds = { R.id.ab_btn_back, R.id.training_record_ll_save, R.id.training_record_ll_submit };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mSelectPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

			@Override
			public void onAddPhoto() {
				isSign = false;
				showUploadMenuDialog();
			}

			@Override
			public void onSelectPhotoDelete(int position) {
				// After removing an item the list is below the maximum again. The add slot is
				// appended if it was missing, so a full list of 9 minus one becomes 8 items plus
				// the slot.
				mImagePathList.remove(position);
				if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
					mImagePathList.add("image_add_url");
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		});
		mSelectSignPhotoAdapter.setOnSelectPhotoListener(new SelectPhotoAdapter.OnSelectPhotoListener() {

			@Override
			public void onAddPhoto() {
				isSign = true;
				showUploadMenuDialog();
			}

			@Override
			public void onSelectPhotoDelete(int position) {
				mSignInPathList.remove(position);
				if (mSignInPathList.size() < getMaxPhotoNum() && !mSignInPathList.contains("image_add_url"))
					mSignInPathList.add("image_add_url");
				mSelectSignPhotoAdapter.notifyDataSetChanged();
			}
		});
		mAudioRecordUtils.setOnAudioStatusUpdateListener(this);
		// Hold-to-record: pressing shows the microphone popup and starts recording. Release or
		// cancel stops it, and onStop then receives the file path.
		mBtnSoundRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPop.showAtLocation(mEtContent, Gravity.CENTER, 0, 0);
					mBtnSoundRecord.setText("松开保存");
					mAudioRecordUtils.startRecord();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mAudioRecordUtils.stopRecord();
					mPop.dismiss();
					mBtnSoundRecord.setText("我要录音");

					break;
				}
				// Returning true on ACTION_DOWN is what makes the view receive the later ACTION_UP
				// or ACTION_CANCEL of the same gesture.
				return true;
			}
		});
		mGvPhoto.setOnItemClickListener(this);
		mGvSign.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (getCurrentFocus() != null)
			hideSoftInput();
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.training_record_ll_save:
			mRecordType = 1;
			checkBeforeSubmit();
			break;
		case R.id.training_record_ll_submit:
			mRecordType = 2;
			checkBeforeSubmit();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// If the click comes from neither grid, item stays empty and falls through to the photo
		// viewer.
		String item = "";
		if (parent == mGvPhoto) {
			item = mImagePathList.get(position);
		} else if (parent == mGvSign) {
			item = mSignInPathList.get(position);
		}

		// Any item ending in "mp4", local or remote, opens the player. Everything else is shown in
		// the full-screen viewer.
		if (item.endsWith("mp4")) {
			Bundle bundle = new Bundle();
			bundle.putString("video_url", item);
			switchActivity(VideoPlayActivity.class, bundle);
		} else {
			// The tapped cell's PhotoView supplies its on-screen position and size. The viewer
			// expands from there and shrinks back to it.
			PhotoView p = (PhotoView) parent.getChildAt(position).findViewById(R.id.item_select_photo_img);
			browsePhotos(p.getInfo(), item);
		}
	}

	private void checkBeforeSubmit() {
		mContent = mEtContent.getText().toString();

		if (mRecordType == 2) {
			if (TextUtils.isEmpty(mContent)) {
				showToast("请输入培训记录");
				return;
			}

			// The size counts the add slot. Three photos plus the slot give 4 and pass, while two
			// photos plus the slot give 3 and fail.
			if (mImagePathList.size() < 4) {
				showToast("请上传至少三张培训照片");
				return;
			}

			// The same count for sign-in: one photo plus the slot gives 2 and passes.
			if (mSignInPathList.size() < 2) {
				showToast("请上传至少一张签到照片");
				return;
			}
		}

		// Saving skips the checks above, so a draft may be empty. Both actions still ask for
		// confirmation first.
		showNewAlertDialog("确认" + (mRecordType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {

			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {
				mPhotoAttachment = new ArrayList<String>();
				mVideoAttachment = new ArrayList<String>();

				List<String> paths1 = new ArrayList<String>();
				// Items containing "http" are already uploaded and are kept as URLs. All other
				// items, including the add slot, are treated as local files.
				for (String path : mImagePathList) {
					if (path.contains("http")) {
						mPhotoAttachment.add(path);
					} else {
						paths1.add(path);
					}
				}
				if (paths1.contains("image_add_url"))
					paths1.remove("image_add_url");

				photoPaths = new ArrayList<String>();
				videoPaths = new ArrayList<String>();
				for (String path : paths1) {
					if (path.endsWith(".mp4"))
						videoPaths.add(path);
					else
						photoPaths.add(path);
				}

				mSignInAttachment = new ArrayList<String>();
				mSignInVideoAttachment = new ArrayList<String>();
				List<String> paths2 = new ArrayList<String>();
				for (String path : mSignInPathList) {
					if (path.contains("http")) {
						mSignInAttachment.add(path);
					} else {
						paths2.add(path);
					}
				}
				if (paths2.contains("image_add_url"))
					paths2.remove("image_add_url");

				signInPhotoPaths = new ArrayList<String>();
				signInVideoPaths = new ArrayList<String>();
				for (String path : paths2) {
					if (path.endsWith(".mp4"))
						signInVideoPaths.add(path);
					else
						signInPhotoPaths.add(path);
				}

				// With no local files and no new recording, but a voice URL already known, the
				// record is posted at once.
				if (paths1.size() == 0 && paths2.size() == 0 && TextUtils.isEmpty(mSoundRecordPath)
						&& !TextUtils.isEmpty(mSoundRecordUrl)) {
					loadData(API.ADD_TRAINING_RECORD, true);
				} else if (paths1.size() > 0) {
					if (photoPaths.size() > 0) {
						mIsUploadPhoto = true;
						compressPhoto(0, photoPaths);
					} else if (videoPaths.size() > 0) {
						mIsUploadVideo = true;
						uploadFiles(videoPaths);
					}
				} else if (paths2.size() > 0) {
					if (signInPhotoPaths.size() > 0) {
						mIsUploadSignIn = true;
						compressPhoto(0, signInPhotoPaths);
					} else if (signInVideoPaths.size() > 0) {
						mIsUploadSignInVideo = true;
						uploadFiles(signInVideoPaths);
					}
				} else if (!TextUtils.isEmpty(mSoundRecordPath)) {
					mIsUploadSoundRecord = true;
					// When the sound file is the only upload, the progress dialog is opened here.
					// Earlier stages start theirs elsewhere.
					initUploadProgressDialog();
					uploadFiles(mSoundRecordPath);
				} else {
					loadData(API.ADD_TRAINING_RECORD, true);
				}
			}
		});
	}

	@Override
	public void onUpdate(double db, long time) {
		// Maps the volume onto the drawable level (range 0 to 10000) between 3000 and 9000. For
		// example, db 50 gives 3000 + 3000 = 6000.
		int level = (int) (3000 + 6000 * db / 100);
		mImgRecord.getDrawable().setLevel(level);
		mTvRecordTime.setText(TimeUtil.long2String(time));
	}

	@Override
	public void onStop(String filePath) {
		// Each new recording replaces the previous path, so only the latest one is uploaded.
		mSoundRecordPath = filePath;
		mTvRecordTime.setText(TimeUtil.long2String(0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, and the lists stay as they were.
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
			}
		}
	}

	private void addCapturePhoto() {
		if (isSign) {
			// The slot is removed before appending so the new file comes before it. It is re-added
			// only while the list is below 9.
			if (mSignInPathList.contains("image_add_url"))
				mSignInPathList.remove("image_add_url");
			mSignInPathList.add(mCapturePhotoPath);
			if (mSignInPathList.size() < getMaxPhotoNum() && !mSignInPathList.contains("image_add_url"))
				mSignInPathList.add("image_add_url");
			mSelectSignPhotoAdapter.notifyDataSetChanged();
		} else {
			if (mImagePathList.contains("image_add_url"))
				mImagePathList.remove("image_add_url");
			mImagePathList.add(mCapturePhotoPath);
			if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
				mImagePathList.add("image_add_url");
			mSelectPhotoAdapter.notifyDataSetChanged();
		}
	}

	private void addSelectPhoto(Intent intent) {
		int code = intent.getIntExtra("select_photo_code", -1);
		switch (code) {
		// Only result code 100 is handled. Any other code, including the -1 default, leaves both
		// grids unchanged.
		case 100:
			if (isSign) {
				if (mSignInPathList.contains("image_add_url"))
					mSignInPathList.remove("image_add_url");
				List<String> paths = intent.getStringArrayListExtra("select_photo_path");
				boolean flag = false;
				// Duplicates are skipped and adding stops at the maximum. For example, 8 photos
				// and 3 picks: one is added to reach 9, the next shows the limit toast, and no
				// slot is re-added.
				for (String path : paths) {
					if (mSignInPathList.contains(path)) {
						continue;
					} else if (mSignInPathList.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					} else {
						mSignInPathList.add(path);
						flag = true;
					}
				}
				if (mSignInPathList.size() < getMaxPhotoNum() && !mSignInPathList.contains("image_add_url"))
					mSignInPathList.add("image_add_url");
				// Without any addition the list ends as it started, because the slot was removed
				// and then re-added, so no refresh is needed.
				if (flag)
					mSelectSignPhotoAdapter.notifyDataSetChanged();
			} else {
				if (mImagePathList.contains("image_add_url"))
					mImagePathList.remove("image_add_url");
				List<String> paths = intent.getStringArrayListExtra("select_photo_path");
				boolean flag = false;
				for (String path : paths) {
					if (mImagePathList.contains(path)) {
						continue;
					} else if (mImagePathList.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					} else {
						mImagePathList.add(path);
						flag = true;
					}
				}
				if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
					mImagePathList.add("image_add_url");
				if (flag)
					mSelectPhotoAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void addCaptureVideo(Intent data) {
		String path = data.getStringExtra("take_path");
		// Recorded .mp4 files are compressed into a new timestamped file in the images folder. The
		// compressed copy, not the source, is added to the grid.
		if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
			final String destPath = F.imagesFolder
					+ File.separator
					+ "VID_"
					+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
					+ ".mp4";
			VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {

				@Override
				public void onStart() {
					// Compression progress is shown in the upload progress dialog.
					initUploadProgressDialog();
				}

				@Override
				public void onSuccess() {
					mUploadProgressDialog.dismiss();

					if (isSign) {
						if (mSignInPathList.contains("image_add_url"))
							mSignInPathList.remove("image_add_url");
						mSignInPathList.add(destPath);
						if (mSignInPathList.size() < getMaxPhotoNum() && !mSignInPathList.contains("image_add_url"))
							mSignInPathList.add("image_add_url");
						mSelectSignPhotoAdapter.notifyDataSetChanged();
					} else {
						if (mImagePathList.contains("image_add_url"))
							mImagePathList.remove("image_add_url");
						mImagePathList.add(destPath);
						if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
							mImagePathList.add("image_add_url");
						mSelectPhotoAdapter.notifyDataSetChanged();
					}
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
			if (isSign) {
				if (mSignInPathList.contains("image_add_url"))
					mSignInPathList.remove("image_add_url");
				mSignInPathList.add(path);
				if (mSignInPathList.size() < getMaxPhotoNum() && !mSignInPathList.contains("image_add_url"))
					mSignInPathList.add("image_add_url");
				mSelectSignPhotoAdapter.notifyDataSetChanged();
			} else {
				if (mImagePathList.contains("image_add_url"))
					mImagePathList.remove("image_add_url");
				mImagePathList.add(path);
				if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url"))
					mImagePathList.add("image_add_url");
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected int getMaxPhotoNum() {
		// Shared limit for both grids, used for the add-slot rule and the selection cap.
		return 9;
	}

	@Override
	protected void onFinishUpload() {
		// Copies this stage's uploaded URLs into its attachment list. It then starts the next
		// non-empty stage, or posts the record when none is left.
		if (mIsUploadPhoto) {
			if (mAttachment != null && mAttachment.length != 0) {
				for (String path : mAttachment)
					mPhotoAttachment.add(path);
			}

			if (videoPaths != null && videoPaths.size() > 0) {
				mIsUploadVideo = true;
				uploadFiles(videoPaths);
			} else if (signInPhotoPaths.size() > 0) {
				mIsUploadSignIn = true;
				compressPhoto(0, signInPhotoPaths);
			} else if (signInVideoPaths.size() > 0) {
				mIsUploadSignInVideo = true;
				uploadFiles(signInVideoPaths);
			} else if (!TextUtils.isEmpty(mSoundRecordPath)) {
				mIsUploadSoundRecord = true;
				uploadFiles(mSoundRecordPath);
			} else {
				loadData(API.ADD_TRAINING_RECORD, true);
			}
			// Cleared so the next completion falls through to the branch of the stage started just
			// above.
			mIsUploadPhoto = false;

		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length != 0) {
				for (String path : mAttachment)
					mVideoAttachment.add(path);
			}

			if (signInPhotoPaths.size() > 0) {
				mIsUploadSignIn = true;
				compressPhoto(0, signInPhotoPaths);
			} else if (signInVideoPaths.size() > 0) {
				mIsUploadSignInVideo = true;
				uploadFiles(signInVideoPaths);
			} else if (!TextUtils.isEmpty(mSoundRecordPath)) {
				mIsUploadSoundRecord = true;
				uploadFiles(mSoundRecordPath);
			} else {
				loadData(API.ADD_TRAINING_RECORD, true);
			}
			mIsUploadVideo = false;

		} else if (mIsUploadSignIn) {
			if (mAttachment != null && mAttachment.length != 0) {
				for (String path : mAttachment)
					mSignInAttachment.add(path);
			}

			if (signInVideoPaths.size() > 0) {
				mIsUploadSignInVideo = true;
				uploadFiles(signInVideoPaths);
			} else if (!TextUtils.isEmpty(mSoundRecordPath)) {
				mIsUploadSoundRecord = true;
				uploadFiles(mSoundRecordPath);
			} else {
				loadData(API.ADD_TRAINING_RECORD, true);
			}
			mIsUploadSignIn = false;

		} else if (mIsUploadSignInVideo) {
			if (mAttachment != null && mAttachment.length != 0) {
				for (String path : mAttachment)
					mSignInVideoAttachment.add(path);
			}

			if (!TextUtils.isEmpty(mSoundRecordPath)) {
				mIsUploadSoundRecord = true;
				uploadFiles(mSoundRecordPath);
			} else {
				loadData(API.ADD_TRAINING_RECORD, true);
			}
			mIsUploadSignInVideo = false;

		} else if (mIsUploadSoundRecord) {
			// The sound stage uploads a single file, so its URL is the first result.
			mSoundRecordUrl = mAttachment[0];
			loadData(API.ADD_TRAINING_RECORD, true);
			mIsUploadSoundRecord = false;
			// Local recordings are removed once uploaded. Clearing the path stops a later save
			// from uploading the same file again.
			mAudioRecordUtils.deleteAllRecords(F.recordFolder);
			mSoundRecordPath = null;
		}
	}

	@Override
	protected void initParams(MParam param) {
		// Identity and the training id are sent with every request. The record fields are added
		// only for ADD_TRAINING_RECORD.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("id", mTrainingId);

		switch (param.getApi()) {
		case ADD_TRAINING_RECORD:
			param.addParam("is_record", mRecordType);
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("summary", mContent);
			// Video URLs are sent in the same lists as photo URLs: sign-in videos with "sign_in"
			// and training videos with "image".
			mSignInAttachment.addAll(mSignInVideoAttachment);
			if (mSignInAttachment != null && mSignInAttachment.size() != 0)
				param.addParam("sign_in", mSignInAttachment);
			mPhotoAttachment.addAll(mVideoAttachment);
			if (mPhotoAttachment != null && mPhotoAttachment.size() != 0)
				param.addParam("image", mPhotoAttachment);
			if (!TextUtils.isEmpty(mSoundRecordUrl))
				param.addParam("sound_recording", mSoundRecordUrl);
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String content) {
		// A null content means the request produced no response. While the page content is still
		// loading this shows the failed page, and afterwards only a toast.
		if (content == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case ADD_TRAINING_RECORD:
				Result result = fromJson(content, Result.class);
				showToast(result.getMsg());
				if (result.isSuccess()) {
					// Other screens learn about the new record through the event bus before this
					// one closes.
					EventBus.getDefault().post(new AddRecordSuccessEvent());
					finish();
				}
				break;
			case TRAINING_RECORD_DETAIL:
				ResultTrainingRecordDetail resultTrainingRecordDetail = fromJson(content,
						ResultTrainingRecordDetail.class);
				if (resultTrainingRecordDetail.isSuccess()) {
					mRecordDetail = resultTrainingRecordDetail.getBody();
					if (mRecordDetail != null) {
						setContent();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Once the detail is shown, later request failures only toast and no longer
					// replace the page.
					mStatusLayout.setLoadContent(false);
				} else {
					// An unsuccessful detail response shows the failed page, from which onReload
					// retries.
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			}
		}
	}

	/**
	 * Replaces both grids with the saved attachment URLs and appends the add slot while below 9.
	 * For example, 4 saved images give 4 URLs plus the slot.
	 */
	private void setContent() {
		mEtContent.setText(mRecordDetail.getSummary());

		mImagePathList.clear();
		Attachment[] images = mRecordDetail.getImage();
		if (images != null) {
			for (Attachment attachment : images) {
				mImagePathList.add(attachment.getImg());
			}
		}
		if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0)
			mImagePathList.add("image_add_url");
		mSelectPhotoAdapter.notifyDataSetChanged();

		// The saved voice note is kept as a URL. A direct submit can reuse it without uploading
		// anything.
		mSoundRecordUrl = mRecordDetail.getSoundRecording();

		mSignInPathList.clear();
		Attachment[] signIns = mRecordDetail.getSignIn();
		if (signIns != null) {
			for (Attachment attachment : signIns) {
				mSignInPathList.add(attachment.getImg());
			}
		}
		if (mSignInPathList.size() < getMaxPhotoNum() || mSignInPathList.size() == 0)
			mSignInPathList.add("image_add_url");
		mSelectSignPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Reconnecting reloads the detail until it has loaded. Losing the connection shows the disconnected state.
		mStatusLayout.setLoadContent(mRecordDetail == null);
		mStatusLayout.updateStatus(isConnected ? (mRecordDetail == null ? LayoutStatus.LOADING : LayoutStatus.SUCCESS)
				: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected && mRecordDetail == null)
			loadData(API.TRAINING_RECORD_DETAIL, false);
	}

	@Override
	public void onReload() {
		// Marks the content as loading again so a failed retry shows the failed page rather than a
		// toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.TRAINING_RECORD_DETAIL, false);
	}

	/**
	 * Builds one PhotoView per picture and shows them in the pager. onItemClick passes a single
	 * item, so the pager then has one page.
	 */
	private void browsePhotos(Info info, final String... pics) {
		infoTo = info;
		viewContainter.clear();
		for (int i = 0, l = pics.length; i < l; i++) {
			// 为每张图片创建可缩放的view，网络图片与本地图片分别加载
			final PhotoView iv = new PhotoView(TrainingRecordActivity.this);
			iv.enable();
			// Remote URLs and local files use separate loaders, with the same "http" test used for
			// uploads.
			if (pics[i].contains("http"))
				ImageLoaderUtil.display(pics[i], iv);
			else
				ImageLoaderUtil.displayFromSDCard(pics[i], iv);

			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a picture fades the background and shrinks the view back to the cell
					// it came from. The viewer is hidden only when that animation ends.
					mBg.startAnimation(out);
					iv.animaTo(infoTo, new Runnable() {
						@Override
						public void run() {
							mParent.setVisibility(View.GONE);
						}
					});
				}
			});
			viewContainter.add(iv);
		}
		// 第一张图片从点击位置展开，并设置ViewPager的初始页
		viewContainter.get(0).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pics.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewContainter.get(position));
				return viewContainter.get(position);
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
		// While the viewer is open, back shrinks the first picture to its origin and hides the
		// viewer instead of leaving the screen.
		if (mParent.isShown()) { // 如果大图显示，则执行返回动画
			mBg.startAnimation(out);
			viewContainter.get(0).animaTo(infoTo, new Runnable() {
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

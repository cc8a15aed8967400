/*
 * Shows one meeting's summary, photos, recording, sign-in files, attachments and audit state, and
 * lets an auditing user pass or reject it. init reads the meeting id from the intent extras, binds
 * views and listeners, then requests MEETING_RECORD_DETAIL. initParams adds parameters for each
 * API, and disposeResult parses the reply: it fills the screen through setContent, or closes the
 * screen after a successful audit. The attachment grids open an image browser or a file reader.
 * mPlayer plays the recording, and mIsPlaying decides whether the button plays or stops.
 * browsePhotos drives a full-screen photo pager with fade animations, closed by a tap or the back
 * key.
 */
package com.zentetro.cloud.activity;

import android.media.MediaPlayer;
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
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MeetingRecordDetail;
import com.zentetro.cloud.model.SignAdapter;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultMeetingRecordDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 会议纪要详情
 */
public class MeetingRecordDetailActivity extends com.zentetro.cloud.activity.FixPositionActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, ViewPager.OnPageChangeListener {

	// data
	private long mMeetingId;// 会议id
	private MeetingRecordDetail mRecordDetail;// 纪要详情
	/**
	 * Set by the reject or agree button before the confirmation dialog; the dialog text and the
	 * audit request both read it, so it must be assigned first.
	 */
	private int mAuditStatus;// 审核状态 2：通过 3：驳回
	private String mSoundRecordUrl;// 录音url
	/**
	 * True from a successful prepareAsync call until stopPlayRecord, even while the player is
	 * still buffering; onClick uses it to choose play or stop.
	 */
	private boolean mIsPlaying;// 录音是否播放
	/**
	 * stopPlayRecord, the IOException path and onDestroy each release it and set it back to null.
	 */
	private MediaPlayer mPlayer = null;// 播放器

	// widget
	private StatusLayout mStatusLayout;
	private View mLlAction;
	private TextView mTvContent;
	private NoScrollGridView mGvPhoto;
	private TextView mBtnSoundPlay;
	private TextView mTvAuditStatus;
	private NoScrollGridView mGvSignIn;
	private NoScrollGridView mGvAttachment;

	private com.viewpagerindicator.CirclePageIndicator mIndicator;
	private ViewPager mPhotoPager;
	private Map<Integer, Info> infoMap;
	private SignAdapter adapter;
	// adapter
	private com.zentetro.cloud.adapter.AttachmentAdapter mPhotoAdapter;
	private com.zentetro.cloud.adapter.AttachmentAdapter mSignInAdapter;
	private com.zentetro.cloud.adapter.AttachmentAdapter mAttachmentAdapter;

	// 照片数组
	private com.zentetro.cloud.model.Attachment[] mPhotoArray;
	// 签到文件数组
	private com.zentetro.cloud.model.Attachment[] mSignInArray;
	// 纪要附件数组
	private com.zentetro.cloud.model.Attachment[] mAttachmentArray;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_meeting_record_detail;
	}

	@Override
	protected void init() {
		// Extras must be read before the first request, because initParams sends mMeetingId as the
		// id.
		loadExtraData();
		initView();
		setListener();
		loadData(com.zentetro.cloud.constants.API.MEETING_RECORD_DETAIL, false);
	}

	/** 加载额外数据 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the bundle or the key is missing, mMeetingId stays 0 and 0 is sent as the id.
			mMeetingId = bundle.getLong("meeting_id");
		}
	}

	/** 初始化控件 */
	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.meeting_record_detail_status_layout);
		// Starts in the loading state; disposeResult switches it to SUCCESS or LOAD_FAILED when
		// the detail reply arrives.
		mStatusLayout.updateStatus(com.zentetro.cloud.constants.LayoutStatus.LOADING);

		mLlAction = findViewById(R.id.meeting_record_detail_ll_action);

		mTvContent = (TextView) findViewById(R.id.meeting_record_detail_tv_content);

		mGvPhoto = (NoScrollGridView) findViewById(R.id.meeting_record_detail_gv_photo);
		mGvPhoto.setFocusable(false);

		mBtnSoundPlay = (TextView) findViewById(R.id.meeting_record_detail_btn_sound_play);

		mGvSignIn = (NoScrollGridView) findViewById(R.id.meeting_record_detail_gv_sign_in);
		mGvSignIn.setFocusable(false);

		mTvAuditStatus = (TextView) findViewById(R.id.meeting_record_detail_tv_audit_status);

		mGvAttachment = (NoScrollGridView) findViewById(R.id.meeting_detail_gv_attachment);
		mGvAttachment.setFocusable(false);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// The page gap is 15 density-independent pixels converted to pixels, e.g. density 2.0
		// gives 30 px, truncated by the int cast.
		mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// 设置动画时长
		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
		sign_list = (NoScrollListView) findViewById(R.id.sign_list);
	}

	/** 绑定监听 */
	private void setListener() {
		int[] resIds = {R.id.ab_btn_back, R.id.meeting_record_detail_btn_sound_play,
				R.id.meeting_record_detail_btn_reject, R.id.meeting_record_detail_btn_agree};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		mStatusLayout.setOnReloadListener(this);
		mGvPhoto.setOnItemClickListener(this);
		mGvSignIn.setOnItemClickListener(this);
		// Page changes arrive through the indicator, which browsePhotos binds to mPhotoPager.
		mIndicator.setOnPageChangeListener(this);

		// All three grids share onItemClick, which tells them apart by the parent view.
		mGvAttachment.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.meeting_record_detail_btn_reject:
				// 3 means rejected and 2 means passed, matching the labels setContent shows for
				// those audit values.
				mAuditStatus = 3;
				recordCheck();
				break;
			case R.id.meeting_record_detail_btn_agree:
				mAuditStatus = 2;
				recordCheck();
				break;
			case R.id.meeting_record_detail_btn_sound_play:
				if (mIsPlaying) {
					stopPlayRecord();
				} else {
					playRecord();
				}
				break;
		}
	}

	/** 会议纪要审核 */
	private void recordCheck() {
		// Nothing is sent until the right-hand confirm button is pressed; cancel leaves
		// mAuditStatus holding the last choice.
		showNewAlertDialog("确认" + (mAuditStatus == 2 ? "通过" : "退回") + "？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onLeftClick() {}

			@Override
			public void onRightClick() {
				// Sends id, location and mAuditStatus as built by initParams; disposeResult closes
				// the screen if the server reports success.
				loadData(com.zentetro.cloud.constants.API.AUDIT_MEETING_SUMMARY, true);
			}
		});
	}

	/** 播放录音 */
	private void playRecord() {
		// A detail without a recording, or one not yet loaded, leaves the URL null, so only a
		// failure toast appears.
		if (mSoundRecordUrl == null) {
			showToast("播放失败");
			return;
		}
		mPlayer = new MediaPlayer();
		// 设置结束监听(播放结束后自动停止)
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayRecord();
			}
		});
		try {
			mPlayer.setDataSource(mSoundRecordUrl);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlayRecord();
					showToast("播放失败");
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener and run stopPlayRecord a second time.
					return true;
				}
			});
			// Preparation runs asynchronously and playback starts in onPrepared, so the label
			// switches to stop before any sound is heard.
			mPlayer.prepareAsync();
			mBtnSoundPlay.setText("停止播放");
			mIsPlaying = true;
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			showToast("播放失败");
		}
	}

	/** 停止播放录音 */
	private void stopPlayRecord() {
		// Expects mPlayer to be set; it is reached from the stop button while mIsPlaying is true,
		// or from the player's own completion and error callbacks.
		mPlayer.release();
		mPlayer = null;
		mBtnSoundPlay.setText("播放录音");
		mIsPlaying = false;
	}

	@Override
	protected void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each position indexes the array that setContent gave to that grid's adapter.
		if (parent == mGvPhoto) {

			getUrl(position, mPhotoArray);
		} else if (parent == mGvSignIn) {
			com.zentetro.cloud.model.Attachment item = mSignInArray[position];
			int fileType = item.getType();
			// Type 1 opens the image browser; any other type opens FileReaderActivity with the
			// item's URL under doc_file_url.
			if (fileType == 1) {


				// The browser receives every sign-in item's URL, not just the images, so position
				// still points at the tapped item.
				getUrl(position, mSignInArray);
			} else {
				Bundle extras = new Bundle();
				extras.putString("doc_file_url",item.getUrl());
				switchActivity(FileReaderActivity.class,extras);
			}
		} else if (parent == mGvAttachment) {
			com.zentetro.cloud.model.Attachment item = mAttachmentArray[position];
			int fileType = item.getType();
			if (fileType == 1) {
				getUrl(position, mAttachmentArray);
			} else {
				Bundle extras = new Bundle();
				extras.putString("doc_file_url",item.getUrl());
				switchActivity(FileReaderActivity.class,extras);
			}
		}
	}

	/**
	 * Packs every URL into a JSON string array under data, plus the tapped index under position;
	 * e.g. three items with the second tapped give ["u1","u2","u3"] and position 1. The parameter
	 * shadows the field of the same name.
	 */
	private void getUrl(int position, com.zentetro.cloud.model.Attachment[] mAttachmentArray) {
		JSONArray array = new JSONArray();
		for (com.zentetro.cloud.model.Attachment model : mAttachmentArray) {
			array.add(model.getUrl());
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(com.zentetro.cloud.activity.AttaBrowserActivity.class, bundle);

	}

	@Override
	protected void initParams(MParam param) {
		// Every request carries the user's id and token; only the two APIs below add more.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());

		switch (param.getApi()) {
			case MEETING_RECORD_DETAIL:
				param.addParam("id", mMeetingId);
				break;
			case AUDIT_MEETING_SUMMARY:
				param.addParam("id", mMeetingId);
				// mLongitude and mLatitude are inherited and are not set here.
				param.addParam("lng", mLongitude);
				param.addParam("lat", mLatitude);
				param.addParam("audit", mAuditStatus);
				break;
		}
	}

	@Override
	protected void disposeResult(com.zentetro.cloud.constants.API api, String response) {
		// A null reply shows the full-page failure state while a content load is pending, and
		// afterwards only a toast, e.g. for a failed audit request.
		if (response == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(com.zentetro.cloud.constants.LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
				case MEETING_RECORD_DETAIL:
					ResultMeetingRecordDetail resultMeetingRecordDetail = fromJson(response, ResultMeetingRecordDetail.class);
					if (resultMeetingRecordDetail.isSuccess()) {
						mRecordDetail = resultMeetingRecordDetail.getBody();
						// A success with an empty body still shows the success state and leaves
						// the views blank.
						if (mRecordDetail != null) {
							setContent();
						}
						mStatusLayout.updateStatus(com.zentetro.cloud.constants.LayoutStatus.SUCCESS);
						// Clearing the flag routes later request failures to a toast instead of
						// replacing the loaded page.
						mStatusLayout.setLoadContent(false);
					} else {
						mStatusLayout.updateStatus(com.zentetro.cloud.constants.LayoutStatus.LOAD_FAILED);
					}
					break;
				case AUDIT_MEETING_SUMMARY:
					Result result = fromJson(response, Result.class);
					// The server message is shown whether the audit passed or failed; only success
					// closes the screen.
					showToast(result.getMsg());
					if (result.isSuccess()) {
						finish();
					}
					break;
			}
		}
	}

	/** 设置内容 */
	private void setContent() {
		mTvContent.setText(mRecordDetail.getSummary());

		mPhotoArray = mRecordDetail.getImage();
		// An adapter is attached only for a non-empty array, so an empty or missing list leaves
		// the grid without one.
		if (mPhotoArray != null && mPhotoArray.length != 0) {
			mPhotoAdapter = new com.zentetro.cloud.adapter.AttachmentAdapter(this, mPhotoArray);
			mGvPhoto.setAdapter(mPhotoAdapter);
		}

		mSoundRecordUrl = mRecordDetail.getSoundRecording();

		mSignInArray = mRecordDetail.getSignIn();
		if (mSignInArray != null && mSignInArray.length != 0) {
			mSignInAdapter = new com.zentetro.cloud.adapter.AttachmentAdapter(this, mSignInArray);
			mGvSignIn.setAdapter(mSignInAdapter);
		}

		int auditStatus = mRecordDetail.getAudit();
		// The audit buttons appear only for a pending summary (1) viewed by a user of type 1; e.g.
		// audit 2 hides them for everyone.
		mLlAction.setVisibility(auditStatus == 1 && F.mUser.getType() == 1 ? View.VISIBLE : View.GONE);
		// Values other than 1, 2 and 3 leave the layout's default text.
		switch (auditStatus) {
			case 1:
				mTvAuditStatus.setText("待审核");
				break;
			case 2:
				mTvAuditStatus.setText("通过");
				break;
			case 3:
				mTvAuditStatus.setText("驳回");
				break;
		}

		mAttachmentArray = mRecordDetail.getSummary_files();
		if (mAttachmentArray != null && mAttachmentArray.length != 0) {
			mAttachmentAdapter = new com.zentetro.cloud.adapter.AttachmentAdapter(this, mAttachmentArray);
			mGvAttachment.setAdapter(mAttachmentAdapter);
		}


		// getSignin feeds sign_list, separate from the getSignIn files shown in the grid above.
		adapter = new SignAdapter(this,mRecordDetail.getSignin());
		sign_list.setAdapter(adapter);
	}

	private View mParent;
	private View mBg;
	private Info infoTo;
	private NoScrollListView sign_list;

	/**
	 * Builds one zoomable PhotoView per URL, sets up the pager and reveals mParent. pics must hold
	 * at least one URL, because the first view animates in from info. Tapping a photo fades the
	 * background and animates it back to infoTo before hiding the overlay.
	 */
	private void browsePhotos(Info info, String... pics) {
		infoTo = info;
		viewContainer.clear();
		for (final String pic : pics) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(pic,view);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					mBg.startAnimation(out);
					// infoTo is read at tap time, so it reflects the page last chosen in
					// onPageSelected.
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
		PagerAdapter pagerAdapter = new PagerAdapter() {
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
				// Views are prebuilt in viewContainer, so position stays below pics.length, which
				// getCount returns.
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewContainer.get(0).animaFrom(infoTo);
		mPhotoPager.setAdapter(pagerAdapter);
		mPhotoPager.setCurrentItem(0);
		mIndicator.setViewPager(mPhotoPager);

		mParent.setVisibility(View.VISIBLE);
	}

	/**
	 * Created in field initializers, so they exist before init runs; initView sets both to 500 ms.
	 */
	AlphaAnimation in = new AlphaAnimation(0, 1);
	AlphaAnimation out = new AlphaAnimation(1, 0);

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the shown page and its target Info in step for onBackPressed.
		currentPos = position;
		infoTo = infoMap.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private int currentPos;


	private ArrayList<PhotoView> viewContainer = new ArrayList<>();

	@Override
	public void onBackPressed() {
		// While the photo overlay is visible, back closes it with the same fade and return
		// animation as a tap instead of leaving the screen.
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

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Marks the next result as a content load so a failure shows on the page; on a lost
		// connection only the disconnect state is shown and no request is sent.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? com.zentetro.cloud.constants.LayoutStatus.LOADING : com.zentetro.cloud.constants.LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(com.zentetro.cloud.constants.API.MEETING_RECORD_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(com.zentetro.cloud.constants.LayoutStatus.LOADING);
		loadData(com.zentetro.cloud.constants.API.MEETING_RECORD_DETAIL, false);
	}
}

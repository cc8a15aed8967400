/*
 * Loads one grouting site record and lets the user edit it across four tabbed panels, then save it
 * as a draft or submit it. Loading is a chain: basic info is requested first, and its success
 * handler in disposeResult asks for the detail, which setDetailInfo spreads over the inputs,
 * course rows, photo grid and reject-reason views. Saving or submitting reads every input into
 * fields and checks them, then uploads local photos, then local videos, and finally posts the
 * record. onFinishUpload moves the upload from one stage to the next, and initParams adds each
 * request's fields. While the photo grid holds fewer than nine entries, its list ends with an
 * "image_add_url" add-button entry, and the add, delete and load paths restore that entry.
 */
package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddMudjackCourseAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.DateTimeSelectDialog2;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MudjackCourse;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideMudjackDetailInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideMudjackDetailInfo;
import com.zentetro.cloud.util.TimerHelper;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.TimeUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 压浆实体记录界面
 */
public class SideMudjackActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SelectPhotoAdapter.OnSelectPhotoListener, StatusLayout.OnReloadListener,
        AddMudjackCourseAdapter.OnMudjackCourseActionListener, AdapterView.OnItemClickListener {

	/**
	 * Filled from the SIDE_BASIC_INFO response and shown read-only by setBasicInfo; it stays null
	 * if that request fails or returns no body.
	 */
	private SideBasicInfo mSideBasicInfo;

	/**
	 * Filled from the SIDE_DETAIL_INFO response; setDetailInfo copies it into the editable fields,
	 * the course list, the photo list and the reject-reason views.
	 */
	private SideMudjackDetailInfo mSideDetailInfo;

	// 按钮
	private RadioGroup mRgTab;
	/**
	 * Four content panels, one per tab; onCheckedChanged shows the one that matches the checked
	 * tab.
	 */
	private View mLlConstructionProcess, mLlSupervisionWork, mLlRecordData, mLlFindIssues;

	// 初始数据
	private TextView mTvCompany, mTvProject, mTvSubProject;
	private TextView mTvProcess, mTvType;

	// 施工记录
	private EditText mEtManagerCnt, mEtConstructorCnt;
	private EditText mEtMechanicalEquipment;
	private NoScrollListView mLvCourse;
	/**
	 * Edits mMudjackCourseList in place, so each change to that list is followed by
	 * notifyDataSetChanged to keep the rows in step.
	 */
	private AddMudjackCourseAdapter mAddMudjackCourseAdapter;
	private List<MudjackCourse> mMudjackCourseList;
	private NoScrollGridView mGvPhoto;
	/**
	 * Backed by the mImagePathList object itself, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private SelectPhotoAdapter mSelectPhotoAdapter;
	// 监理工作
	private EditText mEtWorkBrief;
	// 实验数据
	private EditText mEtWaterBinderRatio, mEtConsistency;
	private EditText mEtTimeInterval, mEtTestPiece, mEtDesignStrength;
	// 发现问题
	private EditText mEtIssues, mEtOpinion;

	/**
	 * Record id from the launching intent, sent as "id" with the basic-info, detail and submit
	 * requests; it is 0 when the intent has no extras.
	 */
	private long mSideId;
	/**
	 * A value of 1 shows the save/submit bar; any other value, including the default 0, hides it.
	 */
	private int mCanSubmit;
	/**
	 * 1 means save and 2 means submit. It is set by the button before checkBeforeSubmit and sent
	 * as side_submit, and only 2 enforces the required fields.
	 */
	private int mSubmitType;
	/**
	 * Sent as "type" with the HELP request, so the help text returned fits this record type.
	 */
	private int mType;

	/**
	 * Snapshots of the inputs taken by checkBeforeSubmit; initParams sends only the non-empty
	 * ones.
	 */
	private String mManagerCnt;
	private String mConstructorCnt;
	private String mMechanicalEquipment;
	private String mSupervisionWork;
	private String mWaterBinderRatio, mConsistency;
	private String mTimeInterval, mTestPiece, mDesignStrength;
	private String mFindQuestion;
	private String mProcessingOpinion;
	// 末尾的 "image_add_url" 是添加按钮占位项
	private List<String> mImagePathList;
	/**
	 * URLs that were already remote plus the URLs returned by each upload batch; sent as "images"
	 * with the submit request.
	 */
	private List<String> mPhotoAttachment;
	/**
	 * Local files from the grid, split by the confirm handler: ".mp4" files go to videoPaths and
	 * everything else goes here.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private List<String> videoPaths = new ArrayList<String>();
	/**
	 * Marks which upload stage onFinishUpload is ending; the photo stage always runs before the
	 * video stage.
	 */
	private boolean mIsUploadPhoto = false;
	private boolean mIsUploadVideo = false;
	private List<String> mVideoAttachment = new ArrayList<String>();

	private View mLlBottom;
	/**
	 * Switches between loading, failed, disconnected and content states. Its load-content flag
	 * decides whether a failure replaces the page or only shows a toast.
	 */
	private StatusLayout mStatusLayout;

	// 帮助
	private String strHelp;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_side_mudjack;
	}

	@Override
	protected void init() {
		// Extras must be read before initView, because initView uses mCanSubmit to show or hide
		// the bottom bar.
		loadExtraData();
		initView();
		setListener();

		// Basic info starts the load chain, and its success handler requests the detail; the help
		// text loads on its own.
		loadData(API.SIDE_BASIC_INFO, false);
		loadData(API.HELP, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle getters return 0 for missing keys, which hides the bottom bar and sends id 0.
			mSideId = bundle.getLong("side_id");
			mCanSubmit = bundle.getInt("side_can_submit");
			mType = bundle.getInt("side_type");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.side_record_status_layout);
		// Stays in the loading state until the detail response arrives or a request fails.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mTvCompany = (TextView) findViewById(R.id.side_record_tv_company);
		mTvProject = (TextView) findViewById(R.id.side_record_tv_project);
		mTvSubProject = (TextView) findViewById(R.id.side_record_tv_sub_project);
		mTvProcess = (TextView) findViewById(R.id.side_record_tv_process);
		mTvType = (TextView) findViewById(R.id.side_record_tv_type);

		mRgTab = (RadioGroup) findViewById(R.id.side_record_rg_tab);
		mLlBottom = findViewById(R.id.site_record_ll_bottom);
		mLlBottom.setVisibility(mCanSubmit == 1 ? View.VISIBLE : View.GONE);
		mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
		mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
		mLlRecordData = findViewById(R.id.side_record_ll_record_data);
		mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

		mEtManagerCnt = (EditText) findViewById(R.id.side_mudjack_et_manager_cnt);
		mEtConstructorCnt = (EditText) findViewById(R.id.side_mudjack_et_constructor_cnt);
		mEtMechanicalEquipment = (EditText) findViewById(R.id.side_mudjack_et_mechanical_equipment);
		mLvCourse = (NoScrollListView) findViewById(R.id.side_mudjack_lv_course);
		mMudjackCourseList = new ArrayList<MudjackCourse>();
		mAddMudjackCourseAdapter = new AddMudjackCourseAdapter(this, mMudjackCourseList);
		mLvCourse.setAdapter(mAddMudjackCourseAdapter);
		mLvCourse.setFocusable(false);
		mGvPhoto = (NoScrollGridView) findViewById(R.id.side_mudjack_gv_photo);
		mImagePathList = new ArrayList<String>();
		// The grid starts with only the placeholder, so the add cell is all the user sees at
		// first.
		mImagePathList.add("image_add_url");
		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		mGvPhoto.setAdapter(mSelectPhotoAdapter);
		mGvPhoto.setFocusable(false);

		mEtWorkBrief = (EditText) findViewById(R.id.side_record_et_work_brief);

		mEtWaterBinderRatio = (EditText) findViewById(R.id.side_mudjack_et_water_binder_ratio);
		mEtConsistency = (EditText) findViewById(R.id.side_mudjack_et_consistency);
		mEtTimeInterval = (EditText) findViewById(R.id.side_mudjack_et_time_interval);
		mEtTestPiece = (EditText) findViewById(R.id.side_mudjack_et_test_piece);
		mEtDesignStrength = (EditText) findViewById(R.id.side_mudjack_et_design_strength);

		mEtIssues = (EditText) findViewById(R.id.side_record_et_issues);
		mEtOpinion = (EditText) findViewById(R.id.side_record_et_opinion);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// The gap between photo pages is 15 dp converted to pixels; for example, density 2.0 gives
		// 30 px.
		mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// 500 ms fades for the photo overlay background.
		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);

		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
		reason_gridView.setFocusable(false);
		// Taps on reject-reason images go to onItemClick, which opens the attachment browser.
		reason_gridView.setOnItemClickListener(this);
	}

	private void setListener() {
		int[] etResIds = { R.id.side_mudjack_et_manager_cnt, R.id.side_mudjack_et_constructor_cnt, R.id.side_mudjack_et_mechanical_equipment,
		        R.id.side_record_et_work_brief, R.id.side_mudjack_et_water_binder_ratio, R.id.side_mudjack_et_consistency,
		        R.id.side_mudjack_et_time_interval, R.id.side_mudjack_et_test_piece, R.id.side_mudjack_et_design_strength,
		        R.id.side_record_et_issues, R.id.side_record_et_opinion };
		// Touching any of these inputs makes it focusable. Returning false leaves the touch to the
		// EditText's own handling, so the tap still works on it as usual.
		for (int etId : etResIds) {
			findViewById(etId).setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					return false;
				}
			});
		}

		// Back, submit, save and help all go through onClick.
		int[] resIds = { R.id.ab_btn_back, R.id.side_record_ll_submit, R.id.side_record_ll_save, R.id.help };
		for (int id : resIds)
			findViewById(id).setOnClickListener(this);
		mStatusLayout.setOnReloadListener(this);
		mRgTab.setOnCheckedChangeListener(this);
		mAddMudjackCourseAdapter.setOnMudjackCourseActionListener(this);
		mSelectPhotoAdapter.setOnSelectPhotoListener(this);
		mGvPhoto.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;

		case R.id.help:
			showDialog();
			break;

		case R.id.side_record_ll_submit:
			// Submit sets type 2 so checkBeforeSubmit enforces every required field; save sets 1
			// and only the course time order is checked.
			mSubmitType = 2;
			checkBeforeSubmit();
			break;

		case R.id.side_record_ll_save:
			mSubmitType = 1;
			checkBeforeSubmit();
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		// Nothing opens until the HELP response has set strHelp; the text is rendered as HTML.
		if (!TextUtils.isEmpty(strHelp)) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
			// The dialog is held in a final local so the confirm button's listener can dismiss it.
			final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view).show();
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(Html.fromHtml(strHelp));
			TextView sure = (TextView) view.findViewById(R.id.sure);

			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The photo grid opens its own list. The reject grid opens mRejectImgArray, which
		// setDetailInfo fills only when reject images exist.
		if (parent == mGvPhoto) {
			showPic(mImagePathList, position);
		} else if (parent == reason_gridView) {
			getUrl(position, mRejectImgArray);
		}
	}

	/**
	 * Packs the URLs into a JSON array string and passes it, with the tapped index, to
	 * AttaBrowserActivity.
	 */
	private void getUrl(int position, String[] mAttachmentArray2) {
		JSONArray array = new JSONArray();
		for (String str : mAttachmentArray2) {
			array.add(str);
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	/**
	 * Works on a copy, so removing the placeholder leaves the grid's list untouched. The
	 * placeholder sits last, so the earlier positions still point at the same photos.
	 */
	private void showPic(List<String> list, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		List<String> newList = new ArrayList<String>();
		newList.addAll(list);
		if (newList.contains("image_add_url")) {
			newList.remove("image_add_url");
		}
		bundle.putString("data", JSON.toJSONString(newList));
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	/**
	 * Reads the inputs tab by tab and stops with a toast at the first failing check. A submit
	 * checks the required fields, while both save and submit check the course time order, and the
	 * confirmation dialog appears only after every check passes.
	 */
	private void checkBeforeSubmit() {
		mManagerCnt = mEtManagerCnt.getText().toString();
		mConstructorCnt = mEtConstructorCnt.getText().toString();
		mMechanicalEquipment = mEtMechanicalEquipment.getText().toString();
		if (mSubmitType == 2) {
			if (TextUtils.isEmpty(mManagerCnt)) {
				showToast("请填写管理人员数量");
				return;
			} else if ("0".equals(mManagerCnt)) {
				showToast("管理人员数量不能为0");
				return;
			} else if (TextUtils.isEmpty(mConstructorCnt)) {
				showToast("请填写施工人员数量");
				return;
			} else if ("0".equals(mConstructorCnt)) {
				showToast("施工人员数量不能为0");
				return;
			} else if (TextUtils.isEmpty(mMechanicalEquipment)) {
				showToast("请填写设备型号");
				return;
			} else if (mImagePathList.size() < 7) {
				showToast("请上传至少6张照片");
				return;
			}

			// On a submit, each course row must report isComplete.
			for (int i = 0; i < mMudjackCourseList.size(); i++) {
				MudjackCourse course = mMudjackCourseList.get(i);
				if (!course.isComplete()) {
					showToast("请完善孔道施工信息");
					return;
				}
			}
		}

		// Runs for saves too, and only rows with both times are compared. When DataMoreData2(end,
		// start) returns false, the toast names the row counted from 1, so index 1 gives 第2条.
		for (int i = 0; i < mMudjackCourseList.size(); i++) {
			MudjackCourse course = mMudjackCourseList.get(i);
			if (!TextUtils.isEmpty(course.getStartTime()) && !TextUtils.isEmpty(course.getEndTime())) {
				if (!TimerHelper.DataMoreData2(course.getEndTime(), course.getStartTime())) {
					showToast("第" + (i + 1) + "条孔道施工信息,结束时间不能小于开始时间");
					return;
				}
			}
		}

		mSupervisionWork = mEtWorkBrief.getText().toString();
		if (mSubmitType == 2 && TextUtils.isEmpty(mSupervisionWork)) {
			showToast("请填写监理工作简述");
			return;
		}

		mWaterBinderRatio = mEtWaterBinderRatio.getText().toString();
		mConsistency = mEtConsistency.getText().toString();
		mTimeInterval = mEtTimeInterval.getText().toString();
		mTestPiece = mEtTestPiece.getText().toString();
		mDesignStrength = mEtDesignStrength.getText().toString();
		if (mSubmitType == 2) {
			if (TextUtils.isEmpty(mWaterBinderRatio)) {
				showToast("请填写压浆液水胶比");
				return;
			} else if (TextUtils.isEmpty(mConsistency)) {
				showToast("请填写压浆液稠度");
				return;
			} else if (TextUtils.isEmpty(mTimeInterval)) {
				showToast("请选择拉张与压浆时间间隔");
				return;
			} else if (TextUtils.isEmpty(mTestPiece)) {
				showToast("请填写制作强度试件");
				return;
			} else if (TextUtils.isEmpty(mDesignStrength)) {
				showToast("请填写设计强度");
				return;
			}
		}

		mFindQuestion = mEtIssues.getText().toString();
		mProcessingOpinion = mEtOpinion.getText().toString();
		if (mSubmitType == 2) {
			if (TextUtils.isEmpty(mFindQuestion)) {
				showToast("请填写发现的问题");
				return;
			} else if (TextUtils.isEmpty(mProcessingOpinion)) {
				showToast("请填写处理意见");
				return;
			}
		}

		// The work happens only in onRightClick; the prompt reads 确认提交？ for a submit and 确认保存？ for
		// a save.
		showNewAlertDialog("确认" + (mSubmitType == 2 ? "提交" : "保存") + "？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onRightClick() {
				// More than one entry means the grid holds at least one real photo or video
				// besides the placeholder.
				if (mImagePathList.size() > 1) {
					mPhotoAttachment = new ArrayList<String>();
					List<String> paths = new ArrayList<String>();
					for (String path : mImagePathList) {
						// Entries containing "http" are already on the server and are kept as
						// attachments; the rest are local files that need uploading.
						if (path.contains("http")) {
							mPhotoAttachment.add(path);
						} else {
							paths.add(path);
						}
					}
					if (paths.contains("image_add_url")) {
						paths.remove("image_add_url");
					}
					// With nothing local to upload, the record is posted with the remote URLs
					// only.
					if (paths.size() == 0) {
						loadData(API.SUBMIT_SIDE_RECORD, true);
					} else {
						photoPaths = new ArrayList<String>();
						videoPaths = new ArrayList<String>();
						for (String path : paths) {
							if (path.endsWith(".mp4")) {
								videoPaths.add(path);
							} else {
								photoPaths.add(path);
							}
						}
						// Photos go first, and videos wait for onFinishUpload; with no photos, the
						// videos upload at once. For example, two jpg files and one mp4 are
						// handled as: compress and upload the two photos, upload the mp4, then
						// submit.
						if (photoPaths.size() > 0) {
							mIsUploadPhoto = true;
							compressPhoto(0, photoPaths);
						} else if (videoPaths.size() > 0) {
							mIsUploadVideo = true;
							uploadFiles(videoPaths);
						}
					}
				} else {
					// Only the placeholder is left, so the record is posted with an empty image
					// list, which initParams leaves out of the request.
					mPhotoAttachment = new ArrayList<String>();
					loadData(API.SUBMIT_SIDE_RECORD, true);
				}
			}

			@Override
			public void onLeftClick() {
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides every panel first, then shows the matching one; an unknown id leaves them all
		// hidden.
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
	public void onSelectStart(final int position) {
		// Opens at the current time. The chosen time is stored on the row at position as
		// year-month-day hour-minute text, and the list is redrawn.
		new DateTimeSelectDialog2(SideMudjackActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
			@Override
			public void onDateSelect(Calendar calendar) {
				String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
				mMudjackCourseList.get(position).setStartTime(time);
				mAddMudjackCourseAdapter.notifyDataSetChanged();
			}
		}).show();
	}

	@Override
	public void onSelectEnd(final int position) {
		new DateTimeSelectDialog2(SideMudjackActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
			@Override
			public void onDateSelect(Calendar calendar) {
				String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
				mMudjackCourseList.get(position).setEndTime(time);
				mAddMudjackCourseAdapter.notifyDataSetChanged();
			}
		}).show();
	}

	@Override
	public void onSelectHolding(final int position) {
		// The holding time is picked with a date-only dialog but is stored with the same date-time
		// pattern as the other times.
		new DateSelectDialog(SideMudjackActivity.this, Calendar.getInstance(), new OnDateSelectListener() {
			@Override
			public void onDateSelect(Calendar calendar) {
				String time = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_HM);
				mMudjackCourseList.get(position).setHoldingTime(time);
				mAddMudjackCourseAdapter.notifyDataSetChanged();
			}
		}).show();
	}

	@Override
	public void onAddCourse(int position) {
		// The new row goes right below the tapped one; tapping row 0 inserts at index 1.
		mMudjackCourseList.add(position + 1, new MudjackCourse());
		mAddMudjackCourseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeleteCourse(int position) {
		mMudjackCourseList.remove(position);
		mAddMudjackCourseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAddPhoto() {
		showUploadMenuDialog(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; each request code hands its data to the matching add
		// method.
		if (resultCode == RESULT_OK) {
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

	private void addCapturePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The placeholder is removed so the new photo lands before it, then put back at
				// the end while the list has fewer than 9 entries. For example, 8 photos plus the
				// placeholder: remove it, add the photo, reach 9, and leave the placeholder off.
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

	private void addSelectPhoto(Intent intent) {
		// Only code 100 is handled; any other code, or a missing extra (which gives -1), changes
		// nothing.
		int code = intent.getIntExtra("select_photo_code", -1);
		switch (code) {
		case 100:
			if (mImagePathList.contains("image_add_url")) {
				mImagePathList.remove("image_add_url");
			}
			boolean hasUpdate = false;
			List<String> paths = intent.getStringArrayListExtra("select_photo_path");
			for (String path : paths) {
				if (!mImagePathList.contains(path)) {
					// Paths already in the list are skipped, and adding stops at 9 entries with a
					// toast. For example, with 7 photos and 4 new picks, two are added and the
					// third hits the limit and ends the loop.
					if (mImagePathList.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					} else {
						mImagePathList.add(path);
						hasUpdate = true;
					}
				}
			}
			if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			// The grid is redrawn only when something was added, though the placeholder is
			// restored either way.
			if (hasUpdate) {
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	private void addCaptureVideo(Intent data) {
		String path = data.getStringExtra("take_path");
		// An mp4 is compressed into F.imagesFolder under a VID_ timestamp name, and only the
		// compressed copy is added; any other non-empty path is added as it is.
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
					// The progress dialog opened in onStart is closed on success and on failure; a
					// failed compression adds nothing.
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
					// The percent is truncated to an int, so 42.7 shows as 42.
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
	
	@Override
	public void onSelectPhotoDelete(int position) {
		// Removing an entry brings a full list below 9, so it gets its placeholder back: 9 photos,
		// delete one, and the list holds 8 plus the placeholder.
		mImagePathList.remove(position);
		if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected int getMaxPhotoNum() {
		// Maximum number of grid entries, counting the placeholder when present; it also caps
		// addSelectPhoto and governs when the placeholder is re-added.
		return 9;
	}

	@Override
	protected void onFinishUpload() {
		// Called after each upload batch, with the inherited mAttachment holding that batch's
		// URLs. After the photo stage it collects them and starts the videos, or submits if there
		// are none; after the video stage it collects and submits. Each flag is cleared so the
		// next call handles the next stage.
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
				loadData(API.SUBMIT_SIDE_RECORD, true);
			}
			mIsUploadPhoto = false;
		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String s : mAttachment) {
					mPhotoAttachment.add(s);
				}
			}
			loadData(API.SUBMIT_SIDE_RECORD, true);
			mIsUploadVideo = false;
		}
	}

	@Override
	protected void initParams(MParam param) {
		// Every request carries the user id and auth token.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		switch (param.getApi()) {
		case SIDE_BASIC_INFO:
			param.addParam("id", mSideId);
			break;

		case SIDE_DETAIL_INFO:
			// The detail request also needs the id of the project currently selected in Config.
			param.addParam("project_id", Config.selectedProject.getId());
			param.addParam("id", mSideId);
			break;

		case SUBMIT_SIDE_RECORD:
			// mLongitude and mLatitude are inherited fields, sent with each submit.
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("id", mSideId);
			param.addParam("side_submit", mSubmitType);
			// Empty inputs are left out rather than sent as empty text, so a draft save posts only
			// what was filled in.
			if (!TextUtils.isEmpty(mManagerCnt)) {
				param.addParam("manager_num", mManagerCnt);
			}
			if (!TextUtils.isEmpty(mConstructorCnt)) {
				param.addParam("builder_num", mConstructorCnt);
			}
			if (mPhotoAttachment != null && mPhotoAttachment.size() != 0) {
				param.addParam("images", mPhotoAttachment);
			}
			if (!TextUtils.isEmpty(mSupervisionWork)) {
				param.addParam("supervision_work", mSupervisionWork);
			}
			if (!TextUtils.isEmpty(mFindQuestion)) {
				param.addParam("find_question", mFindQuestion);
			}
			if (!TextUtils.isEmpty(mProcessingOpinion)) {
				param.addParam("processing_opinion", mProcessingOpinion);
			}
			if (!TextUtils.isEmpty(mMechanicalEquipment)) {
				param.addParam("mechanical_equipment", mMechanicalEquipment);
			}
			if (!TextUtils.isEmpty(mWaterBinderRatio)) {
				param.addParam("water_binder_ratio", mWaterBinderRatio);
			}
			if (!TextUtils.isEmpty(mConsistency)) {
				param.addParam("consistency", mConsistency);
			}
			if (!TextUtils.isEmpty(mTimeInterval)) {
				param.addParam("time_interval", mTimeInterval);
			}
			if (!TextUtils.isEmpty(mTestPiece)) {
				param.addParam("test_piece", mTestPiece);
			}
			if (!TextUtils.isEmpty(mDesignStrength)) {
				param.addParam("design_strength", mDesignStrength);
			}
			// The course list is sent every time, including incomplete rows from a save.
			param.addParam("course", mMudjackCourseList);
			break;

		case HELP:
			param.addParam("mode", 1);
			param.addParam("type", mType);
			break;

		default:
			break;
		}

	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response means the request failed. While the page is still loading its content,
		// the layout shows the failure; afterwards, for example on a failed submit, only a toast
		// appears.
		if (response == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case SIDE_BASIC_INFO:
				ResultSideBasicInfo resultSideBasicInfo = fromJson(response, ResultSideBasicInfo.class);
				if (resultSideBasicInfo.isSuccess()) {
					mSideBasicInfo = resultSideBasicInfo.getBody();
					if (mSideBasicInfo != null) {
						setBasicInfo();
					}
					// The detail is requested whenever basic info succeeds, even if its body was
					// null.
					loadData(API.SIDE_DETAIL_INFO, false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;

			case SIDE_DETAIL_INFO:
				ResultSideMudjackDetailInfo resultSideDetailInfo = fromJson(response, ResultSideMudjackDetailInfo.class);
				if (resultSideDetailInfo.isSuccess()) {
					mSideDetailInfo = resultSideDetailInfo.getBody();
					if (mSideDetailInfo != null) {
						setDetailInfo();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Clearing the flag marks the content as loaded, so later failures no longer
					// replace the page.
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;

			case SUBMIT_SIDE_RECORD:
				Result resultSubmitSide = fromJson(response, Result.class);
				// The server message is shown for both outcomes. On success, a SideRefreshEvent is
				// posted on the default EventBus and the screen closes.
				showToast(resultSubmitSide.getMsg());
				if (resultSubmitSide.isSuccess()) {
					EventBus.getDefault().post(new SideRefreshEvent());
					finish();
				}
				break;

			case HELP:
				JSONObject object = JSON.parseObject(response);
				// Only resultCode 1 updates strHelp; otherwise it keeps its old value and the help
				// button does nothing while it is empty.
				if (object.getIntValue("resultCode") == 1) {
					strHelp = object.getJSONObject("body").getString("content");
				}
				break;

			default:
				break;
			}
		}
	}

	private void setBasicInfo() {
		mTvCompany.setText(mSideBasicInfo.getCompanyName());
		mTvProject.setText(mSideBasicInfo.getfName());
		mTvSubProject.setText(mSideBasicInfo.getlName());
		mTvProcess.setText(mSideBasicInfo.getProcedure());
		mTvType.setText(mSideBasicInfo.getTypeName());
	}

	private void setDetailInfo() {
		mEtManagerCnt.setText(mSideDetailInfo.getManagerNum());
		mEtConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
		mEtMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());

		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// same list object. An empty course list from the server gets one blank row, so the user
		// has a row to fill in.
		mMudjackCourseList.clear();
		List<MudjackCourse> courseList = mSideDetailInfo.getCourse();
		mMudjackCourseList.addAll(courseList);
		if (mMudjackCourseList.size() == 0) {
			mMudjackCourseList.add(new MudjackCourse());
		}
		mAddMudjackCourseAdapter.notifyDataSetChanged();

		mImagePathList.clear();
		String[] images = mSideDetailInfo.getImages();
		if (images != null) {
			for (String photo : images) {
				mImagePathList.add(photo);
			}
		}
		// The placeholder is added while there are fewer than 9 images, so a record with 9 images
		// shows no add cell.
		if (mImagePathList.size() < getMaxPhotoNum() || mImagePathList.size() == 0) {
			mImagePathList.add("image_add_url");
		}
		mSelectPhotoAdapter.notifyDataSetChanged();
		mEtWorkBrief.setText(mSideDetailInfo.getSupervisionWork());

		mEtWaterBinderRatio.setText(mSideDetailInfo.getWaterBinderRatio());
		mEtConsistency.setText(mSideDetailInfo.getConsistency());
		mEtTimeInterval.setText(mSideDetailInfo.getTimeInterval());
		mEtTestPiece.setText(mSideDetailInfo.getTestPiece());
		mEtDesignStrength.setText(mSideDetailInfo.getDesignStrength());

		mEtIssues.setText(mSideDetailInfo.getFindQuestion());
		mEtOpinion.setText(mSideDetailInfo.getProcessingOpinion());

		// 驳回原因
		if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {
			// The reason panel is shown when the server sent a reason, and it is not hidden again
			// on a reload.
			ll_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(mSideDetailInfo.getReject_reasons());
		}

		// 驳回原因图片
		if (mSideDetailInfo.getReject_img().size() > 0) {
			ll_reason_pic.setVisibility(View.VISIBLE);
			// The reject images are copied into an array that both the grid adapter and
			// onItemClick use.
			mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
			for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
				mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
			}
			PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
			reason_gridView.setAdapter(safePhotoAdapter);
		}
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// On reconnect, the whole chain restarts from basic info with the layout back in
		// load-content mode; when disconnected, the layout shows the disconnect state.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.SIDE_BASIC_INFO, false);
		}
	}

	@Override
	public void onReload() {
		// The reload button restarts the same chain from basic info.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.SIDE_BASIC_INFO, false);
	}

	private ViewPager mPhotoPager;
	private CirclePageIndicator mIndicator;
	AlphaAnimation in = new AlphaAnimation(0, 1);
	AlphaAnimation out = new AlphaAnimation(1, 0);
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	private View mParent, mBg;
	/**
	 * Position that the overlay's first photo animates back to when the overlay closes.
	 */
	private Info infoTo;

	private void browsePhotos(Info info, final String... pics) {
		infoTo = info;
		viewContainer.clear();

		for (String pic : pics) {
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

	@Override
	public void onBackPressed() {
		// While the photo overlay is showing, back fades the background and animates the first
		// photo back to infoTo, then hides the overlay instead of closing the screen.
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

	/**
	 * Filled by setDetailInfo when reject images exist and left null otherwise.
	 */
	private String[] mRejectImgArray;
	// 驳回原因
	private LinearLayout ll_reason, ll_reason_pic;
	private TextView tv_reason; // 驳回理由
	private NoScrollGridView reason_gridView;
}

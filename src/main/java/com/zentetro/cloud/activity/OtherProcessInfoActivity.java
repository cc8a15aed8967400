/*
 * Shows one other-procedure record, lets an eligible reviewer attach photos or videos and agree or
 * reject it, then submits that audit. init reads the record id from the extras, binds the views
 * and requests the detail. disposeResult passes the detail body to setContent, which stores the
 * server's "audit" value in status and decides which review section is shown read-only or made
 * editable. Status 1 edits the first section through mImagePathList1 and status 4 the second
 * through mImagePathList2; each list holds the "image_add_url" placeholder whenever fewer than
 * nine files are picked. Confirming a decision uploads photos, then videos, through the base
 * class, and onFinishUpload chains each stage until the check request is sent.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OtherProcessInfoActivity extends UploadPhotoBaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, SelectPhotoAdapter.OnSelectPhotoListener {

	/**
	 * Record id from the "id" extra; it stays 0 when the activity starts without extras, and
	 * initParams sends it as other_procedure_id with every request.
	 */
	private long id;
	private StatusLayout mStatusLayout;
	/**
	 * The server's "audit" value from the detail body; the values 1 and 4 select which picker
	 * list, adapter and opinion box the code below works on.
	 */
	private int status;
	private int mAuditResult; // 审核结果标识

	private TextView company, num, count, money, describe, creat_time;
	private NoScrollGridView gvPhoto;
	private LinearLayout ll_sc1, ll_sc2, ll_bottom, process_info_ll_reject, process_info_ll_agree;
	private LinearLayout ll_sc_result1, ll_sc_result2;
	private TextView sc_name1, sc_time1, state1, sc_name2, sc_time2, state2;
	private EditText scyj1, scyj2;
	private NoScrollGridView sc_photo1, sc_photo2;

	/**
	 * URLs for the record's files, the first section's "special_img" and the second section's
	 * "img"; getUrl hands one of them to the browser screen.
	 */
	private String mPhotoArray[];
	private String mPhotoArray1[];
	private String mPhotoArray2[];

	/**
	 * The picker adapters and lists are created only in setContent when can_check (status 1) or
	 * can_audit is true, so they stay null otherwise.
	 */
	private SelectPhotoAdapter mSelectPhotoAdapter1;
	private SelectPhotoAdapter mSelectPhotoAdapter2;
	private List<String> mImagePathList1, mImagePathList2;

	/**
	 * Local paths split by extension in auditProcedure; videoPaths is read again in onFinishUpload
	 * once the photo stage ends.
	 */
	private List<String> photoPaths = new ArrayList<>();
	private List<String> videoPaths = new ArrayList<>();
	/**
	 * Tell onFinishUpload which upload stage just ended; the photo flag is tested first.
	 */
	private boolean mIsUploadPhoto = false;
	private boolean mIsUploadVideo = false;
	/**
	 * URLs collected from the photo and video stages, merged into "imgs" by initParams;
	 * auditProcedure resets both on each confirm.
	 */
	private List<String> mPhotoAttachment = new ArrayList<>();
	private List<String> mVideoAttachment = new ArrayList<>();

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_other_process_info;
	}

	@Override
	protected void init() {
		// loadExtra must run before loadData so id is set when initParams builds the request, and
		// initView before setListener because the listeners attach to the views it finds.
		loadExtra();
		initView();
		setListener();
		loadData(API.OTHER_PROCESS_DETAIL, false);
	}

	private void loadExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getLong("id");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.staus_layout);
		// Stays LOADING until disposeResult switches it to SUCCESS or LOAD_FAILED.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		company = (TextView) findViewById(R.id.company);
		num = (TextView) findViewById(R.id.num);
		count = (TextView) findViewById(R.id.count);
		money = (TextView) findViewById(R.id.money);
		describe = (TextView) findViewById(R.id.describe);
		creat_time = (TextView) findViewById(R.id.creat_time);
		gvPhoto = (NoScrollGridView) findViewById(R.id.gv_photo);
		gvPhoto.setFocusable(false);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		ll_sc1 = (LinearLayout) findViewById(R.id.ll_sc1);
		ll_sc2 = (LinearLayout) findViewById(R.id.ll_sc2);

		process_info_ll_reject = (LinearLayout) findViewById(R.id.process_info_ll_reject);
		process_info_ll_agree = (LinearLayout) findViewById(R.id.process_info_ll_agree);

		ll_sc_result1 = (LinearLayout) findViewById(R.id.ll_sc_result1);
		ll_sc_result2 = (LinearLayout) findViewById(R.id.ll_sc_result2);

		sc_name1 = (TextView) findViewById(R.id.sc_name1);
		sc_time1 = (TextView) findViewById(R.id.sc_time1);
		state1 = (TextView) findViewById(R.id.state1);

		sc_name2 = (TextView) findViewById(R.id.sc_name2);
		sc_time2 = (TextView) findViewById(R.id.sc_time2);
		state2 = (TextView) findViewById(R.id.state2);

		scyj1 = (EditText) findViewById(R.id.scyj1);
		scyj2 = (EditText) findViewById(R.id.scyj2);
		sc_photo1 = (NoScrollGridView) findViewById(R.id.sc_photo1);
		sc_photo1.setFocusable(false);
		sc_photo2 = (NoScrollGridView) findViewById(R.id.sc_photo2);

	}

	private void setListener() {
		int[] resIds = new int[] { R.id.ab_btn_back, R.id.process_info_ll_reject,
				R.id.process_info_ll_agree, };
		// This loop variable shadows the id field, which the loop leaves unchanged.
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		// All three grids share onItemClick, which tells them apart by the clicked cell's parent.
		gvPhoto.setOnItemClickListener(this);
		sc_photo1.setOnItemClickListener(this);
		sc_photo2.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.process_info_ll_reject:
			// Reject sends audit 2 and agree sends 1; the value also picks the word shown in the
			// confirm dialog.
			mAuditResult = 2;
			auditProcedure();
			break;
		case R.id.process_info_ll_agree:
			mAuditResult = 1;
			auditProcedure();
			break;
		default:
			break;
		}
	}

	private void auditProcedure() {
		// Cancelling does nothing, so the picked files and opinion stay as they were.
		showNewAlertDialog("确认" + (mAuditResult == 1 ? "通过" : "退回") + "？", "取消", "确认", new OnNewClickListener() {

			@Override
			public void onRightClick() {
				// Fresh lists so URLs from an earlier attempt are not sent again; for a status
				// other than 1 or 4 confirming sends nothing.
				mPhotoAttachment = new ArrayList<>();
				mVideoAttachment = new ArrayList<>();
				if (status == 1) {
					// More than one entry means at least one real file, because the placeholder is
					// present whenever under nine are picked: [a.jpg, placeholder] has size 2 and
					// starts an upload, while [placeholder] alone sends the check straight away.
					if (mImagePathList1.size() > 1) {
						mPhotoAttachment = new ArrayList<>();
						mVideoAttachment = new ArrayList<>();

						List<String> filePaths = new ArrayList<>();
						filePaths.addAll(mImagePathList1);
						// The placeholder is only the add cell in the grid and must not reach the
						// upload.
						if (filePaths.contains("image_add_url")) {
							filePaths.remove("image_add_url");
						}
						photoPaths = new ArrayList<>();
						videoPaths = new ArrayList<>();
						for (String path : filePaths) {
							// Only ".mp4" paths count as video; every other path is compressed as
							// a photo. For [a.jpg, v.mp4] the photo stage uploads a.jpg,
							// onFinishUpload then uploads v.mp4, and only then is the check sent.
							if (path.endsWith(".mp4")) {
								videoPaths.add(path);
							} else {
								photoPaths.add(path);
							}
						}
						// Photos always go first and videos follow from onFinishUpload; with only
						// videos the upload starts with them.
						if (photoPaths.size() > 0) {
							mIsUploadPhoto = true;
							compressPhoto(0, photoPaths);
						} else if (videoPaths.size() > 0) {
							mIsUploadVideo = true;
							uploadFiles(videoPaths);
						}
					} else {
						loadData(API.OTHER_PROCESS_CHECK, true);
					}
				} else if (status == 4) {
					if (mImagePathList2.size() > 1) {
						mPhotoAttachment = new ArrayList<>();
						mVideoAttachment = new ArrayList<>();

						List<String> filePaths = new ArrayList<>();
						filePaths.addAll(mImagePathList2);
						if (filePaths.contains("image_add_url")) {
							filePaths.remove("image_add_url");
						}
						photoPaths = new ArrayList<>();
						videoPaths = new ArrayList<>();
						for (String path : filePaths) {
							if (path.endsWith(".mp4")) {
								videoPaths.add(path);
							} else {
								photoPaths.add(path);
							}
						}
						if (photoPaths.size() > 0) {
							mIsUploadPhoto = true;
							compressPhoto(0, photoPaths);
						} else if (videoPaths.size() > 0) {
							mIsUploadVideo = true;
							uploadFiles(videoPaths);
						}
					} else {
						loadData(API.OTHER_PROCESS_CHECK, true);
					}
				}
			}

			@Override
			public void onLeftClick() {

			}
		});
	}

	@Override
	protected void initParams(MParam param) {
		// Every request carries the user, record id and token; only the check request adds the
		// audit fields.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("other_procedure_id", id);
		param.addParam("auth_token", F.mUser.getAuthToken());
		switch (param.getApi()) {
		case OTHER_PROCESS_CHECK:
			// audit_type is 1 for a status-1 review and 2 otherwise, and the opinion is taken from
			// the box that matches that section.
			param.addParam("audit_type", status == 1 ? 1 : 2);
			param.addParam("audit", mAuditResult);
			param.addParam("opinion", (status == 1 ? scyj1 : scyj2).getText().toString().trim());
			List<String> attachments = new ArrayList<>(mPhotoAttachment);
			attachments.addAll(mVideoAttachment);
			// "imgs" is sent only when the uploads produced at least one URL; a check with
			// no attachments omits it.
			if (!attachments.isEmpty()) {
				param.addParam("imgs", attachments);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response means the request failed: before the first successful load the whole
		// layout shows failure, afterwards a toast is used so the loaded content stays visible.
		if (response == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}

		} else {
			switch (api) {
			case OTHER_PROCESS_DETAIL:

				JSONObject object = JSON.parseObject(response);
				// resultCode 1 means success; any other value, including a missing key read as 0,
				// shows the failure layout.
				if (object.getIntValue("resultCode") == 1) {
					object = object.getJSONObject("body");
					setContent(object);

					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// From here on isLoadContent is false, so later request failures show a toast
					// instead of replacing the page.
					mStatusLayout.setLoadContent(false);
				} else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}

				break;
			case OTHER_PROCESS_CHECK:
				// On success a ProcessRefreshEvent is posted for subscribers and the screen
				// closes; on failure it stays open with the message so the user can retry.
				Result result = fromJson(response, Result.class);
				showToast(result.getMsg());
				if (result.isSuccess()) {
					EventBus.getDefault().post(new ProcessRefreshEvent());
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void setContent(JSONObject object) {
		company.setText(object.getString("company_name"));
		num.setText(object.getString("numcode_str"));
		count.setText(object.getString("inspection_num"));
		// The amount is shown with the currency character appended.
		money.setText(object.getString("inspection_moeny") + "元");
		describe.setText(object.getString("desc"));
		creat_time.setText(object.getString("create_time"));
		// Each entry's "url" fills mPhotoArray, which backs the top grid and its browser.
		JSONArray files = object.getJSONArray("files");
		mPhotoArray = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			JSONObject jsonObject = (JSONObject) files.get(i);
			mPhotoArray[i] = jsonObject.getString("url");
		}
		PhotoAdapter scenePhotoAdapter = new PhotoAdapter(this, mPhotoArray);
		gvPhoto.setAdapter(scenePhotoAdapter);

		// Read after the common fields so the switch below can lay out the review sections.
		status = object.getIntValue("audit");

		switch (status) {
		case 1:
			// Section 1 becomes editable only when the server allows this user to check it.
			if (object.getBooleanValue("can_check")) {
				ll_sc1.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);

				// 上传图片
				mImagePathList1 = new ArrayList<>();
				// The list starts with only the placeholder, so the grid shows just the add cell.
				mImagePathList1.add("image_add_url");
				mSelectPhotoAdapter1 = new SelectPhotoAdapter(this, mImagePathList1);
				sc_photo1.setAdapter(mSelectPhotoAdapter1);
				mSelectPhotoAdapter1.setOnSelectPhotoListener(this);
			}

			break;
		// Cases 2 and 3 have no break, so after filling the second section they also run the 4/5
		// code and fill the first section as well.
		case 2:
		case 3:
			ll_sc2.setVisibility(View.VISIBLE);
			ll_sc_result2.setVisibility(View.VISIBLE);
			sc_name2.setText(object.getString("examine_by"));
			sc_time2.setText(object.getString("examine_time"));
			// A result equal to the confirm dialog's agree word is shown in green, any other in
			// red.
			if ("通过".equals(object.getString("result"))) {
				state2.setText(object.getString("result"));
				state2.setTextColor(Color.parseColor("#70CA11"));
			} else {
				state2.setText(object.getString("result"));
				state2.setTextColor(Color.parseColor("#E2545E"));
			}
			scyj2.setText(object.getString("reasons"));
			// The opinion of a finished review is read-only, so the box is disabled and its hint
			// cleared.
			scyj2.setEnabled(false);
			scyj2.setHint("");

			// When "img" is absent, sc_photo2 gets no adapter here and mPhotoArray2 stays null.
			JSONArray images2 = object.getJSONArray("img");
			if (images2 != null) {
				mPhotoArray2 = new String[images2.size()];
				for (int i = 0; i < images2.size(); i++) {
					mPhotoArray2[i] = images2.get(i).toString();
				}
				PhotoAdapter scenePhotoAdapter2 = new PhotoAdapter(this, mPhotoArray2);
				sc_photo2.setAdapter(scenePhotoAdapter2);
			}
		case 4:
		case 5:
			ll_sc1.setVisibility(View.VISIBLE);
			ll_sc_result1.setVisibility(View.VISIBLE);
			sc_name1.setText(object.getString("special_by"));
			sc_time1.setText(object.getString("special_time"));
			if ("通过".equals(object.getString("special_result"))) {
				state1.setText(object.getString("special_result"));
				state1.setTextColor(Color.parseColor("#70CA11"));
			} else {
				state1.setText(object.getString("special_result"));
				state1.setTextColor(Color.parseColor("#E2545E"));
			}
			scyj1.setText(object.getString("special_reasons"));
			scyj1.setEnabled(false);
			scyj1.setHint("");

			JSONArray images1 = object.getJSONArray("special_img");
			if (images1 != null) {
				mPhotoArray1 = new String[images1.size()];
				for (int i = 0; i < images1.size(); i++) {
					mPhotoArray1[i] = images1.get(i).toString();
				}
				PhotoAdapter scenePhotoAdapter1 = new PhotoAdapter(this, mPhotoArray1);
				sc_photo1.setAdapter(scenePhotoAdapter1);
			}

			// can_audit turns the second section into a picker, replacing any adapter set on
			// sc_photo2 above.
			if (object.getBooleanValue("can_audit")) {
				ll_sc2.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);

				// 上传图片
				mImagePathList2 = new ArrayList<>();
				mImagePathList2.add("image_add_url");
				mSelectPhotoAdapter2 = new SelectPhotoAdapter(this, mImagePathList2);
				sc_photo2.setAdapter(mSelectPhotoAdapter2);
				mSelectPhotoAdapter2.setOnSelectPhotoListener(this);
			}
			break;
		}

	}

	@Override
	protected int getMaxPhotoNum() {
		// Cap on picked files per section; addSelectPhoto compares against it after removing the
		// placeholder, so nine real files are allowed.
		return 9;
	}

	@Override
	protected void onFinishUpload() {
		// After the photo stage, mAttachment is taken as its URLs; then videos are uploaded if any
		// were picked, otherwise the check is sent.
		if (mIsUploadPhoto) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String str : mAttachment) {
					mPhotoAttachment.add(str);
				}
			}
			if (videoPaths != null && videoPaths.size() > 0) {
				mIsUploadVideo = true;
				uploadFiles(videoPaths);
			} else {
				loadData(API.OTHER_PROCESS_CHECK, true);
			}
			mIsUploadPhoto = false;
		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String str : mAttachment) {
					mVideoAttachment.add(str);
				}
			}
			loadData(API.OTHER_PROCESS_CHECK, true);
			mIsUploadVideo = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked cell's parent identifies which of the three grids was tapped.
		if (view.getParent() == gvPhoto) {
			getUrl(position, mPhotoArray);
		} else if (view.getParent() == sc_photo1) {
			// In status 1 this grid holds the picker list, not mPhotoArray1, so tapping does not
			// open the browser.
			if (status != 1) {
				getUrl(position, mPhotoArray1);
			}
		} else if (view.getParent() == sc_photo2) {
			// In status 4 this grid is the picker or has no images, so browsing is limited to
			// statuses 2, 3 and 5.
			if (status == 2 || status == 3 || status == 5) {
				getUrl(position, mPhotoArray2);
			}
		}
	}

	/**
	 * Packs the URLs into a JSON array string under "data", with the tapped position, for
	 * AttaBrowserActivity.
	 */
	private void getUrl(int position, String[] mAttachmentArray) {
		JSONArray array = new JSONArray();
		for (String mAttachment : mAttachmentArray) {
			array.add(mAttachment);
		}

		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled capture, are ignored.
		if (resultCode == Activity.RESULT_OK) {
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
			}
		}
	}

	/**
	 * The placeholder is removed, the new path appended, then the placeholder re-added if under
	 * nine: [a, placeholder] becomes [a, b, placeholder], while eight files plus placeholder
	 * become nine files and no add cell.
	 */
	private void addCapturePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (status == 1) {
					if (mImagePathList1.contains("image_add_url")) {
						mImagePathList1.remove("image_add_url");
					}

					mImagePathList1.add(bundle.getString("img"));

					if (mImagePathList1.size() < getMaxPhotoNum()) {
						if (!mImagePathList1.contains("image_add_url")) {
							mImagePathList1.add("image_add_url");
						}
					}
					mSelectPhotoAdapter1.notifyDataSetChanged();
				} else if (status == 4) {
					if (mImagePathList2.contains("image_add_url")) {
						mImagePathList2.remove("image_add_url");
					}

					mImagePathList2.add(bundle.getString("img"));

					if (mImagePathList2.size() < getMaxPhotoNum()) {
						if (!mImagePathList2.contains("image_add_url")) {
							mImagePathList2.add("image_add_url");
						}
					}
					mSelectPhotoAdapter2.notifyDataSetChanged();
				}
			}
		}
	}

	private void addSelectPhoto(Intent intent) {
		// Only code 100 adds paths; a missing extra reads as -1 and the result is ignored.
		int resultCode = intent.getIntExtra("select_photo_code", -1);
		if (resultCode == 100) {
			if (status == 1) {
				if (mImagePathList1.contains("image_add_url")) {
					mImagePathList1.remove("image_add_url");
				}

				// Already-picked paths are skipped and adding stops with a toast at nine: with
				// seven picked and three new ones chosen, two are added and the third triggers the
				// toast.
				List<String> selectedFilePaths = intent.getStringArrayListExtra("select_photo_path");
				boolean isShowTotast = false;
				for (String imagePath : selectedFilePaths) {
					if (mImagePathList1.contains(imagePath)) {
						continue;
					}
					if (mImagePathList1.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					}
					mImagePathList1.add(imagePath);
					isShowTotast = true;
				}

				// Restores the add cell after the loop whenever room remains.
				if (mImagePathList1.size() < getMaxPhotoNum() && !mImagePathList1.contains("image_add_url")) {
					mImagePathList1.add("image_add_url");
				}
				// The grid is refreshed only if something was added; otherwise the placeholder was
				// removed and re-added at the end, leaving the list as it was.
				if (isShowTotast) {
					mSelectPhotoAdapter1.notifyDataSetChanged();
				}
			} else if (status == 4) {
				if (mImagePathList2.contains("image_add_url")) {
					mImagePathList2.remove("image_add_url");
				}

				List<String> selectedFilePaths = intent.getStringArrayListExtra("select_photo_path");
				boolean isShowTotast = false;
				for (String imagePath : selectedFilePaths) {
					if (mImagePathList2.contains(imagePath)) {
						continue;
					}
					if (mImagePathList2.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					}
					mImagePathList2.add(imagePath);
					isShowTotast = true;
				}

				if (mImagePathList2.size() < getMaxPhotoNum() && !mImagePathList2.contains("image_add_url")) {
					mImagePathList2.add("image_add_url");
				}
				if (isShowTotast) {
					mSelectPhotoAdapter2.notifyDataSetChanged();
				}
			}
		}
	}

	private void addCaptureVideo(Intent data) {
		// The captured file's path comes from the "take_path" extra.
		String path = data.getStringExtra("take_path");

		// An mp4 is compressed into the images folder under a timestamped name before being added;
		// any other non-empty path is added unchanged.
		if (!TextUtils.isEmpty(path) && path.endsWith(".mp4")) {
			String timpstamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			final String destPath = F.imagesFolder + File.separator + "VID_" + timpstamp + ".mp4";
			VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
				@Override
				public void onStart() {
					initUploadProgressDialog();
				}

				@Override
				public void onProgress(float percent) {
					// The percentage is truncated for the dialog, so 42.7 shows as 42.
					mUploadProgressDialog.setProgress((int) percent);
				}

				@Override
				public void onSuccess() {

					// The compressed copy at destPath, not the original capture, is what gets
					// listed and later uploaded.
					mUploadProgressDialog.dismiss();
					if (status == 1) {
						if (mImagePathList1.contains("image_add_url")) {
							mImagePathList1.remove("image_add_url");
						}

						mImagePathList1.add(destPath);
						if (mImagePathList1.size() < getMaxPhotoNum()) {
							if (!mImagePathList1.contains("image_add_url")) {
								mImagePathList1.add("image_add_url");
							}
						}
						mSelectPhotoAdapter1.notifyDataSetChanged();
					} else if (status == 4) {
						if (mImagePathList2.contains("image_add_url")) {
							mImagePathList2.remove("image_add_url");
						}

						mImagePathList2.add(destPath);
						if (mImagePathList2.size() < getMaxPhotoNum()) {
							if (!mImagePathList2.contains("image_add_url")) {
								mImagePathList2.add("image_add_url");
							}
						}
						mSelectPhotoAdapter2.notifyDataSetChanged();
					}

				}

				// On failure only the dialog closes and nothing is added to the list.
				@Override
				public void onFail() {
					mUploadProgressDialog.dismiss();
				}
			});
		} else {
			if (!TextUtils.isEmpty(path)) {
				if (status == 1) {
					if (mImagePathList1.contains("image_add_url")) {
						mImagePathList1.remove("image_add_url");
					}

					mImagePathList1.add(path);
					if (mImagePathList1.size() < getMaxPhotoNum()) {
						if (!mImagePathList1.contains("image_add_url")) {
							mImagePathList1.add("image_add_url");
						}
					}
					mSelectPhotoAdapter1.notifyDataSetChanged();
				} else if (status == 4) {
					if (mImagePathList2.contains("image_add_url")) {
						mImagePathList2.remove("image_add_url");
					}

					mImagePathList2.add(path);
					if (mImagePathList2.size() < getMaxPhotoNum()) {
						if (!mImagePathList2.contains("image_add_url")) {
							mImagePathList2.add("image_add_url");
						}
					}
					mSelectPhotoAdapter2.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onSelectPhotoDelete(int position) {
		// Deleting from nine picked files leaves eight, and the placeholder is appended again so
		// more can be added.
		if (status == 1) {
			mImagePathList1.remove(position);
			if (mImagePathList1.size() < getMaxPhotoNum()) {
				if (!mImagePathList1.contains("image_add_url")) {
					mImagePathList1.add("image_add_url");
				}
			}
			mSelectPhotoAdapter1.notifyDataSetChanged();
		} else if (status == 4) {
			mImagePathList2.remove(position);
			if (mImagePathList2.size() < getMaxPhotoNum()) {
				if (!mImagePathList2.contains("image_add_url")) {
					mImagePathList2.add("image_add_url");
				}
			}
			mSelectPhotoAdapter2.notifyDataSetChanged();
		}
	}

	@Override
	public void onAddPhoto() {
		// Opens the base-class upload menu; the chosen capture or selection returns through
		// onActivityResult.
		showUploadMenuDialog(false);
	}

}

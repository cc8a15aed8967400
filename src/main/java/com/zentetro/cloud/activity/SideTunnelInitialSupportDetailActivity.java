/*
 * Shows one tunnel initial-support inspection record and lets the user approve or reject it. init
 * reads the record id and status from the intent extras and binds the views, then requests basic
 * info. disposeResult then requests the detail and check items in turn, filling the header, four
 * tab panels, the photo grid and any earlier rejection. Approving asks for confirmation and sends
 * status 3. Rejecting opens a dialog for a reason and up to getMaxPhotoNum attachments, which are
 * uploaded photos first, then videos, before initParams sends status 4 with the collected URLs and
 * the text.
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
import com.zentetro.cloud.adapter.CheckItemAdapter;
import com.zentetro.cloud.adapter.PhotoAdapter;
import com.zentetro.cloud.adapter.SelectPhotoAdapter;
import com.zentetro.cloud.adapter.TunnelInitialSupportCourseAdapter;
import com.zentetro.cloud.adapter.TunnelInitialSupportRecordAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.TrackLocationDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideBasicInfo;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.model.SideTunnelInitialSupportDetailInfo;
import com.zentetro.cloud.model.TunnelInitialSupportCourse;
import com.zentetro.cloud.model.TunnelInitialSupportRecord;
import com.zentetro.cloud.record.VideoCompress;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideBasicInfo;
import com.zentetro.cloud.result.ResultSideTunnelInitialSupportDetailInfo;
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
 * 隧道初期支护巡检详情
 */
public class SideTunnelInitialSupportDetailActivity extends UploadPhotoBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, SelectPhotoAdapter.OnSelectPhotoListener {

	/**
	 * Record id from the "side_id" extra, sent as "id" with every request.
	 */
	private long mSideId;
	/**
	 * From the "side_status" extra; only compared with 2 to decide whether the approve/reject bar
	 * is shown.
	 */
	private int mSideStatus;

	/**
	 * 状态布局
	 */
	private StatusLayout mStatusLayout;
	/**
	 * 施工单位
	 */
	private TextView mTvCompany;
	/**
	 * 施工项目
	 */
	private TextView mTvProject;
	/**
	 * 施工子项目
	 */
	private TextView mTvSubProject;
	/**
	 * 施工工序
	 */
	private TextView mTvProcess;
	/**
	 * 巡检类型
	 */
	private TextView mTvType;
	/**
	 * 施工人员
	 */
	private TextView mTvStaff;
	/**
	 * 提交时间
	 */
	private TextView mTvTime;
	/**
	 * 地图标识
	 */
	private ImageView mImgMapFlag;
	/**
	 * 单选按钮组
	 */
	private RadioGroup mRgTab;
	/**
	 * 确认、退回、判断合格与否的布局
	 */
	private View mLlBottom;

	/**
	 * Stays null until a SIDE_BASIC_INFO response succeeds with a body; the staff row reads its
	 * link.
	 */
	private SideBasicInfo mSideBasicInfo;
	/**
	 * Body of the SIDE_DETAIL_INFO response; setDetailInfo copies it into the panels.
	 */
	private SideTunnelInitialSupportDetailInfo mSideDetailInfo;

	/**
	 * 施工过程布局
	 */
	private View mLlConstructionProcess;
	/**
	 * 现场管理人员数量
	 */
	private TextView mTvManagerCnt;
	/**
	 * 现场施工人员数量
	 */
	private TextView mTvConstructorCnt;
	/**
	 * 机械设备投入
	 */
	private TextView mTvMechanicalEquipment;
	/**
	 * 施作台阶
	 */
	private TextView mTvHorizon;
	/**
	 * 网片层数
	 */
	private TextView mTvMeshLayerNum;
	/**
	 * 锚杆类型
	 */
	private TextView mTvBoltType;
	/**
	 * 钢支撑类型
	 */
	private TextView mTvSteelSupportType;
	/**
	 * 检查项网格控件
	 */
	private NoScrollGridView mGvCheckItem;
	/**
	 * 施工过程列表控件
	 */
	private NoScrollListView mLvCourse;
	/**
	 * 照片信息
	 */
	private NoScrollGridView mGvPhoto;

	/**
	 * 检查项数据源
	 */
	private List<SelectType> mCheckItemList;
	/**
	 * 检查项适配器
	 */
	private CheckItemAdapter mCheckItemAdapter;

	/**
	 * 施工过程列表数据集
	 */
	private List<TunnelInitialSupportCourse> mTunnelInitialSupportCourseList;
	/**
	 * 施工过程适配器
	 */
	private TunnelInitialSupportCourseAdapter mTunnelInitialSupportCourseAdapter;

	/**
	 * Image URLs from the detail body; null until the detail loads, then handed to the photo grid
	 * and to the browser on click.
	 */
	private String[] mPhotoArray;

	/**
	 * 照片适配器
	 */
	private PhotoAdapter mPhotoAdapter;

	/**
	 * Checked item ids from the detail body; they are only applied when the TUNNEL_ITEM response
	 * builds the check item adapter, so the detail has to load first.
	 */
	private long[] mCheckedItems;

	/**
	 * 监理工作
	 */
	private View mLlSupervisionWork;

	/**
	 * Shows the supervision work text from the detail body.
	 */
	private TextView mTvWorkBrief;
	/**
	 * 记录数据
	 */
	private View mLlRecordData;

	/**
	 * List of inspection records, fed by mTunnelInitialSupportRecordList.
	 */
	private NoScrollListView mLvRecord;

	/**
	 * Shared with the record adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<TunnelInitialSupportRecord> mTunnelInitialSupportRecordList;

	private TunnelInitialSupportRecordAdapter mTunnelInitialSupportRecordAdapter;

	/**
	 * 发现问题
	 */
	private View mLlFindIssues;

	private TextView mTvIssues;

	private TextView mTvOpinion;

	/**
	 * 放大图片容器
	 */
	private ViewPager mPhotoPager;

	/**
	 * 图片位置指示器
	 */
	private CirclePageIndicator mIndicator;

	/**
	 * Looked up by pager position in onPageSelected to choose the geometry the viewer animates
	 * back to.
	 */
	private Map<Integer, Info> infoMap;

	/**
	 * Selected pager page; onBackPressed animates the PhotoView at this index when closing the
	 * viewer.
	 */
	private int currentPos;

	/**
	 * Fade-in and fade-out for the viewer background, both 500 ms as set in initView; out plays on
	 * mBg whenever the viewer closes.
	 */
	AlphaAnimation in = new AlphaAnimation(0, 1);
	AlphaAnimation out = new AlphaAnimation(1, 0);
	/**
	 * Geometry the visible PhotoView animates back to when the viewer closes.
	 */
	private Info infoTo;
	/**
	 * One PhotoView per picture, rebuilt by browsePhotos and served by its pager adapter by index.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	/**
	 * Viewer overlay; whether it is shown decides if back closes the viewer or finishes the
	 * activity.
	 */
	private View mParent;
	private View mBg;

	/**
	 * 3 for approve, 4 for reject; initParams sends it as "status" and adds the reject fields only
	 * when it is 4.
	 */
	private int mAuditStatus;

	/**
	 * Views and state of the reject dialog, rebuilt every time showBackDialog runs.
	 */
	private NoScrollGridView back_gridView;
	private EditText back_reason;
	/**
	 * Selected local paths plus the "image_add_url" placeholder entry, which the code removes
	 * before appending and adds back while the list is below getMaxPhotoNum.
	 */
	private List<String> mImagePathList;
	private SelectPhotoAdapter mSelectPhotoAdapter;
	/**
	 * Reset to "" when the dialog opens and updated on each text change; sent as "reject_reasons"
	 * only when not empty.
	 */
	private String mBackReason;

	/**
	 * URLs of an earlier rejection's images, copied from the detail body for the reason grid and
	 * the browser.
	 */
	private String[] mRejectImgArray;
	/**
	 * Panel of an earlier rejection reason and its images, made visible only when the detail body
	 * holds them.
	 */
	private LinearLayout ll_reason;
	private TextView tv_reason;
	private NoScrollGridView reason_gridView;
	private LinearLayout ll_reason_pic;


	/**
	 * Tell onFinishUpload which upload stage has just ended, photos or videos.
	 */
	private boolean mIsUploadPhoto=false;
	private boolean mIsUploadVideo=false;
	/**
	 * URLs returned by the photo and video uploads; initParams appends the video URLs to the photo
	 * list to build "reject_img".
	 */
	private List<String> mPhotoAttachment = new ArrayList<String>();
	private List<String> mVideoAttachment = new ArrayList<String>();
	/**
	 * Local attachment paths split by the ".mp4" suffix in the reject dialog.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private List<String> videoPaths = new ArrayList<String>();

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_side_tunnel_initial_support_detail;
	}

	/**
	 * Extras must load before initView, which reads mSideStatus for the bottom bar. Views must
	 * exist before listeners and before the first response fills them.
	 */
	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.SIDE_BASIC_INFO, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		// Without extras the id and status stay 0, so the bottom bar stays hidden.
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
		// The approve/reject bar appears only for a user of type 1 viewing a record whose status
		// is 2.
		mLlBottom.setVisibility(F.mUser.getType() == 1 && mSideStatus == 2 ? View.VISIBLE : View.GONE);

		mLlConstructionProcess = findViewById(R.id.side_record_ll_construction_process);
		mLlSupervisionWork = findViewById(R.id.side_record_ll_supervision_work);
		mLlRecordData = findViewById(R.id.side_record_ll_record_data);
		mLlFindIssues = findViewById(R.id.side_record_ll_find_issues);

		mTvManagerCnt = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_manager_cnt);
		mTvConstructorCnt = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_constructor_cnt);
		mTvMechanicalEquipment = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_mechanical_equipment);
		mTvHorizon = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_horizon);
		mTvMeshLayerNum = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_mesh_layer_num);
		mTvBoltType = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_bolt_typee);
		mTvSteelSupportType = (TextView) findViewById(R.id.side_tunnel_initial_support_tv_steel_support_type);
		mGvCheckItem = (NoScrollGridView) findViewById(R.id.side_tunnel_initial_support_gv_check_item);
		mGvCheckItem.setFocusable(false);

		mLvCourse = (NoScrollListView) findViewById(R.id.side_tunnel_initial_support_lv_course);
		mTunnelInitialSupportCourseList = new ArrayList<TunnelInitialSupportCourse>();
		mTunnelInitialSupportCourseAdapter = new TunnelInitialSupportCourseAdapter(this, mTunnelInitialSupportCourseList);
		mLvCourse.setAdapter(mTunnelInitialSupportCourseAdapter);
		mLvCourse.setFocusable(false);

		mGvPhoto = (NoScrollGridView) findViewById(R.id.side_tunnel_initial_support_gv_photo);
		mGvPhoto.setFocusable(false);

		mTvWorkBrief = (TextView) findViewById(R.id.side_record_tv_work_brief);

		mLvRecord = (NoScrollListView) findViewById(R.id.side_tunnel_initial_support_lv_record);
		mTunnelInitialSupportRecordList = new ArrayList<TunnelInitialSupportRecord>();
		// One empty record lets the list render a row before the detail arrives; setDetailInfo
		// replaces it.
		mTunnelInitialSupportRecordList.add(new TunnelInitialSupportRecord());
		mTunnelInitialSupportRecordAdapter = new TunnelInitialSupportRecordAdapter(this, mTunnelInitialSupportRecordList);
		mLvRecord.setAdapter(mTunnelInitialSupportRecordAdapter);
		mLvRecord.setFocusable(false);

		mTvIssues = (TextView) findViewById(R.id.side_record_tv_issues);
		mTvOpinion = (TextView) findViewById(R.id.side_record_tv_opinion);

		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// 15 dp of gap between pages converted to pixels; at density 2.0 this gives 30 px.
		mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		in.setDuration(500);
		out.setDuration(500);
		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);

		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		ll_reason_pic = (LinearLayout) findViewById(R.id.ll_reason_pic);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		reason_gridView = (NoScrollGridView) findViewById(R.id.reason_gridView);
		reason_gridView.setFocusable(false);
		// The reason grid shares onItemClick with the photo grid; onItemClick tells them apart by
		// the parent view.
		reason_gridView.setOnItemClickListener(this);
	}

	private void setListener() {
		int[] resIds = new int[]{R.id.ab_btn_back, R.id.side_record_ll_staff, R.id.side_record_ll_reject,
				R.id.side_record_ll_agree};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		mStatusLayout.setOnReloadListener(this);

		mRgTab.setOnCheckedChangeListener(this);

		mGvPhoto.setOnItemClickListener(this);

		// The listener goes on the indicator, which passes on the pager's page events once
		// browsePhotos binds it with setViewPager.
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.side_record_ll_reject:
				// The status is set before auditSide so both the dialog path and initParams see
				// the right value.
				mAuditStatus = 4;
				auditSide();
				break;
			case R.id.side_record_ll_agree:
				mAuditStatus = 3;
				auditSide();
				break;
			case R.id.side_record_ll_staff:
				// Nothing opens before basic info has loaded or when the record has no link.
				String url = mSideBasicInfo != null ? mSideBasicInfo.getLink() : null;
				if (!TextUtils.isEmpty(url)) {
					showLocWebDialog(url);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Bottom dialog as wide as the display and half its height plus 260 px; a 1920 px display
	 * gives 1220 px.
	 */
	private void showLocWebDialog(String url) {
		TrackLocationDialog trackLocDialog = new TrackLocationDialog(this);
		WindowManager.LayoutParams layoutParams = trackLocDialog.getWindow().getAttributes();
		layoutParams.width = F.mDisplayWidth;
		layoutParams.height = F.mDisplayHeight / 2 + 260;
		trackLocDialog.getWindow().setAttributes(layoutParams);
		trackLocDialog.getWindow().setGravity(Gravity.BOTTOM);
		trackLocDialog.setLocUrl(url);
		trackLocDialog.show();
	}

	/**
	 * 审核：退回时弹出退回原因对话框，合格时确认后提交
	 */
	private void auditSide() {
		// Rejecting needs a reason dialog; any other status goes through a plain confirmation.
		if (mAuditStatus == 4){
			showBackDialog();
       }else{
		showNewAlertDialog("确认" + (mAuditStatus == 3 ? "合格" : "退回") + "？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onLeftClick() {
			}

			@Override
			public void onRightClick() {
				// The audit request is sent only after the right-hand confirm button is pressed.
				loadData(API.AUDIT_SIDE, true);
			}
		});
	}
	}

	/**
	 * Builds a fresh attachment list each time, so attachments from an earlier, cancelled dialog
	 * are dropped.
	 */
	private void showBackDialog(){
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_toback,null,false);
		final Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(null)
				.setView(view)
				.show();
		 back_reason = (EditText)view.findViewById(R.id.back_reason);
		back_gridView =(NoScrollGridView)view.findViewById(R.id.back_gridView);
		mImagePathList = new ArrayList<>();
		// The list starts with only the placeholder, so a size above 1 later means at least one
		// real attachment.
		mImagePathList.add("image_add_url");
		mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
		back_gridView.setAdapter(mSelectPhotoAdapter);
		back_gridView.setFocusable(false);
		mSelectPhotoAdapter.setOnSelectPhotoListener(this);
		mBackReason = "";
		// The reason is captured on every change, so the submit handler reads mBackReason instead
		// of the EditText.
		back_reason.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mBackReason = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		final LinearLayout cancel = (LinearLayout)view.findViewById(R.id.cancel);
		LinearLayout to_back = (LinearLayout)view.findViewById(R.id.to_back);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		to_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 有附件时先上传图片，再上传视频，最后提交审核
				if (mImagePathList.size()>1){
					mPhotoAttachment = new ArrayList<String>();
					mVideoAttachment=new ArrayList<>();
					// Copies the list without the placeholder and splits it by suffix; ["a.jpg",
					// "b.mp4", placeholder] gives photoPaths [a.jpg] and videoPaths [b.mp4].
					List<String> allpathList = new ArrayList<String>();
					allpathList.addAll(mImagePathList);
					if (allpathList.contains("image_add_url")) {
						allpathList.remove("image_add_url");
					}
					photoPaths=new ArrayList<>();
					videoPaths=new ArrayList<>();
					for (String path : allpathList) {
						if (path.endsWith(".mp4")) {
							videoPaths.add(path);
						} else {
							photoPaths.add(path);
						}
					}
					// The flag is set before the upload starts so onFinishUpload knows which stage
					// ended; with no photos, the video upload starts directly.
					if (photoPaths.size()>0) {
						mIsUploadPhoto=true;
						compressPhoto(0, photoPaths);
					}else if(videoPaths.size()>0){
						mIsUploadVideo=true;
						uploadFiles(videoPaths);
					}
				}else {
					// Empty lists make initParams leave "reject_img" out.
					mPhotoAttachment = new ArrayList<String>();
					mVideoAttachment = new ArrayList<>();
					loadData(API.AUDIT_SIDE, true);
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All four panels are hidden first, so exactly one shows for a known tab id and none for
		// any other.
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
		// The grids are told apart by identity so each opens the browser with its own URL array.
		if (parent == mGvPhoto) {
			getUrl(position,mPhotoArray);
		} else if (parent == reason_gridView){
			getUrl(position,mRejectImgArray);
		}
	}

	/**
	 * Serializes the URLs into one JSON array string under "data" and passes the tapped index as
	 * "position" to the attachment browser.
	 */
	private void getUrl(int position, String[] mAttachmentArray) {
		JSONArray mPhotoUrlArray = new JSONArray();
		for (String str : mAttachmentArray) {
			mPhotoUrlArray.add(str);
		}
		final Bundle bundle = new Bundle();
		bundle.putString("data", mPhotoUrlArray.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}

	@Override
	protected void initParams(MParam param) {
		// Every request carries the user id, auth token and record id; only AUDIT_SIDE adds more.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token",F.mUser.getAuthToken());
		param.addParam("id", mSideId);
		switch (param.getApi()) {
			case AUDIT_SIDE:
				if (mAuditStatus == 4){
					if (!TextUtils.isEmpty(mBackReason)) {
						param.addParam("reject_reasons", mBackReason);
					}
					// Video URLs are appended after the photo URLs, so reject_img lists photos
					// first and then videos. The list is only sent when it holds attachments.
					mPhotoAttachment.addAll(mVideoAttachment);
					if (!mPhotoAttachment.isEmpty()) {
						param.addParam("reject_img", mPhotoAttachment);
					}
				}
				// Status is sent for both outcomes; with status 3 no reason or images are added.
				param.addParam("status", mAuditStatus);
				break;
			default:
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// A null result is treated as a failed request: during a content load the page shows the
		// failed state, otherwise only a toast appears.
		if (result == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
				case AUDIT_SIDE:
					Result resultAuditSide = fromJson(result, Result.class);
					// The server message is shown whether or not the audit succeeded.
					showToast(resultAuditSide.getMsg());
					if (resultAuditSide.isSuccess()) {
						// 刷新巡检列表
						EventBus.getDefault().post(new SideRefreshEvent());
						// Posting before finishing lets subscribers refresh the list the user
						// returns to.
						finish();
					}
					break;
				case SIDE_BASIC_INFO:
					ResultSideBasicInfo resultSideBasicInfo = fromJson(result, ResultSideBasicInfo.class);
					if (resultSideBasicInfo.isSuccess()) {
						mSideBasicInfo = resultSideBasicInfo.getBody();
						// A successful response with a null body skips filling the header but
						// still moves to the next request.
						if (mSideBasicInfo != null) {
							setBasicInfo();
						}
						// Loading runs as a chain: basic info, then detail, then check items. Each
						// step starts only after the previous one succeeds. A failure that still
						// returns a body stops the chain and shows the failed state.
						loadData(API.SIDE_DETAIL_INFO, false);
					} else {
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				case SIDE_DETAIL_INFO:
					ResultSideTunnelInitialSupportDetailInfo resultSideDetailInfo = fromJson(result, ResultSideTunnelInitialSupportDetailInfo.class);
					if (resultSideDetailInfo.isSuccess()) {
						mSideDetailInfo = resultSideDetailInfo.getBody();
						if (mSideDetailInfo != null) {
							setDetailInfo();
						}
						loadData(API.TUNNEL_ITEM, false);
					} else {
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				case TUNNEL_ITEM:
					ResultSelectType resultCheckItem = fromJson(result, ResultSelectType.class);
					if (resultCheckItem.isSuccess()) {
						mCheckItemList = resultCheckItem.getBody();
						mCheckItemAdapter = new CheckItemAdapter(this, mCheckItemList);
						// Checked ids come from the earlier detail response; the grid is shown
						// read-only.
						mCheckItemAdapter.setCheckedItems(mCheckedItems);
						mCheckItemAdapter.setCheckEnable(false);
						mGvCheckItem.setAdapter(mCheckItemAdapter);
						mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
						// Clearing the content-load flag makes later null results show a toast
						// instead of replacing the page with the failed state.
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
	 * 填充基本信息
	 */
	private void setBasicInfo() {
		mTvCompany.setText(mSideBasicInfo.getCompanyName());
		mTvProject.setText(mSideBasicInfo.getfName());
		mTvSubProject.setText(mSideBasicInfo.getlName());
		mTvProcess.setText(mSideBasicInfo.getProcedure());
		mTvType.setText(mSideBasicInfo.getTypeName());
		mTvStaff.setText(mSideBasicInfo.getSubmitNickname());
		mTvTime.setText(mSideBasicInfo.getSubmitTime());
		// The map image is loaded by URL into the map icon.
		ImageLoaderUtil.display(mSideBasicInfo.getMapImg(), mImgMapFlag);
	}

	/**
	 * 填充详细信息
	 */
	private void setDetailInfo() {
		mTvManagerCnt.setText(mSideDetailInfo.getManagerNum());
		mTvConstructorCnt.setText(mSideDetailInfo.getBuilderNum());
		mTvHorizon.setText(mSideDetailInfo.getHorizonName());
		mTvMechanicalEquipment.setText(mSideDetailInfo.getMechanicalEquipment());
		mTvMeshLayerNum.setText(mSideDetailInfo.getMeshLayerName());
		mTvBoltType.setText(mSideDetailInfo.getBoltName());
		mTvSteelSupportType.setText(mSideDetailInfo.getSupportName());
		// Kept for the TUNNEL_ITEM step, which builds the check item adapter.
		mCheckedItems = mSideDetailInfo.getCheckItem();
		// Refilled in place because the adapter built in initView holds this list instance.
		mTunnelInitialSupportCourseList.clear();
		List<TunnelInitialSupportCourse> courseList = mSideDetailInfo.getCourse();
		mTunnelInitialSupportCourseList.addAll(courseList);
		mTunnelInitialSupportCourseAdapter.notifyDataSetChanged();
		mPhotoArray = mSideDetailInfo.getImages();
		// A new adapter is created on every load, since the photo array is replaced.
		mPhotoAdapter = new PhotoAdapter(this, mPhotoArray);
		mGvPhoto.setAdapter(mPhotoAdapter);
		mTvWorkBrief.setText(mSideDetailInfo.getSupervisionWork());
		// Clearing also removes the placeholder record added in initView.
		mTunnelInitialSupportRecordList.clear();
		List<TunnelInitialSupportRecord> recordList = mSideDetailInfo.getRecord();
		mTunnelInitialSupportRecordList.addAll(recordList);
		mTunnelInitialSupportRecordAdapter.notifyDataSetChanged();
		mTvIssues.setText(mSideDetailInfo.getFindQuestion());
		mTvOpinion.setText(mSideDetailInfo.getProcessingOpinion());
		// The reason panel is only ever made visible here; an empty reason leaves its visibility
		// as the layout sets it.
		if (!TextUtils.isEmpty(mSideDetailInfo.getReject_reasons())) {

			ll_reason.setVisibility(View.VISIBLE);
			tv_reason.setText(mSideDetailInfo.getReject_reasons());
		}
		if (mSideDetailInfo.getReject_img().size()>0){
			ll_reason_pic.setVisibility(View.VISIBLE);
			// Copied into an array because PhotoAdapter and getUrl take arrays.
			mRejectImgArray = new String[mSideDetailInfo.getReject_img().size()];
			for (int i = 0; i < mSideDetailInfo.getReject_img().size(); i++) {
				mRejectImgArray[i] = mSideDetailInfo.getReject_img().get(i);
			}
			PhotoAdapter safePhotoAdapter = new PhotoAdapter(this, mRejectImgArray);
			reason_gridView.setAdapter(safePhotoAdapter);
		}
	}

	/**
	 * Reconnecting restarts the whole chain from basic info; losing the connection shows the
	 * disconnected state.
	 */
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
		// Marking a content load makes a failure in the restarted chain show on the page instead
		// of as a toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.SIDE_BASIC_INFO, false);
	}

	/**
	 * 浏览图片
	 */
	private void browsePhotos(Info info, final String... pics) {
		// Each picture gets its own PhotoView whose tap fades the background and animates back to
		// infoTo, hiding the overlay when the animation ends. The first view animates in from
		// info, so pics must hold at least one entry. The pager adapter only adds and removes
		// these prebuilt views.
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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the index and close target in step with the page the user swiped to.
		currentPos = position;
		infoTo = infoMap.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		// While the viewer is open, back closes it with the same animation as a tap; otherwise the
		// activity finishes.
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

	// Photo methods
	@Override
	public void onAddPhoto() {
		// Called by the select-photo adapter; opens the base class's upload menu.
		showUploadMenuDialog(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 拍照
				case RequestCode.CAPTURE_PHOTO:
					addCapturePhoto(data);
					break;
				// 本地
				case RequestCode.SELECT_PHOTO:
					addSelectPhoto(data);
					break;
				// 录像
				case RequestCode.SSP_VIDEO:
					addCaptureVideo(data);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 添加视频
	 */
	private void addCaptureVideo(Intent data) {
		// ".mp4" results are compressed into the images folder under a name of "VID_" plus a
		// yyyyMMdd_HHmmss timestamp; other non-empty paths are added unchanged.
		final String path = data.getStringExtra("take_path");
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
					// The placeholder is removed so the new item is appended after the real items,
					// then added back while below the maximum; with 8 real items the ninth leaves
					// no placeholder.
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
					// The percent is truncated, so 42.7 shows as 42.
					mUploadProgressDialog.setProgress((int)percent);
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

	/**
	 * 添加拍照
	 */
	private void addCapturePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (mImagePathList.contains("image_add_url")) {
					mImagePathList.remove("image_add_url");
				}
				// The captured image path arrives in the "img" extra.
				mImagePathList.add(bundle.getString("img"));
				if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
					mImagePathList.add("image_add_url");
				}
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加相册
	 */
	private void addSelectPhoto(Intent data) {
		// Only acts when the picker returns code 100. The placeholder is removed first, so the
		// size counts real items only.
		if (data.getIntExtra("select_photo_code", -1) == 100) {
			if (mImagePathList.contains("image_add_url")) {
				mImagePathList.remove("image_add_url");
			}
			List<String> imgList = data.getStringArrayListExtra("select_photo_path");
			boolean isAdd = false;
			// Paths already in the list are skipped, and the loop stops with a toast at the limit;
			// 7 items plus 4 new ones adds 2, then toasts.
			for (String path : imgList) {
				if (!mImagePathList.contains(path)) {
					if (mImagePathList.size() == getMaxPhotoNum()) {
						showToast("最多可添加" + getMaxPhotoNum() + "张图片");
						break;
					}
					isAdd = true;
					mImagePathList.add(path);
				}
			}
			if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
				mImagePathList.add("image_add_url");
			}
			// The grid refreshes only when a new path was added.
			if (isAdd) {
				mSelectPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 删除相片区域
	 */
	@Override
	public void onSelectPhotoDelete(int position) {
		// Removing an item drops below the limit, so the placeholder comes back; 9 real items
		// become 8 plus the placeholder.
		mImagePathList.remove(position);
		if (mImagePathList.size() < getMaxPhotoNum() && !mImagePathList.contains("image_add_url")) {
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
		// Called after each upload. mAttachment holds the URLs that upload returned, collected by
		// the stage flag. After photos, videos upload next if any exist, otherwise the audit is
		// sent. After videos, the audit is sent.
		if(mIsUploadPhoto) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String s : mAttachment) {
					mPhotoAttachment.add(s);
				}
			}
			if (videoPaths != null && videoPaths.size() > 0) {
				mIsUploadVideo = true;
				uploadFiles(videoPaths);
			}else {
				loadData(API.AUDIT_SIDE, true);
			}
			mIsUploadPhoto=false;
		} else if (mIsUploadVideo) {
			if (mAttachment != null && mAttachment.length > 0) {
				for (String s : mAttachment) {
					mVideoAttachment.add(s);
				}
			}
			loadData(API.AUDIT_SIDE, true);
			mIsUploadVideo=false;
		}
	}
}

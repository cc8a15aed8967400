/*
 * An Android screen for assigning one procedure. It shows the procedure's details and lets the
 * user pick on-site acceptance staff (several) and one measurement checker, toggle the test and
 * measurement notices, and apply for or open a side record before submitting. init requests the
 * measurement people and the procedure detail. A successful detail response then requests the
 * allotment data, which decides which sections are shown and which parameters the submit sends.
 * The selections live in fields shared by the click handlers, the checkbox handler and the dialog
 * callbacks. initParams reads those fields when ASSIGN_PROCEDURE is sent, so the allotment must
 * have loaded before submit or the side row is used.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectMultiTypeDialog;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.AllotProcedure;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcedureDetail;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultAllotProcedure;
import com.zentetro.cloud.result.ResultProcedureDetail;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 工序分配
 */
public class ProcessAssignActivity extends FixPositionActivity implements View.OnClickListener,
		CheckBox.OnCheckedChangeListener, StatusLayout.OnReloadListener, OnSelectMultiTypeListener,OnSelectTypeListener {

	/**
	 * Shows the loading, failed, disconnected or success state. Its load-content flag decides
	 * whether a failed request replaces the whole page or only shows a toast.
	 */
	private StatusLayout mStatusLayout;

	/**
	 * Comes from the "process" extra; its id is sent as procedure_id. setProcedureContent
	 * overwrites its process id, which the apply-side branch then sends.
	 */
	private com.zentetro.cloud.model.Process mProcess;
	private ProcedureDetail mProcedureDetail;
	/**
	 * Null until ALLOT_PROCEDURE succeeds. checkBeforeSubmit, initParams for ASSIGN_PROCEDURE and
	 * the apply-side branch all call methods on it.
	 */
	private AllotProcedure mAllotProcedure;
	/**
	 * A null list means it has not been fetched yet. Clicking the matching add link then requests
	 * it and sets mNeedShowDialog so the dialog opens when the data arrives.
	 */
	private List<SelectType> mMeasPeopleList;
	private List<SelectType> mScenePeopleList;
	/**
	 * The single chosen measurement person, or null if none is chosen. It is cleared whenever the
	 * notify-measurement checkbox changes.
	 */
	private SelectType mSelectedMeasPeople;
	/**
	 * The chosen scene people, in the order of mScenePeopleList. checked holds one flag per index
	 * of that list and is handed back to the dialog to restore the ticks.
	 */
	private List<SelectType> mSceneMemberList;
	private boolean[] checked;
	/**
	 * The ids sent as "scene", built from mSceneMemberList in checkBeforeSubmit.
	 */
	private long[] mSceneMember;
	/**
	 * The chosen names joined with "、". It is null until the dialog has been confirmed; confirming
	 * with nothing ticked gives an empty string, which checkBeforeSubmit does not treat as null.
	 */
	private String mSceneStaff;
	/**
	 * A side id of 0 means no side has been applied for. mSideType, taken from the allotment or
	 * the apply result, picks which viewer activity opens.
	 */
	private long mSideId;
	private int mSideType;

	private View mLlCategory;
	private View mLlArrangement;
	private View mLlPileNo;

	private View mDividerCategory;
	private View mDividerArrangement;
	private View mDividerPileNo;
	
	private TextView mTvCompany;
	private TextView mTvProject;
	private TextView mTvUnitProject;
	private TextView mTvProcess;
	private TextView mTvCategory;
	private TextView mTvArrangement;
	private TextView mTvPileNo;
	private TextView mTvTime;
	private TextView mTvStatus;
	private TextView mTvMeasStaff;

	private View mLlNotifySiteStaff;
	private View mDividerNotifySiteStaff;
	private View mLlAddSiteStaff;
	private View mDividerAddSiteStaff;
	private View mLlNotifyTest;
	private View mDividerNotifyTest;
	private View mLlNotifyMeas;
	private View mDividerNotifyMeas;
	private View mLlAddMeasStaff;
	private View mDividerAddMeasStaff;
	private View mLlSafetyStaff;
	private View mDividerSafetyStaff;
	private CheckBox mCbNotifySceneStaff;
	private CheckBox mCbNotifyTest;
	private CheckBox mCbNotifyMeas;

	/**
	 * These mirror the test and measurement checkboxes, but only after a change is reported. Until
	 * then they stay true, so is_test and is_meas are sent as 1.
	 */
	private boolean isTest = true;
	private boolean isMeas = true;

	private TextView mTvAddSceneStaff;
	private TextView mTvAddMeasStaff;
	private TextView mTvSceneStaff;
	
	private TextView mTvSafetyStaff;

	/**
	 * Sent as need_site. When true, site_id is sent as well.
	 */
	private boolean needSite;
	
	// 旁站
	private CheckBox mCbNotifySide;
	private View mLlAddSide;
	private TextView mTvAddSideStatus;
	private TextView mTvAddSideClick;
	
	// 数据加载完成后是否需要显示选择人员的对话框
	private boolean mNeedShowDialog;

	//左右幅信息
	private TextView left_right_fu; //左右幅的字段
	private LinearLayout ll_process_assign;

	private TextView fbgc; //分部工程
	private TextView zfbgc; //子分部工程
	private LinearLayout ll_zfb; //子分布工程布局
	private TextView fxgc; //分项工程

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_process_assign;
	}

	/**
	 * loadExtraData must run before any request, because initParams reads mProcess. The listeners
	 * need the views that initView looks up. The detail request goes on to chain the allotment
	 * request.
	 */
	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.GET_MEAS_PEOPLE, false);
		loadData(API.PROCEDURE_DETAIL, false);
	}

	/**
	 * If the "process" extra is missing, mProcess stays null, and initParams dereferences it for
	 * every procedure request.
	 */
	private void loadExtraData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mProcess = extras.getParcelable("process");
		}
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.process_assign_status_layout);
		// The page stays in LOADING until the allotment response arrives or a request fails.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mLlCategory = findViewById(R.id.process_assign_ll_category);
		mLlArrangement = findViewById(R.id.process_assign_ll_arrangement);
		mLlPileNo = findViewById(R.id.process_assign_ll_pile_no);

		mDividerCategory = findViewById(R.id.process_assign_divider_category);
		mDividerArrangement = findViewById(R.id.process_assign_divider_arrangement);
		mDividerPileNo = findViewById(R.id.process_assign_divider_pile_no);
		
		mTvCompany = (TextView) findViewById(R.id.process_assign_tv_company);
		mTvProject = (TextView) findViewById(R.id.process_assign_tv_project);
		mTvUnitProject = (TextView) findViewById(R.id.process_assign_tv_unit_project);
		mTvProcess = (TextView) findViewById(R.id.process_assign_tv_process);
		fbgc = (TextView) findViewById(R.id.fbgc);
		zfbgc = (TextView) findViewById(R.id.zfbgc);
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
		fxgc = (TextView) findViewById(R.id.fxgc);
		mTvCategory = (TextView) findViewById(R.id.process_assign_tv_category);
		mTvArrangement = (TextView) findViewById(R.id.process_assign_tv_arrangement);
		mTvPileNo = (TextView) findViewById(R.id.process_assign_tv_pile_no);
		mTvTime = (TextView) findViewById(R.id.process_assign_tv_time);
		mTvStatus = (TextView) findViewById(R.id.process_assign_tv_status);

		mLlNotifySiteStaff = findViewById(R.id.process_assign_ll_notify_site_staff);
		mDividerNotifySiteStaff = findViewById(R.id.process_assign_divider_notify_site_staff);
		mLlAddSiteStaff = findViewById(R.id.process_assign_ll_add_site_staff);
		mDividerAddSiteStaff = findViewById(R.id.process_assign_divider_add_site_staff);
		mLlNotifyTest = findViewById(R.id.process_assign_ll_notify_test);
		mDividerNotifyTest = findViewById(R.id.process_assign_divider_notify_test);
		mLlNotifyMeas = findViewById(R.id.process_assign_ll_notify_meas);
		mDividerNotifyMeas = findViewById(R.id.process_assign_divider_notify_meas);
		mLlAddMeasStaff = findViewById(R.id.process_assign_ll_add_meas_staff);
		mDividerAddMeasStaff = findViewById(R.id.process_assign_divider_add_meas_staff);
		mLlSafetyStaff = findViewById(R.id.process_assign_ll_safety_staff);
		mDividerSafetyStaff = findViewById(R.id.process_assign_divider_safety_staff);
		mCbNotifySceneStaff = (CheckBox) findViewById(R.id.process_assign_cb_notify_scene_staff);

		mTvAddSceneStaff = (TextView) findViewById(R.id.process_assign_tv_add_scene_staff);
		// ORing in UNDERLINE_TEXT_FLAG keeps the paint flags already set and adds the underline.
		mTvAddSceneStaff.getPaint().setFlags(mTvAddSceneStaff.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mTvSceneStaff = (TextView) findViewById(R.id.process_assign_tv_scene_staff);
		mCbNotifyTest = (CheckBox)findViewById(R.id.process_assign_cb_notify_test);
		mCbNotifyMeas = (CheckBox)findViewById(R.id.process_assign_cb_notify_meas);
		mTvAddMeasStaff = (TextView) findViewById(R.id.process_assign_tv_add_meas_staff);
		mTvAddMeasStaff.getPaint().setFlags(mTvAddMeasStaff.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		mTvMeasStaff = (TextView) findViewById(R.id.process_assign_tv_meas_staff);
		mTvSafetyStaff = (TextView) findViewById(R.id.process_assign_tv_safety_staff);

		// 旁站
		mCbNotifySide = (CheckBox) findViewById(R.id.process_assign_cb_notify_side);
		mLlAddSide = findViewById(R.id.process_assign_ll_add_side);
		mTvAddSideStatus = (TextView) findViewById(R.id.process_assign_tv_add_side_status);
		mTvAddSideClick = (TextView) findViewById(R.id.process_assign_tv_add_side_click);

		left_right_fu = (TextView) findViewById(R.id.left_right_fu);
		ll_process_assign = (LinearLayout)findViewById(R.id.ll_process_assign);
	}

	/**
	 * mLlAddSide is not registered here. It gets this listener only while the side checkbox is
	 * checked.
	 */
	private void setListener() {
		findViewById(R.id.ab_btn_back).setOnClickListener(this);
		mTvAddSceneStaff.setOnClickListener(this);
		mTvAddMeasStaff.setOnClickListener(this);
		findViewById(R.id.process_assign_btn_submit).setOnClickListener(this);

		mStatusLayout.setOnReloadListener(this);

		mCbNotifySceneStaff.setOnCheckedChangeListener(this);
		mCbNotifyTest.setOnCheckedChangeListener(this);
		mCbNotifyMeas.setOnCheckedChangeListener(this);
		mCbNotifySide.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// The add links open their dialog at once if the list is loaded. Otherwise they set
		// mNeedShowDialog and request the list, and the response handler opens the dialog.
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		//提交按钮操作
		case R.id.process_assign_btn_submit:
			checkBeforeSubmit();
			break;
		case R.id.process_assign_tv_add_scene_staff:
			if (mScenePeopleList == null) {
				mNeedShowDialog = true;
				loadData(API.ALLOT_PROCEDURE, false);
			} else {
				showSelectMultiTypePopup();
			}
			break;
		case R.id.process_assign_tv_add_meas_staff:
			if (mMeasPeopleList == null) {
				mNeedShowDialog = true;
				loadData(API.GET_MEAS_PEOPLE, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.process_assign_ll_add_side:
			Bundle extras = new Bundle();
			// 已申请旁站
			if (mSideId != 0) {
				// The side type maps to a viewer activity. For example, type 9 opens
				// SideTunnelInitialSupportActivity with side_id, because types 8–10 share it. Any
				// other type leaves clazz null, and nothing opens.
				Class<?> clazz = null;
				extras.putLong("side_id", mSideId);
				if (mSideType == 1) {
					clazz = SidePileFoundationActivity.class;
				} else if (mSideType == 2) {
					clazz = SideWetJetPileActivity.class;
				} else if (mSideType == 3) {
					clazz = SideConcretePouringActivity.class;
				} else if (mSideType == 4) {
					clazz = SideWaterStabilizedBaseActivity.class;
				} else if (mSideType == 5) {
					clazz = SideAsphaltSurfaceCourseActivity.class;
				} else if (mSideType == 6) {
					clazz = SideStretchDrawActivity.class;
				} else if (mSideType == 7) {
					clazz = SideMudjackActivity.class;
				} else if (mSideType == 8 || mSideType == 9 || mSideType == 10) {
					clazz = SideTunnelInitialSupportActivity.class;
				}
				
				if (clazz != null) {
					switchActivity(clazz, extras);
				}
			} else {
				// With no side yet, this opens the apply screen for a result. It needs
				// mProcedureDetail, mProcess and mAllotProcedure to be loaded, and the reply is
				// read in onActivityResult under ADD_SIDE.
				extras.putParcelable("procedure_detail", mProcedureDetail);
				extras.putLong("process_id", mProcess.getId());
				extras.putLong("process_name_id", mProcess.getProcessId());
				extras.putLong("company_id", mAllotProcedure.getCompanyId());
				
				switchActivityForResult(ApplySideActivity.class, RequestCode.ADD_SIDE, extras);
			}
			break;
		}
	}
	
	/**
	 * The checks run in order and the first failure shows its toast and stops. Scene staff are
	 * required only when the allotment enables scene notice and the box is ticked. A measurement
	 * person is required only when measurement is enabled and isMeas is true. An applied side is
	 * required only when the side box is ticked.
	 */
	private void checkBeforeSubmit() {
		if (mAllotProcedure.notifyScene() && mCbNotifySceneStaff.isChecked() && mSceneStaff == null) {
			showToast("请选择现场验收人员");
		} else if (mAllotProcedure.notifyMeas() && isMeas && mSelectedMeasPeople == null) {
			showToast("请选择测量抽检人员");
		} else if (mCbNotifySide.isChecked() && mSideId == 0) {
			showToast("请先申请旁站");
		} else {
			// mSceneMember is rebuilt from the current selection whenever one exists, even an
			// empty one; it stays null if never built.
			if (mSceneMemberList != null) {
				mSceneMember = new long[mSceneMemberList.size()];
				for (int i = 0; i < mSceneMemberList.size(); i++) {
					mSceneMember[i] = mSceneMemberList.get(i).getId();
				}
			}
			// Only the right button sends the request. The left button's callback does nothing.
			showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
				@Override
				public void onLeftClick() {
					
				}

				@Override
				public void onRightClick() {
					loadData(API.ASSIGN_PROCEDURE, true);
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mCbNotifySceneStaff) {
			mTvAddSceneStaff.setEnabled(isChecked);
			// Clearing the checked array makes the dialog reopen with nothing ticked; the member
			// list and staff string are reset too, so a fresh choice is needed.
			checked = null;
			mSceneMemberList = null;
			mSceneStaff = null;
			mTvSceneStaff.setText("");
		} else if (buttonView == mCbNotifyTest) {
			isTest = isChecked;
		} else if (buttonView == mCbNotifyMeas) {
			isMeas = isChecked;
			mTvAddMeasStaff.setEnabled(isChecked);
			mSelectedMeasPeople = null;
			mTvMeasStaff.setText("");
		} else if (buttonView == mCbNotifySide) {
			// The row gets this activity as its listener only while checked. While unchecked,
			// onClick never sees clicks on the side row.
			needSite = isChecked;
			mLlAddSide.setOnClickListener(isChecked ? this : null);
			mLlAddSide.setEnabled(isChecked);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 申请旁站返回
			case RequestCode.ADD_SIDE:
				mSideId = data.getLongExtra("side_id", 0);
				mSideType = data.getIntExtra("side_type", 0);
				if (mSideId != 0) {
					mTvAddSideStatus.setText("已申请旁站");
					mTvAddSideClick.setText("查看");
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The current selection is passed in so the dialog can mark it. The choice comes back through
	 * onSelectType.
	 */
	private void showSelectTypeDialog() {
		SelectTypeDialog dialog = new SelectTypeDialog(ProcessAssignActivity.this);
		dialog.setOnSelectTypeListener(this);
		dialog.setTypes(mMeasPeopleList);
		dialog.setSelectedType(mSelectedMeasPeople);
		dialog.show();
	}
	
	@Override
	public void onSelectType(SelectType selectedType) {
		mSelectedMeasPeople = selectedType;
		mTvMeasStaff.setText(selectedType.getName());
	}
	
	/**
	 * checked is null before the first choice and after the scene checkbox changes, so the dialog
	 * then opens with nothing restored.
	 */
	private void showSelectMultiTypePopup() {
		SelectMultiTypeDialog dialog = new SelectMultiTypeDialog(ProcessAssignActivity.this);
		dialog.setTitle(R.string.select_scene_people);
		dialog.setOnSelectMultiTypeListener(this);
		dialog.setTypes(mScenePeopleList);
		dialog.setCheckedStatus(checked);
		dialog.show();
	}

	@Override
	public void onSelectMultiType(boolean[] checked) {
		this.checked = checked;
		StringBuilder sb = new StringBuilder();
		mSceneMemberList = new ArrayList<>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				mSceneMemberList.add(mScenePeopleList.get(i));
				sb.append(mScenePeopleList.get(i).getName() + "、");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		mSceneStaff = sb.toString();
		mTvSceneStaff.setText(mSceneStaff);
	}

	@Override
	protected void initParams(MParam param) {
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		param.addParam("project_id", Config.selectedProject.getId());
		switch (param.getApi()) {
		//分配接口
		case ALLOT_PROCEDURE:
		case PROCEDURE_DETAIL:
			param.addParam("procedure_id", mProcess.getId());
			break;
		case ASSIGN_PROCEDURE:
			// mLongitude and mLatitude are not set in this class; they are sent as they stand.
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("procedure_id", mProcess.getId());
			// "scene" follows the same condition checkBeforeSubmit used, so it is sent only when
			// scene staff were required.
			if (mAllotProcedure.notifyScene() && mCbNotifySceneStaff.isChecked()) {
				param.addParam("scene", mSceneMember);
			}
			if (mAllotProcedure.notifyTest()) {
				param.addParam("is_test", isTest ? 1 : 0);
			}
			// meas_by is sent only when measuring is on and a person is chosen. is_meas is still
			// sent when measuring is off.
			if (mAllotProcedure.notifyMeas()) {
				param.addParam("is_meas", isMeas ? 1 : 0);
				if (isMeas && mSelectedMeasPeople != null) {
					param.addParam("meas_by", mSelectedMeasPeople.getId());
				}
			}
			// need_site is always sent as 1 or 0, and site_id only when it is 1.
			param.addParam("need_site", needSite ? 1 : 0);
			if (needSite) {
				param.addParam("site_id", mSideId);
			}
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		if (result == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			//获取工序详情
			case PROCEDURE_DETAIL:
				ResultProcedureDetail procedureDetailResult = fromJson(result, ResultProcedureDetail.class);
				if (procedureDetailResult.isSuccess()) {
					mProcedureDetail = procedureDetailResult.getBody();
					if (mProcedureDetail != null) {
						setProcedureContent();
					}
					// Allotment data is requested only after the detail request succeeds, so the
					// content is shown only when both have succeeded in turn.
					loadData(API.ALLOT_PROCEDURE, false);
				} else {
					showLoadFailed();
				}
				break;
			case ALLOT_PROCEDURE :
				ResultAllotProcedure allotProcedureResult = fromJson(result, ResultAllotProcedure.class);
				if (allotProcedureResult.isSuccess()) {
					// A null body leaves the sections unconfigured, but the page still switches to
					// SUCCESS.
					mAllotProcedure = allotProcedureResult.getBody();
					if (mAllotProcedure != null) {
						setAllotContent();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Clearing the load-content flag makes later failures, such as a failed
					// submit, show a toast instead of replacing the loaded page.
					mStatusLayout.setLoadContent(false);
				} else {
					showLoadFailed();
				}
				break;
			case ASSIGN_PROCEDURE:
				Result assignProcedureResult = fromJson(result, Result.class);
				// The server message is shown whether or not the submit succeeded. Only on success
				// are the two events posted and the screen closed.
				showToast(assignProcedureResult.getMsg());
				if (assignProcedureResult.isSuccess()) {
					EventBus.getDefault().post(new ProcessRefreshEvent());
					EventBus.getDefault().post(new TodoCompleteEvent());
					finish();
				}
				break;
			case GET_MEAS_PEOPLE:
				ResultSelectType selectTypeResult = fromJson(result, ResultSelectType.class);
				if (selectTypeResult.isSuccess()) {
					mMeasPeopleList = selectTypeResult.getBody();
					// The dialog opens only if the user clicked the link before the list arrived.
					// Clearing the flag keeps later loads from opening it again.
					if (mNeedShowDialog) {
						showSelectTypeDialog();
						mNeedShowDialog = false;
					}
				}
				break;
			}
		}
	}

	/**
	 * This is the same choice as the null-result branch, used when the server reports failure.
	 */
	private void showLoadFailed() {
		if (mStatusLayout.isLoadContent()) {
			mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
		} else {
			showRichToast(R.mipmap.ic_request_error, R.string.request_error);
		}
	}

	/**
	 * 设置工序内容
	 */
	private void setProcedureContent() {
		// The process id copied here is sent later as process_name_id when applying for a side.
		mProcess.setProcessId(mProcedureDetail.getProcess_name_id());
		mTvCompany.setText(mProcedureDetail.getCompanyName());// 施工单位
		mTvProject.setText(Config.selectedProject.getProjectName());// 所属项目
		mTvUnitProject.setText(mProcedureDetail.getfName());// 单位工程
		mTvProcess.setText(mProcedureDetail.getProcessName());// 工序名称
		fbgc.setText(mProcedureDetail.getsName());
		// An empty name hides the sub-division row. Nothing here makes it visible again on a later
		// load.
		if(TextUtils.isEmpty(mProcedureDetail.gettName())){
			ll_zfb.setVisibility(View.GONE);
		}else{
			zfbgc.setText(mProcedureDetail.gettName());
		}
		fxgc.setText(mProcedureDetail.getlName());
		// All three rows are hidden first so that each type shows only its own set. For example,
		// type 2 shows the arrangement and pile rows, types 3 and 5 show only the pile row, and
		// unknown types show none.
		mLlCategory.setVisibility(View.GONE);
		mDividerCategory.setVisibility(View.GONE);
		mLlArrangement.setVisibility(View.GONE);
		mDividerArrangement.setVisibility(View.GONE);
		mLlPileNo.setVisibility(View.GONE);
		mDividerPileNo.setVisibility(View.GONE);

		int type = mProcedureDetail.getType();
		switch (type) {
		case 1: // 类型、级别、桩号均显示
			mLlCategory.setVisibility(View.VISIBLE);
			mDividerCategory.setVisibility(View.VISIBLE);
			mLlArrangement.setVisibility(View.VISIBLE);
			mDividerArrangement.setVisibility(View.VISIBLE);
			mLlPileNo.setVisibility(View.VISIBLE);
			mDividerPileNo.setVisibility(View.VISIBLE);
			break;
		case 2: // 某某工序(某某工序1):某某工序(某某工序2)样式
			mLlArrangement.setVisibility(View.VISIBLE);
			mDividerArrangement.setVisibility(View.VISIBLE);
			mLlPileNo.setVisibility(View.VISIBLE);
			mDividerPileNo.setVisibility(View.VISIBLE);
			break;
		case 3: // 桩序号
			mLlPileNo.setVisibility(View.VISIBLE);
			mDividerPileNo.setVisibility(View.VISIBLE);
			break;
		case 5:
			mLlPileNo.setVisibility(View.VISIBLE);
			mDividerPileNo.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		mTvCategory.setText(mProcedureDetail.getProcedureType());    //桩基类型
		mTvArrangement.setText(mProcedureDetail.getProcedureLevel()); //工序级别
		mTvPileNo.setText(mProcedureDetail.getProcedurePile());  //桩号
		mTvTime.setText(mProcedureDetail.getCreateTime()); //创建时间
		mTvStatus.setText(mProcedureDetail.getStatusName()); //状态
		//左右幅信息
		switch (mProcedureDetail.getLeft_right()){
			case 0:
				break;
			case 1:
				left_right_fu.setText("全幅");
				break;
			case 2:
				left_right_fu.setText("左幅");
				break;
			case 3:
				left_right_fu.setText("右幅");
				break;
		}
		//是否显示旁站
		int sideProcess = mProcedureDetail.getSide_process();
		// A side_process of 0 hides the whole side section. This method never shows it again.
		if(sideProcess == 0){
			ll_process_assign.setVisibility(View.GONE);
		}
	}

	/**
	 * Each section is shown only when its allotment flag is set, and the divider follows the row.
	 * The scene people list is stored before the pending dialog is opened, so the dialog gets the
	 * new data.
	 */
	private void setAllotContent() {
		mLlNotifySiteStaff.setVisibility(mAllotProcedure.notifyScene() ? View.VISIBLE : View.GONE);
		mDividerNotifySiteStaff.setVisibility(mAllotProcedure.notifyScene() ? View.VISIBLE : View.GONE);
		mLlAddSiteStaff.setVisibility(mAllotProcedure.notifyScene() ? View.VISIBLE : View.GONE);
		mDividerAddSiteStaff.setVisibility(mAllotProcedure.notifyScene() ? View.VISIBLE : View.GONE);
		mScenePeopleList = mAllotProcedure.getScenePeople();
		if (mNeedShowDialog) {
			showSelectMultiTypePopup();
			mNeedShowDialog = false;
		}
		
		mLlNotifyTest.setVisibility(mAllotProcedure.notifyTest() ? View.VISIBLE : View.GONE);
		mDividerNotifyTest.setVisibility(mAllotProcedure.notifyTest() ? View.VISIBLE : View.GONE);

		mLlNotifyMeas.setVisibility(mAllotProcedure.notifyMeas() ? View.VISIBLE : View.GONE);
		mDividerNotifyMeas.setVisibility(mAllotProcedure.notifyMeas() ? View.VISIBLE : View.GONE);
		mLlAddMeasStaff.setVisibility(mAllotProcedure.notifyMeas() ? View.VISIBLE : View.GONE);
		mDividerAddMeasStaff.setVisibility(mAllotProcedure.notifyMeas() ? View.VISIBLE : View.GONE);
		mLlSafetyStaff.setVisibility(mAllotProcedure.needSafeEngineer() ? View.VISIBLE : View.GONE);
		mDividerSafetyStaff.setVisibility(mAllotProcedure.needSafeEngineer() ? View.VISIBLE : View.GONE);
		if (mAllotProcedure.needSafeEngineer()) {
			mTvSafetyStaff.setText(mAllotProcedure.getSafeEngineer());
		}
		// 是否申请旁站
		mSideId = mAllotProcedure.getSiteId();
		mSideType = mAllotProcedure.getSiteType();
		if (mSideId != 0) {
			mCbNotifySide.setChecked(true);
			mTvAddSideStatus.setText("已申请旁站");
			mTvAddSideClick.setText("查看");
		}
	}

	@Override
	protected void showNetworkConnection(boolean isNetworkConnected) {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isNetworkConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isNetworkConnected) {
			loadData(API.PROCEDURE_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.PROCEDURE_DETAIL, false);
	}
}

/*
 * Shows why a check was raised and lets the user reassign it to another project member. init sends
 * two requests: PROJECT_MEMBER for the members of Config.selectedProject and CHECK_REASON for the
 * reason text, and only the reason request drives the status layout. Tapping the reassign row
 * opens a SelectTypeDialog, first fetching the members if they have not arrived. Confirming a
 * submit sends CHANGE_CHECKED_ID with the chosen member and the inherited coordinates. On success
 * the screen posts CheckDetailRefreshEvent so the detail screen reloads, then finishes.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.CheckDetailRefreshEvent;
import com.zentetro.cloud.model.CheckReason;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultCheckReason;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 检查原因页面，可重新指派检查人员
 */
public class CheckReasonActivity extends FixPositionActivity implements
		View.OnClickListener, StatusLayout.OnReloadListener, OnSelectTypeListener {

	private StatusLayout mStatusLayout;
	private TextView mTvTime;
	private TextView mTvReason;
	private TextView mTvResign;

	private long mCheckId;
	private CheckReason mCheckReason;
	/**
	 * Null until PROJECT_MEMBER succeeds; onClick uses that null to decide whether to fetch the
	 * members before opening the dialog.
	 */
	private List<SelectType> mProjectMemberList;
	private SelectType mSelectedProjectMember;
	/**
	 * Set when the row is tapped before the members have arrived; the PROJECT_MEMBER handler opens
	 * the dialog and then clears it.
	 */
	private boolean mNeedShowDialog;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_check_reason;
	}

	@Override
	protected void init() {
		loadExtraData();
		initView();
		setListener();
		loadData(API.PROJECT_MEMBER, false);
		loadData(API.CHECK_REASON, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCheckId = bundle.getLong("check_id");
		}
	}

	private void initView() {
		mStatusLayout = ((StatusLayout) findViewById(R.id.check_reason_status_layout));
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvTime = ((TextView) findViewById(R.id.check_reason_tv_time));
		mTvReason = ((TextView) findViewById(R.id.check_reason_tv_reason));
		mTvResign = ((TextView) findViewById(R.id.check_reason_tv_resign));
	}

	private void setListener() {
		int[] ids = new int[] { R.id.ab_btn_back,
				R.id.check_reason_ll_resign,
				R.id.check_reason_btn_submit
		};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.check_reason_ll_resign:
			if (mProjectMemberList == null) {
				mNeedShowDialog = true;
				loadData(API.PROJECT_MEMBER, false);
			} else {
				showSelectTypeDialog();
			}
			break;
		case R.id.check_reason_btn_submit:
			checkBeforeSubmit();
			break;
		default:
			break;
		}
	}

	private void checkBeforeSubmit() {
		// A member must be chosen first, because the CHANGE_CHECKED_ID parameters read its id.
		if (mSelectedProjectMember == null) {
			showToast("选择指派检查人员");
		} else {
			showNewAlertDialog("确认提交？", "取消", "确认",
					new OnNewClickListener() {
						@Override
						public void onLeftClick() {
						}

						@Override
						public void onRightClick() {
							loadData(API.CHANGE_CHECKED_ID, true);
						}
					});
		}
	}

	private void showSelectTypeDialog() {
		SelectTypeDialog dialog = new SelectTypeDialog(this);
		dialog.setOnSelectTypeListener(this);
		dialog.setTypes(mProjectMemberList);
		// Passes the current choice, which is null on first open.
		dialog.setSelectedType(mSelectedProjectMember);
		dialog.show();
	}

	@Override
	public void onSelectType(SelectType type) {
		// Picking the member that is already selected leaves the field and the text unchanged.
		if (mSelectedProjectMember == null
				|| mSelectedProjectMember.getId() != type.getId()) {
			mSelectedProjectMember = type;
			mTvResign.setText(type.getName());
		}
	}

	@Override
	protected void initParams(MParam param) {
		// Credentials are added for every API here, including ones not listed below.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		switch (param.getApi()) {
		case PROJECT_MEMBER:
			param.addParam("project_id", Config.selectedProject.getId());
			break;
		case CHECK_REASON:
			param.addParam("id", mCheckId);
			break;
		case CHANGE_CHECKED_ID:
			param.addParam("lng", mLongitude);
			param.addParam("lat", mLatitude);
			param.addParam("id", mCheckId);
			param.addParam("assist_id", mSelectedProjectMember.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String content) {
		if (content == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case PROJECT_MEMBER:
				ResultSelectType resultProjectMember = fromJson(content,
						ResultSelectType.class);
				// A failed member fetch is silent, and mNeedShowDialog stays set, so the dialog
				// opens after a later successful fetch.
				if (resultProjectMember.isSuccess()) {
					mProjectMemberList = resultProjectMember.getBody();
					if (mNeedShowDialog) {
						showSelectTypeDialog();
						mNeedShowDialog = false;
					}
				}
				break;
			case CHECK_REASON:
				ResultCheckReason resultCheckReason = fromJson(content,
						ResultCheckReason.class);
				if (resultCheckReason.isSuccess()) {
					mCheckReason = resultCheckReason.getBody();
					if (mCheckReason != null) {
						setContent();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case CHANGE_CHECKED_ID:
				Result result = fromJson(content, Result.class);
				// The server message is shown for success and for failure; after a failure the
				// screen stays open so the user can submit again.
				showToast(result.getMsg());
				if (result.isSuccess()) {
					// The refresh is posted before finish so the detail screen reloads the
					// reassigned check.
					EventBus.getDefault().post(new CheckDetailRefreshEvent());
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void setContent() {
		mTvTime.setText(mCheckReason.getCreateTime());
		mTvReason.setText(mCheckReason.getDesc());
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		mStatusLayout.setLoadContent(true);
		mStatusLayout
				.updateStatus(isConnected ? LayoutStatus.LOADING
						: LayoutStatus.NETWORK_DISCONNECT);
		// Only the reason is reloaded on reconnect; the members are fetched on the next tap of the
		// reassign row if they are still missing.
		if (isConnected) {
			loadData(API.CHECK_REASON, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.CHECK_REASON, false);
	}
}

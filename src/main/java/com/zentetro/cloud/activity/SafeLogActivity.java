/*
 * Shows the selected project's safe-log entries as a paged list, with a status layout for loading,
 * failure and network states. Each request sends user, token, project, page size and mPage.
 * disposeResult clears the list on page 1, appends each page and updates the adapter. The add
 * button opens AddSafeLogActivity. An AddSafeLogSuccessEvent from EventBus reloads from page 1.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SafeLogAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.AddSafeLogSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SafeLog;
import com.zentetro.cloud.result.ResultSafeLogList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.StatusLayout.OnReloadListener;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SafeLogActivity extends DataLoadActivity implements View.OnClickListener,
		AbOnListViewListener, OnReloadListener {

	private StatusLayout mStatusLayout;
	private List<SafeLog> mSafeLogList;
	private AbPullListView mLvLog;
	/**
	 * Page sent with each list request. It starts at 1, goes up before a load-more and goes back
	 * down when that request fails, so the next load-more asks for the same page again.
	 */
	private int mPage = 1;
	private SafeLogAdapter mSafeLogAdapter;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_safe_log;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.SAFE_LOG_LIST, false);
	}

	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.safe_log_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mSafeLogList = new ArrayList<SafeLog>();
		mLvLog = (AbPullListView) findViewById(R.id.safe_log_lv_log);
		// Pull-to-refresh stays off. Load-more starts off and is switched on in disposeResult only
		// after a full page arrives.
		mLvLog.setPullRefreshEnable(false);
		mLvLog.setPullLoadEnable(false);
		mLvLog.setEmptyView(findViewById(R.id.safe_log_ll_empty));
		mSafeLogAdapter = new SafeLogAdapter(this, mSafeLogList);
		mLvLog.setAdapter(mSafeLogAdapter);
	}

	private void setListener() {
		int[] resIds = { R.id.ab_btn_back, R.id.safe_btn_add };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mLvLog.setAbOnListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.safe_btn_add:
			switchActivity(AddSafeLogActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes disposeResult clear the list before adding, so a refresh
		// replaces the rows instead of appending duplicates.
		mPage = 1;
		loadData(API.SAFE_LOG_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.SAFE_LOG_LIST, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case SAFE_LOG_LIST:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("project_id", Config.selectedProject.getId());
			param.addParam("num", TAKE_COUNT);
			param.addParam("page", mPage);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// A null response means failure. While the status layout is still loading whole-page
		// content, the failure replaces that content; otherwise a toast appears and the rows
		// already shown stay visible.
		if (response == null) {
			if (mPage > 1) {
				mPage--;
			}
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case SAFE_LOG_LIST:
				ResultSafeLogList resultSafeLogList = fromJson(response, ResultSafeLogList.class);
				if (resultSafeLogList.isSuccess()) {
					if (mPage == 1) {
						mSafeLogList.clear();
					}
					List<SafeLog> newList = resultSafeLogList.getBody().getList();
					if (newList.size() > 0) {
						mSafeLogList.addAll(newList);
					}
					// Runs even when the page came back empty, because page 1 may just have
					// cleared the list.
					mSafeLogAdapter.notifyDataSetChanged();

					// A full page of 15 means more rows may exist, so load-more stays on; a
					// shorter page (say 7) turns it off.
					// If the total is an exact multiple of 15, one extra request comes back empty.
					mLvLog.setPullLoadEnable(newList.size() == TAKE_COUNT);

					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// After the first success, later failures take the toast branch above.
					mStatusLayout.setLoadContent(false);
				} else {
					// An unsuccessful result reuses the null-response path, page rollback
					// included.
					disposeResult(api, null);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with unregistering in onDestroy, so the bus stops delivering to
		// this activity once it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread when an AddSafeLogSuccessEvent is posted; reloading
	 * from page 1 brings in the new entry.
	 */
	public void onEventMainThread(AddSafeLogSuccessEvent event) {
		onRefresh();
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Setting load-content routes the outcome to the status layout rather than a toast.
		// Without a connection only the disconnected state is shown and nothing is requested.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			onRefresh();
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		onRefresh();
	}
}

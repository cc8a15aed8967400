/*
 * Lists staff contacts page by page, filtered by the text typed into the search box, and offers to
 * call a contact's mobile number after a confirmation dialog. Every text change resets to page 1
 * and sends the request again. Results arrive in disposeResult, which replaces or extends
 * mStaffList behind the adapter. mNetworkDisconnected is set from showNetworkConnection, and it
 * keeps the offline notice on screen when the failed request that follows reports back.
 */
package com.zentetro.cloud.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.StaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Staff;
import com.zentetro.cloud.result.ResultUserList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Fragment
 */
public class ContactsFragment extends DataLoadFragment implements AbOnListViewListener,
		AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, TextWatcher {
	
	private EditText mEtSearch;
	private AbPullListView mLvStaff;
	private StaffAdapter mStaffAdapter;
	
	private StatusLayout mStatusLayout;
	private List<Staff> mStaffList;
	private int mPage = 1;
	private String mKeyword;
	/**
	 * True after the last connectivity check found no network, so disposeResult leaves the offline
	 * status in place instead of reporting a request failure.
	 */
	private boolean mNetworkDisconnected;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_contacts;
	}
	
	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.USER_LIST_ALL, false);
	}
	
	private void initView() {
		mEtSearch       = (EditText) findViewById(R.id.contacts_et_search);
		mStatusLayout   = (StatusLayout) findViewById(R.id.contacts_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		
		mStaffList      = new ArrayList<>();
		mLvStaff        = (AbPullListView) findViewById(R.id.contacts_lv_contacts);
		// Pull-to-refresh is disabled, so the list reloads through typing, the reload button or
		// reconnecting; load-more is enabled only after a full page arrives.
		mLvStaff.setPullRefreshEnable(false);
		mLvStaff.setPullLoadEnable(false);
		mLvStaff.setEmptyView(findViewById(R.id.contacts_ll_empty));
		mStaffAdapter   = new StaffAdapter(mContext, mStaffList);
		mLvStaff.setAdapter(mStaffAdapter);
	}
	
	private void setListener() {
		mEtSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The search box becomes focusable on the first touch, and returning false lets
				// the EditText still handle that touch itself.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
		mEtSearch.addTextChangedListener(this);
		mStatusLayout.setOnReloadListener(this);
		mLvStaff.setAbOnListViewListener(this);
		mLvStaff.setOnItemClickListener(this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Each edit, including clearing the box, sends a new page-1 request; an empty keyword adds
		// no keyword parameter, so all staff are requested.
		mKeyword = s.toString();
		onRefresh();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of the data index, so position 1 is mStaffList entry 0.
		final Staff staff = mStaffList.get(position - 1);
		showNewAlertDialog("拨打\n" + staff.getMobile() + "？", "取消", "确认", new OnNewClickListener() {
			@Override
			public void onLeftClick() {
			
			}
			@Override
			public void onRightClick() {
				// The call is placed only from the confirm button, while the cancel handler does
				// nothing.
				PhoneUtil.call(mContext, staff.getMobile());
			}
		});
	}
	
	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.USER_LIST_ALL, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.USER_LIST_ALL, false);
	}

	@Override
	protected void initParams(MParam api) {
		api.addParam("user_id", F.mUser.getId());
		api.addParam("auth_token", F.mUser.getAuthToken());
		switch (api.getApi()) {
		case USER_LIST_ALL:
			if (!TextUtils.isEmpty(mKeyword)) api.addParam("keyword", mKeyword);
			api.addParam("num", TAKE_COUNT);
			api.addParam("page", mPage);
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (mPage == 1) {
			mLvStaff.stopRefresh();
		} else {
			mLvStaff.stopLoadMore();
		}
		if (response == null) {
			// A failed load-more steps back so the next pull asks for the same page again.
			if (mPage > 1) mPage--;
			// When offline, showNetworkConnection has already shown NETWORK_DISCONNECT, and that
			// status is kept.
			if (mNetworkDisconnected) return;
			if (mStatusLayout.isLoadContent()) mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			else showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			return;
		}
		switch (api) {
		case USER_LIST_ALL:
			ResultUserList resultUserList = fromJson(response, ResultUserList.class);
			if (resultUserList.isSuccess()) {
				if (mPage == 1) mStaffList.clear();
				List<Staff> staffList = resultUserList.getBody().getList();
				if (staffList.size() > 0) {
					mStaffList.addAll(staffList);
				}
				mStaffAdapter.notifyDataSetChanged();
				// More pages are offered only when exactly TAKE_COUNT (15) rows came back.
				mLvStaff.setPullLoadEnable(staffList.size() == TAKE_COUNT);
				mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
				mStatusLayout.setLoadContent(false);
			} else if (mPage > 1) {
				mPage--;
			} else if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			}
			break;
		}
	}
	
	@Override
	protected void showNetworkConnection(boolean isConnected) {
		mNetworkDisconnected = !isConnected;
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

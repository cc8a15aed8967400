/*
 * Shows a paged list of audit ledgers for the selected project, filtered either by a
 * construction-contract stage picked from a drop-down popup or by a keyword and company returned
 * from the search screen. init requests the stage list and page 1 of ledgers, and every reply
 * comes back through disposeResult, which either fills the stage popup or updates the shared
 * ledger list behind the adapter. mPage holds the page last requested: onRefresh resets it to 1,
 * and a failed load-more rolls it back. The stage filter and the searched company exclude each
 * other, because choosing one clears the other before reloading.
 */
package com.zentetro.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AuditLedgerDetailActivity;
import com.zentetro.cloud.activity.LedgerSearchActivity;
import com.zentetro.cloud.activity.MeasurementActivity;
import com.zentetro.cloud.adapter.AuditLedgerAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.AuditLedger;
import com.zentetro.cloud.model.LedgerAuditSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultAuditLedgerList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核台帐Fragment
 */
public class AuditLedgerFragment extends DataLoadFragment implements View.OnClickListener,
		AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener, PopupWindow.OnDismissListener,
		StatusLayout.OnReloadListener {
	private TextView mTvStage;
	private AbPullListView mLvLedger;
	private PopupWindow mPopupWindow;
	private SelectTypeView mSelectStageView;
	private AuditLedgerAdapter mLedgerAdapter;
	private View mLlSort;
	
	private StatusLayout mStatusLayout;
	/**
	 * At most one of these is non-null when a list request is built, since picking a stage clears
	 * the company and returning from search clears the stage.
	 */
	private SelectType mSelectStage, mSelectedCompany;
	/**
	 * Null until the stage request succeeds; the stage click uses null to decide whether to fetch
	 * before showing the popup.
	 */
	private List<SelectType> mStageList;
	private List<AuditLedger> mLedgerList;
	private int mPage = 1;
	private String mKeyword;
	
	/**
	 * Set when the stage bar is tapped before the stage list has arrived, so the popup opens as
	 * soon as that list is parsed.
	 */
	private boolean mNeedShowDialog;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_audit_ledger;
	}
	
	@Override
	protected void init() {
		initView();
		setListener();
		loadData(API.PROJECT_COMPANY_CONTRACT, false);
		loadData(API.AUDIT_LEDGER_LIST, false);
	}
	
	private void initView() {
		mLlSort         = findViewById(R.id.audit_ledger_ll_sort);
		mTvStage        = (TextView) findViewById(R.id.audit_ledger_tv_stage);
		mStatusLayout   = (StatusLayout) findViewById(R.id.audit_ledger_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		
		mPopupWindow    = new SelectTypePopup(mContext);
		mSelectStageView = new SelectTypeView(mContext);
		
		mLedgerList     = new ArrayList<>();
		mLvLedger       = (AbPullListView) findViewById(R.id.audit_ledger_lv_ledger);
		mLvLedger.setPullRefreshEnable(true);
		// Load-more stays off until a response returns a full page.
		mLvLedger.setPullLoadEnable(false);
		mLvLedger.setEmptyView(findViewById(R.id.audit_ledger_ll_empty));
		mLedgerAdapter  = new AuditLedgerAdapter(mContext, mLedgerList);
		mLvLedger.setAdapter(mLedgerAdapter);
	}
	
	private void setListener() {
		int[] resId = {R.id.ab_btn_back, R.id.audit_ledger_btn_measuring_ledger,
				R.id.audit_ledger_rl_stage, R.id.audit_ledger_rl_search};
		for (int id : resId) {
			findViewById(id).setOnClickListener(this);
		}
		mSelectStageView.setOnSelectTypeListener(this);
		mStatusLayout.setOnReloadListener(this);
		mPopupWindow.setOnDismissListener(this);
		mLvLedger.setAbOnListViewListener(this);
		mLvLedger.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			getActivity().finish();
			break;
		case R.id.audit_ledger_btn_measuring_ledger:
			((MeasurementActivity) getActivity()).switch2MeasuringLedger();
			break;
		case R.id.audit_ledger_rl_stage:
			// The first stage request may have failed or still be pending, so it is sent again and
			// the popup is deferred to disposeResult.
			if (mStageList == null) {
				mNeedShowDialog = true;
				loadData(API.PROJECT_COMPANY_CONTRACT, false);
			} else {
				showSelectTypePopup();
			}
			break;
		case R.id.audit_ledger_rl_search:
			Bundle args = new Bundle();
			args.putInt("ledger_search_request_code", RequestCode.AUDIT_LEDGER_SEARCH);
			switchActivityForResult(LedgerSearchActivity.class, RequestCode.AUDIT_LEDGER_SEARCH, args);
			break;
		}
	}
	
	private void showSelectTypePopup() {
		mSelectStageView.setSelectedType(mSelectStage);
		mPopupWindow.setContentView(mSelectStageView);
		mPopupWindow.showAsDropDown(mLlSort, 0, 0);
		// The arrow icon flips while the popup is open, and onDismiss sets it back.
		mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
	}
	
	@Override
	public void onSelectType(SelectType type) {
		mPopupWindow.dismiss();
		// Re-selecting the current stage only closes the popup, so no reload is sent.
		if (mSelectStage == null || mSelectStage.getId() != type.getId()) {
			mSelectStage = type;
			// Id 0 is the 全部 entry added in disposeResult; it restores the default label and sends
			// no company filter.
			mTvStage.setText(type.getId() == 0 ? "施工合同段" : type.getName());
			mSelectedCompany = null;
			onReload();
		}
	}
	
	@Override
	public void onDismiss() {
		mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of the data index here, so position 1 opens mLedgerList
		// entry 0.
		AuditLedger ledger = mLedgerList.get(position - 1);
		Bundle args = new Bundle();
		args.putLong("ledger_id", ledger.getId());
		switchActivity(AuditLedgerDetailActivity.class, args);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCode.AUDIT_LEDGER_SEARCH:
				// A new search replaces the stage filter with the returned keyword and company,
				// then reloads from page 1.
				mKeyword = data.getStringExtra("search_keyword");
				mSelectedCompany = data.getParcelableExtra("search_company");
				mSelectStage     = null;
				mTvStage.setText("施工合同段");
				onReload();
				break;
			}
		}
	}
	
	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.AUDIT_LEDGER_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.AUDIT_LEDGER_LIST, false);
	}

	@Override
	protected void initParams(MParam api) {
		api.addParam("project_id", Config.selectedProject.getId());
		switch (api.getApi()) {
		case AUDIT_LEDGER_LIST:
			api.addParam("user_id", F.mUser.getId());
			api.addParam("auth_token", F.mUser.getAuthToken());
			// company_id comes from whichever of the stage and the searched company is set; a
			// stage with id 0 means all stages and adds nothing.
			if(mSelectStage != null && mSelectStage.getId() != 0) api.addParam("company_id", mSelectStage.getId());
			if(mSelectedCompany != null) api.addParam("company_id", mSelectedCompany.getId());
			api.addParam("num", TAKE_COUNT);
			api.addParam("page", mPage);
			if(!TextUtils.isEmpty(mKeyword)) api.addParam("key_word", mKeyword);
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// The pull indicator matching the current page is stopped first, on success and on failure
		// alike.
		if (mPage == 1) {
			mLvLedger.stopRefresh();
		} else {
			mLvLedger.stopLoadMore();
		}
		if (response == null) {
			// Undoes the increment from onLoadMore so the next pull retries the same page; for
			// example, a failed page 3 leaves mPage at 2.
			if (api == API.AUDIT_LEDGER_LIST && mPage > 1) mPage--;
			// During a full-screen load the failure replaces the content; otherwise the existing
			// list stays and a toast is shown.
			if (mStatusLayout.isLoadContent()) mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			else showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			return;
		}
		switch (api) {
		case AUDIT_LEDGER_LIST:
			ResultAuditLedgerList resultAuditLedgerList = fromJson(response, ResultAuditLedgerList.class);
			if (resultAuditLedgerList.isSuccess()) {
				// Page 1 replaces the list, and later pages append to it.
				if (mPage == 1) mLedgerList.clear();
				List<AuditLedger> newList = resultAuditLedgerList.getBody().getList();
				if (newList.size() > 0) {
					mLedgerList.addAll(newList);
				}
				mLedgerAdapter.notifyDataSetChanged();
				// A full page of 15 suggests more rows may exist, while a shorter page, such as 9
				// rows, ends paging.
				mLvLedger.setPullLoadEnable(newList.size() == TAKE_COUNT);
				mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
				// Clearing the flag makes later failures show a toast instead of hiding the list
				// that has already loaded.
				mStatusLayout.setLoadContent(false);
			} else if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else if (mPage > 1) {
				mPage--;
			}
			break;
		case PROJECT_COMPANY_CONTRACT:
			ResultSelectType resultSelectStage = fromJson(response, ResultSelectType.class);
			if (resultSelectStage.isSuccess()) {
				mStageList = resultSelectStage.getBody();
				// Prepends the all-stages entry with id 0, which initParams treats as no filter.
				mStageList.add(0, new SelectType(0, "全部"));
				
				mSelectStageView.setTypes(mStageList);
				if (mNeedShowDialog) {
					showSelectTypePopup();
					mNeedShowDialog = false;
				}
			}
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy, so events stop reaching a destroyed
		// fragment.
		EventBus.getDefault().register(this);
	}
	
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
    
    /**
     * A successful audit posted on the event bus reloads page 1 on the main thread, so the list
     * reflects the new state.
     */
    public void onEventMainThread(LedgerAuditSuccessEvent event) {
    	onRefresh();
    }
	
	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// loadData calls this with false when offline; with true the screen shows loading and
		// restarts from page 1.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			onRefresh();
		}
	}

	@Override
	public void onReload() {
		// Flagging a full-screen load lets disposeResult show LOAD_FAILED in place of the list if
		// this reload fails.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		onRefresh();
	}
}

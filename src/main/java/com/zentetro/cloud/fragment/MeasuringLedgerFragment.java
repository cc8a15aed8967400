/*
 * Shows a paged, pull-to-refresh list of measuring ledgers for the selected project. The list can
 * be filtered by a stage chosen from a popup, or by a keyword and company returned from the search
 * screen. init requests the stage list and page 1 of ledgers, and every later reload goes through
 * onReload or onRefresh, which reset mPage and request MEASURING_LEDGER_LIST again. initParams
 * builds each request from the shared filter fields (mSelectStage, mSelectedCompany, mKeyword,
 * mPage), and disposeResult parses the response, merges pages into mLedgerList and updates the
 * status layout. Choosing a stage clears the search company and a search result clears the stage,
 * so at most one of them sends a company_id.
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
import com.zentetro.cloud.activity.LedgerSearchActivity;
import com.zentetro.cloud.activity.MeasurementActivity;
import com.zentetro.cloud.activity.MeasuringLedgerDetailActivity;
import com.zentetro.cloud.adapter.MeasuringLedgerAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MeasuringLedger;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultMeasuringLedgerList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MeasuringLedgerFragment extends DataLoadFragment implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener,
        OnSelectTypeListener, PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {

    private View mLlSort;
    private TextView mTvStage;
    private StatusLayout mStatusLayout;
    private SelectTypeView mSelectStageView;
    /**
     * Set when the stage row is tapped before the stage list has loaded, so the popup opens once
     * PROJECT_COMPANY_CONTRACT returns; it is cleared after the popup is shown.
     */
    private boolean mNeedShowDialog;
    private AbPullListView mLvLedger;
    private List<MeasuringLedger> mLedgerList;
    private MeasuringLedgerAdapter mLedgerAdapter;
    /**
     * One-based page of the ledger request; onRefresh resets it to 1, onLoadMore raises it, and a
     * failed load-more lowers it again so the next load-more asks for the same page.
     */
    private int mPage = 1;
    /**
     * Stays null until the stage request succeeds; the stage row uses null to decide between
     * re-requesting the list and showing the popup.
     */
    private List<SelectType> mStageList;
    private PopupWindow mPopupWindow;
    private SelectType mSelectedCompany;
    /**
     * Only the search result sets this, so the keyword stays in effect when a stage is chosen
     * afterwards.
     */
    private String mKeyword;
    /**
     * Null or an id-0 entry means no stage filter is sent.
     */
    private SelectType mSelectStage;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measuring_ledger;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.PROJECT_COMPANY_CONTRACT, false);
        loadData(API.MEASURING_LEDGER_LIST, false);
    }

    private void initView() {
        mLlSort = findViewById(R.id.measuring_ledger_ll_sort);
        mTvStage = (TextView) findViewById(R.id.measuring_ledger_tv_stage);

        mStatusLayout = (StatusLayout) findViewById(R.id.measuring_ledger_status_layout);
        // Starts in the full-screen loading state; disposeResult later switches it to SUCCESS or
        // LOAD_FAILED.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPopupWindow = new SelectTypePopup(mContext);

        mSelectStageView = new SelectTypeView(mContext);

        mLedgerList = new ArrayList<>();
        mLvLedger = (AbPullListView) findViewById(R.id.measuring_ledger_lv_ledger);
        mLvLedger.setPullRefreshEnable(true);
        mLvLedger.setPullLoadEnable(false);
        mLvLedger.setEmptyView(findViewById(R.id.measuring_ledger_ll_empty));
        mLedgerAdapter = new MeasuringLedgerAdapter(mContext, mLedgerList);
        mLvLedger.setAdapter(mLedgerAdapter);
    }


    private void setListener() {
        int[] resIds = new int[] {R.id.ab_btn_back, R.id.measuring_ledger_btn_audit_ledger,
                R.id.measuring_ledger_rl_stage, R.id.measuring_ledger_rl_search};
        for (int id : resIds) {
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
            case R.id.measuring_ledger_btn_audit_ledger:
                ((MeasurementActivity) getActivity()).switch2AuditLedger();
                break;
            case R.id.measuring_ledger_rl_stage:
                // If the stage list has not arrived yet, the request is repeated and
                // mNeedShowDialog defers the popup until disposeResult handles the response.
                if (mStageList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY_CONTRACT, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.measuring_ledger_rl_search:
                Bundle extra = new Bundle();
                // The request code travels in the extras as well as in the start call; the result
                // comes back through onActivityResult.
                extra.putInt("ledger_search_request_code", RequestCode.MEASURING_LEDGER_SEARCH);
                switchActivityForResult(LedgerSearchActivity.class, RequestCode.MEASURING_LEDGER_SEARCH, extra);
                break;
        }
    }

    private void showSelectTypePopup() {
        // Marks the current stage before showing; onDismiss restores the label drawable that is
        // swapped below.
        mSelectStageView.setSelectedType(mSelectStage);
        mPopupWindow.setContentView(mSelectStageView);
        mPopupWindow.showAsDropDown(mLlSort, 0, 0);
        mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
    }

    @Override
    public void onSelectType(SelectType type) {
        mPopupWindow.dismiss();
        // Compares ids so that re-picking the current stage only closes the popup without
        // reloading.
        if (mSelectStage == null || mSelectStage.getId() != type.getId()) {
            mSelectStage = type;
            // Id 0 is the entry prepended in disposeResult, and it shows the default stage label
            // instead of its own name.
            mTvStage.setText(type.getId() == 0 ? "施工合同段" : type.getName());
            // Drops the search company so the stage filter and the search company filter never
            // combine in initParams.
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
        // Subtracts one from the list position before indexing mLedgerList, so position 1 opens
        // the first ledger.
        MeasuringLedger ledger = mLedgerList.get(position - 1);
        Bundle extra = new Bundle();
        extra.putLong("ledger_id", ledger.getId());
        extra.putLong("num_id", ledger.getNumId());
        switchActivity(MeasuringLedgerDetailActivity.class, extra);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.MEASURING_LEDGER_SEARCH:
                    // Replaces the keyword and company with whatever the search returned (either
                    // may be null), then clears the stage filter before reloading from page 1.
                    mKeyword = data.getStringExtra("search_keyword");
                    mSelectedCompany = data.getParcelableExtra("search_company");
                    mSelectStage = null;
                    mTvStage.setText("施工合同段");
                    onReload();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.MEASURING_LEDGER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.MEASURING_LEDGER_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        // project_id is sent with every request, whatever its api.
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case MEASURING_LEDGER_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // Id 0 is the all-stages entry and sends no company_id.
                if (mSelectStage != null && mSelectStage.getId() != 0) {
                    param.addParam("company_id", mSelectStage.getId());
                }
                if (mSelectedCompany != null) {
                    param.addParam("company_id", mSelectedCompany.getId());
                }
                // Asks for TAKE_COUNT rows per page; disposeResult compares the returned size
                // against the same value.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                // Omitted when null or empty, so an empty search keyword removes the keyword
                // filter.
                if (!TextUtils.isEmpty(mKeyword)) {
                    param.addParam("key_word", mKeyword);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // mPage tells which gesture started the request: page 1 comes from a refresh, and later
        // pages come from load-more.
        if (mPage == 1) {
            mLvLedger.stopRefresh();
        } else {
            mLvLedger.stopLoadMore();
        }
        if (response == null) {
            // A failed load-more rolls mPage back. For example, a failed page 3 leaves mPage at 2,
            // so the next pull requests page 3 again.
            if (api == API.MEASURING_LEDGER_LIST && mPage > 1) {
                mPage--;
            }
            // While the whole screen is loading, the failure replaces the content; otherwise the
            // existing list stays and a toast reports the error.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case MEASURING_LEDGER_LIST:
                    ResultMeasuringLedgerList resultMeasuringLedgerList = fromJson(response,
                            ResultMeasuringLedgerList.class);
                    if (resultMeasuringLedgerList.isSuccess()) {
                        // Page 1 replaces the list; later pages are appended to it.
                        if (mPage == 1) {
                            mLedgerList.clear();
                        }
                        List<MeasuringLedger> newList = resultMeasuringLedgerList.getBody().getList();
                        if (newList.size() > 0) {
                            mLedgerList.addAll(newList);
                        }
                        mLedgerAdapter.notifyDataSetChanged();
                        // A full page enables load-more. With TAKE_COUNT of 10, a page of 10 rows
                        // allows another page, while 7 rows end paging.
                        mLvLedger.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // From here on, failures show a toast instead of the full-screen error.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else if (mPage > 1) {
                        // A rejected load-more page is rolled back the same way as a network
                        // failure.
                        mPage--;
                    }
                    break;
                case PROJECT_COMPANY_CONTRACT:
                    ResultSelectType resultSelectStage = fromJson(response, ResultSelectType.class);
                    if (resultSelectStage.isSuccess()) {
                        mStageList = resultSelectStage.getBody();
                        // Prepends an id-0 entry that stands for no stage filter; initParams and
                        // onSelectType both treat id 0 specially.
                        mStageList.add(0, new SelectType(0L, "全部"));
                        mSelectStageView.setTypes(mStageList);
                        if (mNeedShowDialog) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Turning loadContent on makes any failure of the following refresh show the full-screen
        // error state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            // On reconnect, page 1 is reloaded; while disconnected the layout shows
            // NETWORK_DISCONNECT and nothing is requested.
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Used by the status layout's reload action and after every filter change: it shows the
        // full-screen loading state, then refreshes from page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

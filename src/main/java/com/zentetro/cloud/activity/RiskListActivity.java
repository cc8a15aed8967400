/*
 * Lists the selected project's risk sources with pull-to-refresh and load-more paging, and opens
 * RiskFollowingActivity for a tapped row. onRefresh and onLoadMore set mPage and request
 * RISK_SOURCE; initParams sends the user, project, page size and page. disposeResult replaces the
 * list on page 1, appends on later pages and keeps load-more on only after a full page. A failed
 * or unsuccessful later page steps mPage back so the next load-more asks for that page again.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.RiskAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Risk;
import com.zentetro.cloud.result.ResultRiskList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class RiskListActivity extends DataLoadActivity implements
        View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener,
        StatusLayout.OnReloadListener {

    private AbPullListView mLvRisk;
    private ImageView backIv;
    private RiskAdapter mRiskAdapter;
    private List<Risk> mRiskList;
    /**
     * Page of the request in flight or last loaded; changed before each request and undone when a
     * later page fails.
     */
    private int mPage = 1;
    private long mProjectId;
    private StatusLayout mStatusLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_risk_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.RISK_SOURCE, false);
    }

    private void setListener() {

        mStatusLayout.setOnReloadListener(this);
        mLvRisk.setAbOnListViewListener(this);
        mLvRisk.setOnItemClickListener(this);
        backIv.setOnClickListener(this);
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.ab_btn_back);

        mStatusLayout = (StatusLayout) findViewById(R.id.risk_list_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mRiskList = new ArrayList<>();
        mLvRisk = (AbPullListView) findViewById(R.id.risk_list_lv);
        mLvRisk.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mLvRisk.setPullLoadEnable(false);
        mLvRisk.setEmptyView(findViewById(R.id.todo_ll_empty));
        mRiskAdapter = new RiskAdapter(this, mRiskList);
        mLvRisk.setAdapter(mRiskAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // Row positions are one ahead of mRiskList indexes: position 1 reads mRiskList.get(0).
        bundle.putLong("risk_id", mRiskList.get(position - 1).getId());
        switchActivity(RiskFollowingActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.RISK_SOURCE, false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; disposeResult undoes it if the request fails.
        mPage++;
        loadData(API.RISK_SOURCE, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case RISK_SOURCE:
                param.addParam("user_id", F.mUser.getId());
                // The project comes from Config.selectedProject at request time.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("static-access")
    @Override
    protected void disposeResult(API api, String response) {
        // Chooses which indicator to stop from mPage before any step back below.
        if (mPage == 1) {
            mLvRisk.stopRefresh();
        } else {
            mLvRisk.stopLoadMore();
        }
        if (response == null) {
            // Stepping back lets a retry ask for the same page: a failed page 3 leaves mPage at 2,
            // and the next load-more requests 3 again.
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
                case RISK_SOURCE:
                    ResultRiskList resultRiskList = fromJson(response, ResultRiskList.class);
                    if (resultRiskList.isSuccess()) {
                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mRiskList.clear();
                        }
                        List<Risk> newList = resultRiskList.getBody().getList();
                        if (newList.size() > 0) {
                            mRiskList.addAll(newList);
                        }
                        mRiskAdapter.notifyDataSetChanged();
                        // A full page of 15 means more may exist and load-more stays on. For
                        // example, 7 items turns it off.
                        mLvRisk.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        //隐藏动画状态
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            // Reconnecting restarts from page 1.
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Marks content as loading so a failure is shown full-screen, then reloads from page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

/*
 * Shows a paged, pull-to-refresh list of activity entries (dynamics) for the currently selected
 * project, and opens a matching detail screen when a row is tapped. init() builds the views and
 * requests page 1; onRefresh and onLoadMore set mPage and call loadData, and the base class then
 * calls initParams to fill in the request and later passes the JSON text to disposeResult. That
 * method merges each page into mDynamicList, which the adapter shares, and moves StatusLayout
 * between loading, failed, disconnected and success states. onReload and showNetworkConnection set
 * the layout's load-content flag, so that a failure shows a full-screen error rather than a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectDynamicAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultDynamicList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class ProjectDynamicActivity extends DataLoadActivity implements View.OnClickListener, StatusLayout.OnReloadListener, AbOnListViewListener, AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same list object, so it is changed in place and then
     * notifyDataSetChanged is called; it is never replaced by a new list.
     */
    private List<Dynamic> mDynamicList;
    private ProjectDynamicAdapter mDynamicAdapter;

    private StatusLayout mStatusLayout;
    private AbPullListView mLvDynamic;

    /**
     * Page numbers start at 1. onRefresh resets it, onLoadMore increments it, and it is rolled
     * back by one when a later page fails, so the next load-more asks for the same page again.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_dynamic;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        loadData(API.DYNAMIC_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.project_dynamic_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mDynamicList = new ArrayList<>();
        mLvDynamic = (AbPullListView) findViewById(R.id.project_dynamic_lv_dynamic);
        mLvDynamic.setPullRefreshEnable(true);
        // Load-more stays off until disposeResult sees a full page of results.
        mLvDynamic.setPullLoadEnable(false);
        mLvDynamic.setEmptyView(findViewById(R.id.project_dynamic_ll_empty));
        mDynamicAdapter = new ProjectDynamicAdapter(this, mDynamicList);
        mLvDynamic.setAdapter(mDynamicAdapter);
    }

    private void setListener() {
        for (int id : new int[] {
                R.id.ab_btn_back,
        }) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvDynamic.setAbOnListViewListener(this);
        mLvDynamic.setOnItemClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        Class activity = null;
        // The position is reduced by one before indexing, so row position 1 maps to mDynamicList
        // index 0.
        Dynamic dynamic = mDynamicList.get(position - 1);

        // open the detail page matching the dynamic's type
        switch (dynamic.getType()) {
            case 4:
                bundle.putLong("patrol_id", dynamic.getLinkId());
                activity = PatrolDetailActivity.class;
                break;
            case 2:
                bundle.putLong("project_brief_id", dynamic.getLinkId());
                activity = ProjectBriefDetailActivity.class;
                break;
            case 3:
                bundle.putLong("meeting_id", dynamic.getLinkId());
                activity = MeetingDetailActivity.class;
                break;
            case 5:
                bundle.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
                activity = ProcessInfoActivity.class;
                break;
            case 8:
                bundle.putLong("training_id", dynamic.getLinkId());
                activity = TrainingDetailActivity.class;
                break;
            case 7:
                bundle.putLong("side_id", dynamic.getLinkId());
                // For this type, the detail screen depends on the sub-type parsed from the
                // details. For example, sub-type 2 opens the wet-jet pile screen, and any of 8, 9
                // or 10 opens the tunnel support screen. A sub-type outside 1 to 10 leaves
                // activity null.
                int type = NumberParser.parseInt(dynamic.getDetails().getType());
                if (type == 1) {
                    activity = SidePileFoundationDetailActivity.class;
                } else if (type == 2) {
                    activity = SideWetJetPileDetailActivity.class;
                } else if (type == 3) {
                    activity = SideConcretePouringDetailActivity.class;
                } else if (type == 4) {
                    activity = SideWaterStabilizedBaseDetailActivity.class;
                } else if (type == 5) {
                    activity = SideAsphaltSurfaceCourseDetailActivity.class;
                } else if (type == 6) {
                    activity = SideStretchDrawDetailActivity.class;
                } else if (type == 7) {
                    activity = SideMudjackDetailActivity.class;
                } else if (type == 8 || type == 9 || type == 10) {
                    activity = SideTunnelInitialSupportDetailActivity.class;
                }

                break;
            case 11:
                bundle.putLong("check_id", dynamic.getLinkId());
                activity = CheckDetailActivity.class;
                break;
        }
        // A type code that no case handles leaves activity null, so the tap does nothing.
        if (activity != null) {
            switchActivity(activity, bundle);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage ++;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DYNAMIC_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());

                // TAKE_COUNT sets the page size. disposeResult compares it with the size of the
                // returned page to decide whether more pages may exist.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // mPage shows which gesture started the request: page 1 comes from a refresh or reload,
        // and a higher page comes from load-more. Either way the spinner stops first, even on
        // failure.
        if (mPage == 1) {
            mLvDynamic.stopRefresh();
        } else {
            mLvDynamic.stopLoadMore();
        }

        if (result == null) {
            // The load-content flag decides between a full-screen failure state and a toast that
            // keeps the rows already shown.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            if (mPage > 1) {
                mPage --;
            }
            return;
        }

        switch (api) {
            case DYNAMIC_LIST:
                ResultDynamicList resultDynamicList = fromJson(result, ResultDynamicList.class);

                if (resultDynamicList.isSuccess()) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (mPage == 1) {
                        mDynamicList.clear();
                    }

                    List<Dynamic> dynamicList = resultDynamicList.getDynamicList();
                    if (dynamicList.size() > 0) {
                        mDynamicList.addAll(dynamicList);
                    }

                    mDynamicAdapter.notifyDataSetChanged();
                    // Load-more is enabled only when exactly TAKE_COUNT items arrived. For
                    // example, if TAKE_COUNT is 10 and 7 items come back, load-more turns off,
                    // because no further page is expected.
                    mLvDynamic.setPullLoadEnable(dynamicList.size() == TAKE_COUNT);

                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Clearing the flag means later failures raise a toast instead of replacing
                    // the loaded list with an error screen.
                    mStatusLayout.setLoadContent(false);
                } else if (mPage > 1) {
                    mPage --;
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting this flag first makes a failure after reconnecting show the full-screen error
        // state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // The loading state is shown before onRefresh so the user sees progress while page 1 is
        // fetched again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        onRefresh();
    }
}

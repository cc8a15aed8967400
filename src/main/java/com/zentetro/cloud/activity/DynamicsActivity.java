/*
 * Shows a paged, pull-to-refresh list of work dynamics and opens the matching detail screen when
 * an entry is tapped. init reads optional staff and project ids, builds the list, then requests
 * page 1. onRefresh, onLoadMore, onReload and a regained connection all go back through loadData,
 * which calls initParams to build the request and disposeResult to handle the reply. mPage is
 * shared state: it is set before each request and read again in disposeResult to decide whether to
 * replace or append rows and which pull indicator to stop.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.WorkDynamicsAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.WorkDynamics;
import com.zentetro.cloud.result.ResultDynamicList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作动态Activity
 */
public class DynamicsActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private AbPullListView mLvDynamics;

    /**
     * Flat list the adapter shows; disposeResult fills it from the grouped response and
     * onItemClick indexes into it.
     */
    private List<Dynamic> mWorkDynamicsList;
    private WorkDynamicsAdapter mWorkDynamicsAdapter;

    private PopupWindow mPopupWindow;
    private boolean mNeedShowDialog;
    private long mStaffId;
    private long mProjectId;

    /**
     * Page number of the most recent request, starting at 1; disposeResult relies on it still
     * holding the value that request used.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_dynamics;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.DYNAMIC_LIST, false);
    }

    /**
     * 获取Extra数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, so 0 later means no staff or project
            // filter was passed.
            mStaffId = bundle.getLong("staff_id");
            mProjectId = bundle.getLong("project_id");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.dynamics_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mWorkDynamicsList = new ArrayList<>();

        mLvDynamics = (AbPullListView) findViewById(R.id.dynamics_lv_dynamics);
        mLvDynamics.setPullRefreshEnable(true);
        // Loading more stays off until a full page arrives; disposeResult switches it on.
        mLvDynamics.setPullLoadEnable(false);
        mLvDynamics.setEmptyView(findViewById(R.id.dynamics_ll_empty));
        mWorkDynamicsAdapter = new WorkDynamicsAdapter(this, mWorkDynamicsList);
        mLvDynamics.setAdapter(mWorkDynamicsAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvDynamics.setAbOnListViewListener(this);
        mLvDynamics.setOnItemClickListener(this);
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
        Bundle extra = new Bundle();
        Class cls = null;
        // The adapter position is one ahead of the list index, so position 1 is the first Dynamic.
        Dynamic dynamic = mWorkDynamicsList.get(position - 1);
        // Each type code maps to a detail screen and the extra key that screen expects, all
        // carrying the entry's link id; codes without a case leave cls null and the tap does
        // nothing.
        switch (dynamic.getType()) {
            case 2:
                extra.putLong("project_brief_id", dynamic.getLinkId());
                cls = ProjectBriefDetailActivity.class;
                break;
            case 3:
                extra.putLong("meeting_id", dynamic.getLinkId());
                cls = MeetingDetailActivity.class;
                break;
            case 4:
                extra.putLong("patrol_id", dynamic.getLinkId());
                cls = PatrolDetailActivity.class;
                break;
            case 5:
                extra.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
                cls = ProcessInfoActivity.class;
                break;
            case 8:
                extra.putLong("training_id", dynamic.getLinkId());
                cls = TrainingDetailActivity.class;
                break;
            case 11:
                extra.putLong("check_id", dynamic.getLinkId());
                cls = CheckDetailActivity.class;
                break;
            case 7:
                extra.putLong("side_id", dynamic.getLinkId());
                // Type 7 entries pick a screen from the sub-type in their details, parsed from a
                // string; 8, 9 and 10 share one screen, and an unmatched sub-type opens nothing
                // even though side_id was already put.
                switch (NumberParser.parseInt(dynamic.getDetails().getType())) {
                    case 1:
                        cls = SidePileFoundationDetailActivity.class;
                        break;
                    case 2:
                        cls = SideWetJetPileDetailActivity.class;
                        break;
                    case 3:
                        cls = SideConcretePouringDetailActivity.class;
                        break;
                    case 4:
                        cls = SideWaterStabilizedBaseDetailActivity.class;
                        break;
                    case 5:
                        cls = SideAsphaltSurfaceCourseDetailActivity.class;
                        break;
                    case 6:
                        cls = SideStretchDrawDetailActivity.class;
                        break;
                    case 7:
                        cls = SideMudjackDetailActivity.class;
                        break;
                    case 8:
                    case 9:
                    case 10:
                        cls = SideTunnelInitialSupportDetailActivity.class;
                        break;
                }
                break;
        }
        if (cls != null) {
            switchActivity(cls, extra);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes disposeResult clear the old rows before adding the new ones.
        mPage = 1;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; if the request fails, disposeResult steps it back so the
        // next attempt asks for the same page.
        mPage++;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case DYNAMIC_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // An explicit project id from the extras wins over the globally selected project;
                // if neither exists the request carries no project filter.
                if (mProjectId != 0) {
                    param.addParam("project_id", mProjectId);
                } else if (Config.selectedProject != null) {
                    param.addParam("project_id", Config.selectedProject.getId());
                }
                if (mStaffId != 0) {
                    param.addParam("id", mStaffId);
                }
                // Page size; disposeResult compares the returned count against the same TAKE_COUNT
                // to decide whether more pages exist.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Stops whichever pull indicator started this request, chosen by mPage.
        if (mPage == 1) {
            mLvDynamics.stopRefresh();
        } else {
            mLvDynamics.stopLoadMore();
        }
        if (response == null) {
            // Example: a load-more for page 3 fails, mPage drops back to 2, so the next pull-up
            // asks for page 3 again; page 1 is never decremented.
            if (mPage > 1) {
                mPage--;
            }
            // While the full-screen status is in use the failure replaces the content; once
            // content has been shown, errors appear as a toast and the list stays.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case DYNAMIC_LIST:
                    ResultDynamicList resultDynamicList = fromJson(response, ResultDynamicList.class);
                    if (resultDynamicList.isSuccess()) {
                        if (mPage == 1) {
                            mWorkDynamicsList.clear();
                        }
                        // The body holds groups of dynamics; they are flattened in order into one
                        // list for the adapter.
                        List<WorkDynamics> dynamicList = resultDynamicList.getBody().getList();

                        List<Dynamic> newList = new ArrayList<>();
                        for (WorkDynamics workDynamics : dynamicList) {
                            newList.addAll(workDynamics.getDynamic());
                        }

                        if (newList.size() > 0) {
                            mWorkDynamicsList.addAll(newList);
                        }
                        mWorkDynamicsAdapter.notifyDataSetChanged();
                        // Counts flattened entries, not groups: exactly TAKE_COUNT entries keeps
                        // load-more on, and any fewer turns it off as the last page.
                        mLvDynamics.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // From now on failures show a toast rather than the failed page.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        // An unsuccessful result is handled as a failed request, including the
                        // page step-back.
                        disposeResult(api, null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Switching back to load-content mode lets a failure after the reconnect show the failed
        // page again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Called from the failed page's reload control; restarts from page 1 in full-screen
        // loading mode.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

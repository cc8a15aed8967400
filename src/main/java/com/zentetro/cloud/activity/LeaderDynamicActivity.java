/*
 * Shows one project's activity feed as a paged pull-to-refresh list and opens the matching detail
 * screen when a row is tapped. init reads the project id from the Intent, builds the list and
 * status layout, and requests the first page. Refresh, load-more and reload only adjust mPage and
 * call loadData again. The base class then calls initParams to fill the request and disposeResult
 * to merge the page into mDynamicList. The StatusLayout's load-content flag decides whether a
 * failure shows a full-screen error or a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectDynamicAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultLeaderDynamicList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class LeaderDynamicActivity extends DataLoadActivity implements View.OnClickListener, StatusLayout.OnReloadListener, AbOnListViewListener, AdapterView.OnItemClickListener{
    /**
     * Sent unchanged as the project_id request parameter; read with getExtras() without a null
     * check, so the starting Intent must carry extras.
     */
    private String project_id;
    private AbPullListView mLvDynamic;
    private List<Dynamic> mDynamicList;
    private ProjectDynamicAdapter mDynamicAdapter;

    private StatusLayout mStatusLayout;
    /**
     * One-based page index sent with every request; 1 means the list is replaced, higher values
     * append.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_dynamic;
    }

    @Override
    protected void init() {
        project_id = getIntent().getExtras().getString("project_id");
        initView();
        setListener();
        loadData(API.LEADER_DYNAMIC_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.project_dynamic_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mDynamicList = new ArrayList<>();
        mLvDynamic = (AbPullListView) findViewById(R.id.project_dynamic_lv_dynamic);
        mLvDynamic.setPullRefreshEnable(true);
        // Load-more stays off until a full page arrives; disposeResult switches it on or off after
        // each response.
        mLvDynamic.setPullLoadEnable(false);
        mLvDynamic.setEmptyView(findViewById(R.id.project_dynamic_ll_empty));
        mDynamicAdapter = new ProjectDynamicAdapter(this, mDynamicList);
        mLvDynamic.setAdapter(mDynamicAdapter);
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
        for (int id : resIds) {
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
        Bundle extra = new Bundle();
        Class cls = null;
        // The list view's positions run one ahead of mDynamicList, so position 1 maps to the first
        // Dynamic.
        Dynamic dynamic = mDynamicList.get(position - 1);
        switch (dynamic.getType()) {
            case 2: // 工程概况
                extra.putLong("project_brief_id", dynamic.getLinkId());
                cls = ProjectBriefDetailActivity.class;
                break;
            case 3: // 会议
                extra.putLong("meeting_id", dynamic.getLinkId());
                cls = MeetingDetailActivity.class;
                break;
            case 4: // 巡视
                extra.putLong("patrol_id", dynamic.getLinkId());
                cls = PatrolDetailActivity.class;
                break;
            case 5: // 工程部位
                extra.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
                extra.putLong("project_id", dynamic.getProjectId());
                cls = ProcessInfoActivity.class;
                break;
            case 7: // 旁站
                extra.putLong("side_id", dynamic.getLinkId());
                // The sub-kind comes as a string from the item details and is parsed here; values
                // 8, 9 and 10 share one screen, and any unmatched value leaves cls null.
                int sideType = NumberParser.parseInt(dynamic.getDetails().getType());
                if (sideType == 1) { // 打桩钻孔灌注桩
                    cls = SidePileFoundationDetailActivity.class;
                } else if (sideType == 2) { // 打桩水喷射灌注桩
                    cls = SideWetJetPileDetailActivity.class;
                } else if (sideType == 3) { // 混凝土浇筑
                    cls = SideConcretePouringDetailActivity.class;
                } else if (sideType == 4) { // 水稳基层摊铺
                    cls = SideWaterStabilizedBaseDetailActivity.class;
                } else if (sideType == 5) { // 沥青路面面层摊铺
                    cls = SideAsphaltSurfaceCourseDetailActivity.class;
                } else if (sideType == 6) { // 张拉压浆
                    cls = SideStretchDrawDetailActivity.class;
                } else if (sideType == 7) { // 压力注浆混合泵
                    cls = SideMudjackDetailActivity.class;
                } else if (sideType == 8 || sideType == 9 || sideType == 10) { // 隧道初期支护
                    cls = SideTunnelInitialSupportDetailActivity.class;
                }
                break;
            case 8: // 培训
                extra.putLong("training_id", dynamic.getLinkId());
                cls = TrainingDetailActivity.class;
                break;
            case 11: // 检查
                extra.putLong("check_id", dynamic.getLinkId());
                cls = CheckDetailActivity.class;
                break;
        }
        // Types not listed above leave cls null, so tapping such a row does nothing.
        if (cls != null) {
            switchActivity(cls, extra);
        }
    }

    @Override
    public void onRefresh() {
        // Back to the first page so disposeResult clears the list before adding the response.
        mPage = 1;
        loadData(API.LEADER_DYNAMIC_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; disposeResult steps it back if the request fails, so a
        // retry asks for the same page.
        mPage++;
        loadData(API.LEADER_DYNAMIC_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case LEADER_DYNAMIC_LIST:
                // Page size TAKE_COUNT pairs with the check in disposeResult: a page shorter than
                // this means no more pages.
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                param.addParam("project_id", project_id);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // mPage tells which gesture started the request, so only that indicator is stopped; this
        // runs on failure too.
        if (mPage == 1) { // 停止刷新或加载更多
            mLvDynamic.stopRefresh();
        }
        else {
            mLvDynamic.stopLoadMore();
        }
        if (response == null) {
            // Undoes onLoadMore's increment, e.g. a failed load of page 3 leaves mPage at 2.
            if (mPage > 1) {
                mPage--;
            }
            // While the load-content flag is set (first load, reload, reconnect), the failure
            // replaces the screen; once content has loaded, it only shows a toast over the
            // existing list.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            }
            else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        }
        else {
            switch (api) {
                case LEADER_DYNAMIC_LIST:
                    ResultLeaderDynamicList resultLeaderDynamicList = fromJson(response, ResultLeaderDynamicList.class);
                    if (resultLeaderDynamicList.isSuccess()) {
                        if (mPage == 1) {
                            mDynamicList.clear();
                        }
                        List<Dynamic> newList = resultLeaderDynamicList.getBody().getList();
                        if (newList.size() > 0) {
                            mDynamicList.addAll(newList);
                        }
                        mDynamicAdapter.notifyDataSetChanged();
                        // Example: a page holding exactly TAKE_COUNT items enables load-more; any
                        // shorter page, including an empty one, disables it.
                        mLvDynamic.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clears the flag so later failures toast instead of hiding the loaded
                        // list.
                        mStatusLayout.setLoadContent(false);
                    }
                    else {
                        // A response the server marks unsuccessful is handled like a network
                        // failure, including the page rollback.
                        disposeResult(api, null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting the flag first makes a failure of the refresh below show the full-screen error
        // state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Triggered by the status layout's reload action; it restarts from page 1 in full-screen
        // loading mode.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

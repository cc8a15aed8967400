/*
 * Shows the briefs of the selected project as a paged pull-to-refresh list, filtered by an
 * optional brief type chosen in a popup and an optional single date. init requests the type list
 * and page one together; initParams builds the ACTIVITY_LIST query from mPage, mSelectType and
 * mTime, and disposeResult replaces or appends rows depending on mPage. Page one is fetched again
 * on pull-to-refresh, status-layout reload, a new date or type, restored connectivity and any
 * posted ProjectBriefRefreshEvent. Tapping a row opens its detail screen with the brief's id and
 * status.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectBriefAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectBrief;
import com.zentetro.cloud.model.ProjectBriefRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultActivityList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectBriefActivity extends DataLoadActivity implements View.OnClickListener,
        AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener,
        PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {
    private PopupWindow mPopupWindow;
    private SelectTypeView mSelectTypeView;
    private TextView mTvType;
    private TextView mTvTime;
    private TextView mBtnAdd;
    private StatusLayout mStatusLayout;
    private AbPullListView mLvBrief;
    private ProjectBriefAdapter mBriefAdapter;
    private View mLlSort;

    private List<ProjectBrief> mBriefList;
    private List<SelectType> mTypeList;
    private SelectType mSelectType;
    /**
     * The 1-based page to request; onRefresh resets it, onLoadMore advances it before the request,
     * and failures move it back.
     */
    private int mPage = 1;
    /**
     * The chosen date as formatted by TimeUtil, or null for no date filter.
     */
    private String mTime;
    /**
     * Set when the type picker is tapped before the types have arrived, so the popup opens once
     * ACTIVITY_TYPE succeeds.
     */
    private boolean mNeedShowDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_brief;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.ACTIVITY_TYPE, false);
        loadData(API.ACTIVITY_LIST, false);
    }

    private void initView() {
        mBtnAdd = (TextView) findViewById(R.id.project_brief_btn_add);
        // Users of type 7 or 9 get no add button; INVISIBLE keeps its space in the layout.
        mBtnAdd.setVisibility(
                F.mUser.getType() == 7 ||
                        F.mUser.getType() == 9 ?
                        View.INVISIBLE : View.VISIBLE);
        mLlSort = findViewById(R.id.project_brief_ll_sort);
        mPopupWindow = new SelectTypePopup(this);
        mSelectTypeView = new SelectTypeView(this);
        mPopupWindow.setContentView(mSelectTypeView);
        mTvType = (TextView) findViewById(R.id.project_brief_tv_type);
        mTvTime = (TextView) findViewById(R.id.project_brief_tv_time);
        mStatusLayout = (StatusLayout) findViewById(R.id.project_brief_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mBriefList = new ArrayList<>();
        mLvBrief = (AbPullListView) findViewById(R.id.project_brief_lv_brief);
        mLvBrief.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mLvBrief.setPullLoadEnable(false);
        mLvBrief.setEmptyView(findViewById(R.id.project_brief_ll_empty));
        mBriefAdapter = new ProjectBriefAdapter(this, mBriefList);
        mLvBrief.setAdapter(mBriefAdapter);
    }

    private void setListener() {
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.project_brief_btn_add,
                R.id.project_brief_rl_type,
                R.id.project_brief_rl_time};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvBrief.setAbOnListViewListener(this);
        mLvBrief.setOnItemClickListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);
        mPopupWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.project_brief_btn_add:
                switchActivity(AddProjectBriefActivity.class, null);
                break;
            case R.id.project_brief_rl_type:
                // mTypeList is set only by a successful type response, so null means that fetch
                // failed or is still pending, and it is requested again.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.ACTIVITY_TYPE, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.project_brief_rl_time:
                new DateSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        // initParams sends this one date as both start_time and end_time; onReload
                        // then shows the full-screen loader and fetches page one.
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                        mTvTime.setText(mTime);
                        onReload();
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are mapped with position minus one, so position 0 is not a brief; e.g. tapping
        // position 3 opens mBriefList.get(2).
        ProjectBrief projectBrief = mBriefList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putLong("project_brief_id", projectBrief.getId());
        bundle.putInt("project_brief_status", projectBrief.getStatus());
        switchActivity(ProjectBriefDetailActivity.class, bundle);
    }

    private void showSelectTypePopup() {
        mSelectTypeView.setTypes(mTypeList);
        mSelectTypeView.setSelectedType(mSelectType);
        mPopupWindow.showAsDropDown(mLlSort, 0, 0);
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
    }

    @Override
    public void onSelectType(SelectType type) {
        mSelectType = type;
        mPopupWindow.dismiss();
        // Id 0 is the entry labelled 全部 that disposeResult prepends; picking it restores the
        // default label, and initParams then sends no type.
        mTvType.setText(type.getId() == 0 ? "简报类型" : type.getName());
        mPage = 1;
        loadData(API.ACTIVITY_LIST, true);
    }

    @Override
    public void onDismiss() {
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.ACTIVITY_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, and disposeResult moves it back if the request
        // fails; e.g. a failed page 3 returns mPage to 2, so the next load-more asks for page 3
        // again.
        mPage++;
        loadData(API.ACTIVITY_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ACTIVITY_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Config.selectedProject must already be set when this screen loads its list.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                if (mSelectType != null && mSelectType.getId() != 0) {
                    param.addParam("type", mSelectType.getId());
                }
                if (mTime != null) {
                    param.addParam("start_time", mTime);
                    param.addParam("end_time", mTime);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Which pull indicator is stopped depends on mPage before any rollback below; this also
        // runs for ACTIVITY_TYPE responses.
        if (mPage == 1) {
            mLvBrief.stopRefresh();
        } else {
            mLvBrief.stopLoadMore();
        }
        if (result == null) {
            // A null result means the request failed; only pages above one are rolled back, so a
            // failed first page stays at 1.
            if (api == API.ACTIVITY_LIST && mPage > 1) {
                mPage--;
            }
            // While the status layout owns the screen (first load, reload or reconnect), the
            // failure is shown there; after content has loaded, a toast is shown and the existing
            // rows stay.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case ACTIVITY_LIST:
                    ResultActivityList resultActivityList = fromJson(result, ResultActivityList.class);
                    if (resultActivityList.isSuccess()) {
                        if (mPage == 1) {
                            // Page one replaces the rows; later pages are appended.
                            mBriefList.clear();
                        }
                        List<ProjectBrief> newList = resultActivityList.getBody().getList();
                        if (newList.size() > 0) {
                            mBriefList.addAll(newList);
                        }
                        mBriefAdapter.notifyDataSetChanged();
                        // A full page means there may be more to load
                        mLvBrief.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the load-content flag sends later failures to a toast rather
                        // than the full-screen state.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        if (mPage > 1) {
                            mPage--;
                        }
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                case ACTIVITY_TYPE:
                    ResultSelectType resultMeetingType = fromJson(result, ResultSelectType.class);
                    if (resultMeetingType.isSuccess()) {
                        mTypeList = resultMeetingType.getBody();
                        // An entry with id 0 goes first so the picker can clear the type filter.
                        mTypeList.add(0, new SelectType(0, "全部"));
                        if (mTypeList.size() > 0) {
                            mSelectTypeView.setTypes(mTypeList);
                        }
                        // Opens the popup the user asked for before the types had loaded, then
                        // clears the flag so later type responses do not open it.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach only a live
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted ProjectBriefRefreshEvent; it reloads
     * page one and keeps the current filters.
     */
    public void onEventMainThread(ProjectBriefRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnect) {
        // A lost connection is shown in the layout; a restored one shows the loader and refreshes
        // page one.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnect ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnect) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Runs from the status layout's reload action and after a date is picked; setting
        // load-content first makes a failure appear in the layout rather than as a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

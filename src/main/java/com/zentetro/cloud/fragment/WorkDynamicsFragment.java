/*
 * Shows a paged, pull-to-refresh feed of project work items that can be filtered by project member
 * and by a single date, and opens a detail screen for a tapped item. Requests go through the
 * parent's loadData. initParams adds the user, token and project, plus page, type and date for the
 * feed. disposeResult parses replies for both the feed and the member list. mPage, mSelectType and
 * mTimeSort are shared state read while building each feed request, so they must be set before
 * onReload or onRefresh triggers one. The member list is fetched at start, and again if it is
 * still missing when the member filter is tapped.
 */
package com.zentetro.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.CheckDetailActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.activity.ProcessInfoActivity;
import com.zentetro.cloud.activity.ProjectBriefDetailActivity;
import com.zentetro.cloud.activity.SideAsphaltSurfaceCourseDetailActivity;
import com.zentetro.cloud.activity.SideConcretePouringDetailActivity;
import com.zentetro.cloud.activity.SideMudjackDetailActivity;
import com.zentetro.cloud.activity.SidePileFoundationDetailActivity;
import com.zentetro.cloud.activity.SideStretchDrawDetailActivity;
import com.zentetro.cloud.activity.SideTunnelInitialSupportDetailActivity;
import com.zentetro.cloud.activity.SideWaterStabilizedBaseDetailActivity;
import com.zentetro.cloud.activity.SideWetJetPileDetailActivity;
import com.zentetro.cloud.activity.TrainingDetailActivity;
import com.zentetro.cloud.adapter.WorkDynamicsAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.WorkDynamics;
import com.zentetro.cloud.result.ResultDynamicList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NumberParser;
import com.zentetro.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkDynamicsFragment extends DataLoadFragment implements View.OnClickListener,
        AbOnListViewListener, StatusLayout.OnReloadListener, OnSelectTypeListener,
        PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private View mLlSort;
    private TextView mTvStaff;
    private TextView mTvTimeSort;
    private SelectTypeView mSelectTypeView;
    private PopupWindow mPopupWindow;
    private StatusLayout mStatusLayout;
    private AbPullListView mLvDynamics;
    private WorkDynamicsAdapter mWorkDynamicsAdapter;

    /**
     * Member choices with an id-0 entry prepended. Null until the member request succeeds, which
     * the staff button checks before opening the popup.
     */
    private List<SelectType> mTypeList;
    /**
     * Current member filter. Null or id 0 means no type parameter is sent with the feed request.
     */
    private SelectType mSelectType;
    /**
     * Picked date in year-month-day form, sent as the date filter. Null until a date is chosen,
     * and nothing here clears it afterwards.
     */
    private String mTimeSort;
    /**
     * Backing list shared with the adapter, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<Dynamic> mWorkDynamicsList;
    /**
     * Set when the staff button is tapped before members have loaded, so the popup opens as soon
     * as the member reply arrives.
     */
    private boolean mNeedShowDialog;

    /**
     * One-based feed page. It is reset to 1 on refresh, raised on load more, and rolled back when
     * a later page fails.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_work_dynamics;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // Both requests go out together. The feed doesn't wait for members, because an absent
        // filter simply sends no type.
        loadData(API.PROJECT_MEMBER, false);
        loadData(API.DYNAMIC_LIST, false);
    }

    private void initView() {
        mLlSort = findViewById(R.id.work_dynamics_ll_sort);
        mTvStaff = (TextView) findViewById(R.id.work_dynamics_tv_staff);
        mTvTimeSort = (TextView) findViewById(R.id.work_dynamics_tv_time_sort);

        mPopupWindow = new SelectTypePopup(mContext);
        mSelectTypeView = new SelectTypeView(mContext);
        mPopupWindow.setContentView(mSelectTypeView);

        mStatusLayout = (StatusLayout) findViewById(R.id.work_dynamics_status_layout);
        // Stays in the loading state until the first feed reply switches it to success or failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mWorkDynamicsList = new ArrayList<>();
        mLvDynamics = (AbPullListView) findViewById(R.id.work_dynamics_lv_dynamics);
        mLvDynamics.setPullRefreshEnable(true);
        // Paging stays off until a reply fills a whole page.
        mLvDynamics.setPullLoadEnable(false);
        mLvDynamics.setEmptyView(findViewById(R.id.work_dynamics_ll_empty));
        mWorkDynamicsAdapter = new WorkDynamicsAdapter(mContext, mWorkDynamicsList);
        mLvDynamics.setAdapter(mWorkDynamicsAdapter);
    }

    private void setListener() {
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.work_dynamics_rl_staff,
                R.id.work_dynamics_rl_time_sort
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mLvDynamics.setAbOnListViewListener(this);
        mLvDynamics.setOnItemClickListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);
        mPopupWindow.setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                getActivity().finish();
                break;
            case R.id.work_dynamics_rl_staff:
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_MEMBER, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.work_dynamics_rl_time_sort:
                // The dialog starts at today. The choice replaces any earlier date and restarts
                // the feed from page 1 through onReload.
                new DateSelectDialog(mContext, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTimeSort = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                        mTvTimeSort.setText(mTimeSort);
                        onReload();
                    }
                }).show();
                break;
        }
    }

    private void showSelectTypePopup() {
        // The list and current selection are pushed on every open, so a member list fetched later
        // is shown without rebuilding the view.
        mSelectTypeView.setTypes(mTypeList);
        mSelectTypeView.setSelectedType(mSelectType);
        mPopupWindow.showAsDropDown(mLlSort, 0, 0);
        // Swaps the arrow icon to its opened form; onDismiss restores it however the popup closes.
        mTvStaff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
    }

    @Override
    public void onSelectType(SelectType type) {
        mPopupWindow.dismiss();

        // Re-selecting the same id only closes the popup. A new id updates the label, where the
        // id-0 entry shows a fixed label instead of its name, and reloads from page 1.
        if (mSelectType == null || mSelectType.getId() != type.getId()) {
            mSelectType = type;
            mTvStaff.setText(type.getId() == 0 ? "项目人员" : type.getName());
            onReload();
        }
    }

    @Override
    public void onDismiss() {
        mTvStaff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        Class cls = null;
        // position 0 is the list view's header
        Dynamic dynamic = mWorkDynamicsList.get(position - 1);
        // Type codes map to detail screens, each passing the linked id under its own key. Type 5
        // instead wraps the id in a Process parcelable. Unlisted codes leave cls null, so the tap
        // does nothing.
        switch (dynamic.getType()) {
            case 3:
                extra.putLong("meeting_id", dynamic.getLinkId());
                cls = MeetingDetailActivity.class;
                break;
            case 8:
                extra.putLong("training_id", dynamic.getLinkId());
                cls = TrainingDetailActivity.class;
                break;
            case 4:
                extra.putLong("patrol_id", dynamic.getLinkId());
                cls = PatrolDetailActivity.class;
                break;
            case 5:
                extra.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
                cls = ProcessInfoActivity.class;
                break;
            case 2:
                extra.putLong("project_brief_id", dynamic.getLinkId());
                cls = ProjectBriefDetailActivity.class;
                break;
            case 11:
                extra.putLong("check_id", dynamic.getLinkId());
                cls = CheckDetailActivity.class;
                break;
            case 7:
                extra.putLong("side_id", dynamic.getLinkId());
                // Type 7 picks the screen from the details' type string. For example, "3" opens
                // concrete pouring, 8, 9 and 10 share the tunnel support screen, and any other
                // value opens nothing.
                int sideType = NumberParser.parseInt(dynamic.getDetails().getType());
                if (sideType == 1) {
                    cls = SidePileFoundationDetailActivity.class;
                } else if (sideType == 2) {
                    cls = SideWetJetPileDetailActivity.class;
                } else if (sideType == 3) {
                    cls = SideConcretePouringDetailActivity.class;
                } else if (sideType == 4) {
                    cls = SideWaterStabilizedBaseDetailActivity.class;
                } else if (sideType == 5) {
                    cls = SideAsphaltSurfaceCourseDetailActivity.class;
                } else if (sideType == 6) {
                    cls = SideStretchDrawDetailActivity.class;
                } else if (sideType == 7) {
                    cls = SideMudjackDetailActivity.class;
                } else if (sideType == 8
                        || sideType == 9
                        || sideType == 10) {
                    cls = SideTunnelInitialSupportDetailActivity.class;
                }
                break;
        }

        if (cls != null) {
            switchActivity(cls, extra);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request so that initParams sends the new value. For
        // example, page 1 becomes 2, and a failed reply brings it back to 1.
        mPage++;
        loadData(API.DYNAMIC_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user's credentials and the selected project; only the feed
        // adds paging and filters.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case DYNAMIC_LIST:
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                // Id 0 is the prepended entry, so choosing it drops the type filter instead of
                // sending 0.
                if (mSelectType != null && mSelectType.getId() != 0) {
                    param.addParam("type", mSelectType.getId());
                }
                if (mTimeSort != null) {
                    param.addParam("date", mTimeSort);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Ends whichever pull gesture is running, judged by page: page 1 means a refresh and later
        // pages mean a load more. This also runs for member replies.
        if (mPage == 1) {
            mLvDynamics.stopRefresh();
        } else {
            mLvDynamics.stopLoadMore();
        }

        // A null result is handled as failure, and an unsuccessful feed reply is routed back here
        // as null too.
        if (result == null) {
            // Only the feed pages, so only a failed feed page above the first rolls the counter
            // back, keeping a retry of load more on the same page.
            if (api == API.DYNAMIC_LIST && mPage > 1) {
                mPage--;
            }
            // While a full-screen load is in progress the failure is shown in the status layout.
            // Once content has been shown, a toast is used so the existing list stays visible.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case DYNAMIC_LIST:
                    ResultDynamicList resultDynamicList = fromJson(result, ResultDynamicList.class);
                    if (resultDynamicList.isSuccess()) {
                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mWorkDynamicsList.clear();
                        }

                        // The reply groups items, and they are flattened into one list. For
                        // example, two groups of 3 and 4 items give 7 rows.
                        List<WorkDynamics> dynamicList = resultDynamicList.getBody().getList();
                        List<Dynamic> newList = new ArrayList<>();
                        for (WorkDynamics workDynamics : dynamicList) {
                            newList.addAll(workDynamics.getDynamic());
                        }
                        if (newList.size() > 0) {
                            mWorkDynamicsList.addAll(newList);
                        }
                        mWorkDynamicsAdapter.notifyDataSetChanged();
                        // The request asks for 15 per page ("num" in initParams), so a full page
                        // of flattened Dynamic items is taken to mean more may follow.
                        mLvDynamics.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag means later failures show a toast instead of covering
                        // the list.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        disposeResult(api, null);
                    }
                    break;
                case PROJECT_MEMBER:
                    ResultSelectType resultMeetingType = fromJson(result, ResultSelectType.class);
                    if (resultMeetingType.isSuccess()) {
                        mTypeList = resultMeetingType.getBody();
                        // Prepends the id-0 entry that stands for no member filter; it is what
                        // onSelectType and initParams treat as "no type".
                        mTypeList.add(0, new SelectType(0L, "全部"));
                        if (mTypeList.size() > 0) {
                            mSelectTypeView.setTypes(mTypeList);
                        }

                        // The flag is cleared after opening so a later background member reply
                        // doesn't pop the list open unasked.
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
        // Marks a full-screen load so a failure replaces the content. Reconnecting reloads from
        // page 1, while disconnection only shows the offline status.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) onRefresh();
    }

    @Override
    public void onReload() {
        // Shared by reload, member and date changes: shows full-screen loading, then refreshes
        // from page 1 with the current filters.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

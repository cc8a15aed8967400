/*
 * Lists staff members with pull-to-refresh and paged load-more, filtered by project, position and
 * status chosen from one shared drop-down popup. init sends four requests: three fill the filter
 * option lists, and USER_LIST fetches page 1 of staff. mSortType records the filter column tapped
 * last, and it decides which view the popup shows, which arrow icon flips and how a selection is
 * applied. A filter change, a reconnect, a reload or a StaffDetailRefreshEvent resets mPage to 1
 * and refetches. disposeResult replaces or appends rows according to mPage and steps mPage back
 * when a later page fails.
 */
package com.zentetro.cloud.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ApplyStaffActivity;
import com.zentetro.cloud.activity.ApplyStaffListActivity;
import com.zentetro.cloud.activity.RemoveStaffActivity;
import com.zentetro.cloud.activity.StaffDetailActivity;
import com.zentetro.cloud.activity.StaffSearchActivity;
import com.zentetro.cloud.adapter.StaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.dialog.StaffOptionMenuDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Project;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.Staff;
import com.zentetro.cloud.model.StaffDetailRefreshEvent;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultUserList;
import com.zentetro.cloud.result.ResultUserProjectAll;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectProjectView;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StaffListFragment extends DataLoadFragment implements View.OnClickListener,
        AbOnListViewListener, AdapterView.OnItemClickListener, StaffOptionMenuDialog.OnStaffActionListener,
        OnSelectTypeListener, PopupWindow.OnDismissListener, SelectProjectView.OnSelectProjectListener, StatusLayout.OnReloadListener {

    private StatusLayout mStatusLayout;
    private View mLlSort;
    private TextView mTvProject, mTvPosition, mTvStatus;
    private PopupWindow mPopupWindow;
    private SelectProjectView mSelectProjectView;
    private SelectTypeView mSelectPositionView, mSelectStatusView;

    private List<Staff> mStaffList;
    private StaffAdapter mStaffAdapter;
    private AbPullListView mLvStaff;

    private List<Project> mProjectList;
    private List<SelectType> mPositionList, mStatusList;
    /**
     * Current filters. Null means never chosen, and an entry with id 0 means the prepended all
     * entry. For position and status both cases send no filter; for project both fall back to
     * Config.selectedProject.
     */
    private SelectType mSelectPosition, mSelectStatus;
    private Project mSelectProject;
    private SortType mSortType;

    /**
     * Page number sent with USER_LIST, starting at 1. disposeResult also reads it to decide
     * whether to stop the refresh or the load-more indicator.
     */
    private int mPage = 1;
    /**
     * Set when a filter is tapped before its option list has arrived. The response handler of that
     * list then opens the popup for the current mSortType.
     */
    private boolean mNeedShowDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_staff_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.USER_PROJECT_ALL, false);
        loadData(API.USER_ROLE, false);
        loadData(API.USER_STATUS, false);
        loadData(API.USER_LIST, false);
    }

    private void initView() {
        mLlSort = findViewById(R.id.staff_list_ll_sort);
        mTvProject = (TextView) findViewById(R.id.staff_list_tv_project);
        mTvPosition = (TextView) findViewById(R.id.staff_list_tv_position);
        mTvStatus = (TextView) findViewById(R.id.staff_list_tv_status);

        mStatusLayout = (StatusLayout) findViewById(R.id.staff_list_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);


        // One PopupWindow is reused for all three filters; showSelectTypePopup swaps its content
        // view according to mSortType.
        mPopupWindow = new SelectTypePopup(mContext);
        mSelectProjectView = new SelectProjectView(mContext);
        mSelectPositionView = new SelectTypeView(mContext);
        mSelectStatusView = new SelectTypeView(mContext);

        mStaffList = new ArrayList<>();
        mLvStaff = (AbPullListView) findViewById(R.id.staff_list_lv_staff);
        mLvStaff.setPullRefreshEnable(true);//下拉刷新
        // Load-more starts disabled and is turned on only after a page comes back full.
        mLvStaff.setPullLoadEnable(false);//上拉加载
        mLvStaff.setEmptyView(findViewById(R.id.staff_list_ll_empty));
        mStaffAdapter = new StaffAdapter(mContext, mStaffList);
        mLvStaff.setAdapter(mStaffAdapter);
    }

    private void setListener() {
        int resIds[] = {
                R.id.ab_btn_back, R.id.staff_list_btn_search, R.id.staff_list_btn_menu,
                R.id.staff_list_rl_project, R.id.staff_list_rl_position, R.id.staff_list_rl_status
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mSelectProjectView.setOnSelectProjectListener(this);
        mSelectPositionView.setOnSelectTypeListener(this);
        mSelectStatusView.setOnSelectTypeListener(this);

        mStatusLayout.setOnReloadListener(this);

        mPopupWindow.setOnDismissListener(this);
        mLvStaff.setAbOnListViewListener(this);
        mLvStaff.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                getActivity().finish();
                break;
            case R.id.staff_list_btn_search:
                switchActivity(StaffSearchActivity.class, null);
                break;
            case R.id.staff_list_rl_project:
                mSortType = SortType.PROJECT;
                // If the project options have not arrived yet, the tap is remembered and the list
                // is requested again, and the popup then opens from disposeResult. The position
                // and status cases below follow the same pattern.
                if (mProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_PROJECT_ALL, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.staff_list_rl_position:
                mSortType = SortType.POSITION;
                if (mPositionList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_ROLE, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.staff_list_rl_status:
                mSortType = SortType.STATUS;
                if (mStatusList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_STATUS, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.staff_list_btn_menu:
                showOptionMenuDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from position before indexing mStaffList, so list row 1 maps to the first
        // staff entry.
        Staff staff = mStaffList.get(position - 1);
        Bundle extra = new Bundle();
        extra.putLong("staff_id", staff.getId());
        // Falls back to Config.selectedProject when no project or the id-0 entry is chosen, the
        // same id that initParams sends with USER_LIST.
        extra.putLong("project_id", mSelectProject == null || mSelectProject.getId() == 0 ? Config.selectedProject.getId() : mSelectProject.getId());
        switchActivity(StaffDetailActivity.class, extra);
    }

    private void showSelectTypePopup() {
        // Each case preselects the current choice in its view, shows the shared popup under the
        // sort bar and swaps that column's arrow icon; onDismiss swaps it back.
        switch (mSortType) {
            case PROJECT:
                mSelectProjectView.setSelectedProject(mSelectProject);
                mPopupWindow.setContentView(mSelectProjectView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case POSITION:
                mSelectPositionView.setSelectedType(mSelectPosition);
                mPopupWindow.setContentView(mSelectPositionView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvPosition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case STATUS:
                mSelectStatusView.setSelectedType(mSelectStatus);
                mPopupWindow.setContentView(mSelectStatusView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
        }
    }

    @Override
    public void onSelectProject(Project project) {//选择项目
        mPopupWindow.dismiss();
        // Picking the project that is already selected only closes the popup. A different project
        // updates the label, using the default label for id 0, and reloads from page 1.
        if (mSelectProject == null || mSelectProject.getId() != project.getId()) {
            mSelectProject = project;
            mTvProject.setText(project.getId() == 0 ? "项目" : project.getProjectName());
            onReload();
        }
    }

    @Override
    public void onSelectType(SelectType type) {//选择岗位或状态
        mPopupWindow.dismiss();
        // Picking the current position or status again returns before reloading. For a new choice,
        // the label falls back to the column's default text when its id is 0.
        switch (mSortType) {
            case POSITION:
                if (mSelectPosition != null && mSelectPosition.getId() == type.getId()) {
                    return;
                }
                mSelectPosition = type;
                mTvPosition.setText(type.getId() == 0 ? "岗位" : type.getName());
                break;
            case STATUS:
                if (mSelectStatus != null && mSelectStatus.getId() == type.getId()) {
                    return;
                }
                mSelectStatus = type;
                mTvStatus.setText(type.getId() == 0 ? "状态" : type.getName());
                break;
            default:
                break;
        }
        onReload();
    }

    @Override
    public void onDismiss() {//popup dismiss
        // Chooses which arrow to restore from mSortType, not from the popup's content, so it
        // depends on mSortType not changing while the popup is open.
        switch (mSortType) {
            case PROJECT:
                mTvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case POSITION:
                mTvPosition.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case STATUS:
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
        }
    }

    private void showOptionMenuDialog() {
        StaffOptionMenuDialog dialog = new StaffOptionMenuDialog(mContext);
        dialog.setOnStaffActionListener(this);
        // Stretches the dialog window to F.mDisplayWidth and pins it to the bottom before showing
        // it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void applyStaff() {
        switchActivity(ApplyStaffActivity.class, null);
    }

    @Override
    public void removeStaff() {
        switchActivity(RemoveStaffActivity.class, null);
    }

    @Override
    public void viewStaff() {
        switchActivity(ApplyStaffListActivity.class, null);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list rather than append to it.
        mPage = 1;
        loadData(API.USER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request, and disposeResult undoes the step if that page fails. For
        // example, mPage goes from 2 to 3, the request fails, and it returns to 2, so the next
        // load-more asks for page 3 again.
        mPage++;
        loadData(API.USER_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id and auth token; only USER_LIST adds filters and
        // paging.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case USER_LIST:
                param.addParam("project_id", mSelectProject == null || mSelectProject.getId() == 0 ? Config.selectedProject.getId() : mSelectProject.getId());
                // Status and role are sent only for a real choice; null or the id-0 entry leaves
                // them out.
                if (mSelectStatus != null && mSelectStatus.getId() != 0) {
                    param.addParam("status", mSelectStatus.getId());
                }
                if (mSelectPosition != null && mSelectPosition.getId() != 0) {
                    param.addParam("role", mSelectPosition.getId());
                }
                // num asks for TAKE_COUNT rows per page.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Runs for every API, including the three option lists, and picks which indicator to stop
        // from mPage alone.
        if (mPage == 1) {
            mLvStaff.stopRefresh();
        } else {
            mLvStaff.stopLoadMore();
        }
        if (response == null) {
            // Only a failed USER_LIST page beyond the first steps mPage back; a failed option-list
            // request leaves mPage alone.
            if (api == API.USER_LIST && mPage > 1) {
                mPage--;
            }
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case USER_LIST:
                    ResultUserList resultUserList = fromJson(response, ResultUserList.class);
                    if (resultUserList.isSuccess()) {
                        // Page 1 replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mStaffList.clear();
                        }
                        List<Staff> staffList = resultUserList.getBody().getList();
                        if (staffList.size() > 0) {
                            mStaffList.addAll(staffList);
                        }
                        mStaffAdapter.notifyDataSetChanged();
                        // A full page of TAKE_COUNT rows means more may follow, so load-more is
                        // turned on. A shorter page, including an empty one, turns it off.
                        mLvStaff.setPullLoadEnable(staffList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mPage > 1) {
                        mPage--;
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case USER_PROJECT_ALL:
                    ResultUserProjectAll resultUserProjectAll = fromJson(response, ResultUserProjectAll.class);
                    if (resultUserProjectAll.isSuccess()) {
                        mProjectList = resultUserProjectAll.getBody();
                        // Prepends an id-0 entry that the selection handlers and initParams treat
                        // as no specific project. It is added to the list taken from the result.
                        mProjectList.add(0, new Project(0, "全部"));
                        mSelectProjectView.setTypes(mProjectList);
                        // Opens the popup only when a tap is pending and the last tapped column is
                        // project. A response for another filter leaves mNeedShowDialog set.
                        if (mNeedShowDialog && mSortType == SortType.PROJECT) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case USER_ROLE:
                    ResultSelectType resultRole = fromJson(response, ResultSelectType.class);
                    if (resultRole.isSuccess()) {
                        mPositionList = resultRole.getBody();
                        // Same pattern as projects: an id-0 entry goes first, then the pending
                        // popup opens if the last tap was on the position column.
                        mPositionList.add(0, new SelectType(0, "全部"));
                        mSelectPositionView.setTypes(mPositionList);
                        if (mNeedShowDialog && mSortType == SortType.POSITION) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case USER_STATUS:
                    ResultSelectType resultStatus = fromJson(response, ResultSelectType.class);
                    if (resultStatus.isSuccess()) {
                        mStatusList = resultStatus.getBody();
                        // Same pattern for the status column.
                        mStatusList.add(0, new SelectType(0, "全部"));
                        mSelectStatusView.setTypes(mStatusList);
                        if (mNeedShowDialog && mSortType == SortType.STATUS) {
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
        // Registered for the span between onCreate and onDestroy, so a StaffDetailRefreshEvent
        // reaches the handler below on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StaffDetailRefreshEvent event) {
        // Reloads the staff list with the current filters from page 1 after a staff detail change.
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting load-content first makes a failure of the request that follows show the failed
        // page rather than a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Called by the reload button and by every filter change. It puts the page into the
        // loading state and refetches from page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

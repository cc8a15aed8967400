/*
 * Lists staff in pages and lets the user filter them by project, position and status through one
 * shared drop-down popup. init sends four requests: the project, role and status options, and the
 * first page of USER_LIST. Choosing a different filter value resets to page 1 and reloads, and
 * initParams adds to the list request each filter whose id is not 0. disposeResult replaces the
 * list for page 1 or appends to it for later pages, and it enables load-more only when a full page
 * arrived. mSortType records which filter the popup belongs to and is read by the popup, selection
 * and dismiss handlers.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.StaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Project;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.Staff;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：员工列表
 */
public class StaffListActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener, PopupWindow.OnDismissListener, SelectProjectView.OnSelectProjectListener, StatusLayout.OnReloadListener {


    private StatusLayout mStatusLayout;
    /**
     * Anchor view below which the popup drops down.
     */
    private View mLlSort;
    private TextView mTvProject;
    private TextView mTvPosition;
    private TextView mTvStatus;

    /**
     * The same instance is handed to StaffAdapter and is only changed in place, never reassigned,
     * so notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Staff> mStaffList;
    private StaffAdapter mStaffAdapter;
    private AbPullListView mLvStaff;

    /**
     * The filter whose header was last tapped. It is null until a header is clicked.
     */
    private SortType mSortType;

    private SelectTypeView mSelectPositionView;
    private SelectTypeView mSelectStatusView;
    private SelectProjectView mSelectProjectView;

    /**
     * Each list stays null until its request succeeds, and a null list makes a header tap request
     * it again. On success, an entry with id 0 named 全部 is put at index 0 to mean no filter.
     */
    private List<SelectType> mPositionList;
    private List<SelectType> mStatusList;
    private List<Project> mProjectList;

    /**
     * Current filter choices. Null and id 0 both mean the filter is not sent.
     */
    private SelectType mSelectPosition;
    private SelectType mSelectStatus;
    private Project mSelectProject;

    /**
     * One popup serves all three filters; showSelectTypePopup swaps its content view.
     */
    private PopupWindow mPopupWindow;

    /**
     * Pages start at 1. onLoadMore advances the page before the request, and a failed list request
     * steps it back.
     */
    private int mPage = 1; //当前页面索引
    /**
     * Set when a header is tapped before its options have arrived, and cleared once the popup is
     * shown from the result.
     */
    private boolean mNeedShowDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_staff_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // The four requests go out one after another. The list request does not wait for the
        // options, and since no filter is chosen yet, it carries no filter parameters.
        loadData(API.USER_PROJECT_ALL, false);
        loadData(API.USER_ROLE, false);
        loadData(API.USER_STATUS, false);
        loadData(API.USER_LIST, false);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mLlSort = findViewById(R.id.staff_list_ll_sort);
        // 项目
        mTvProject = (TextView) findViewById(R.id.staff_list_tv_project);
        // 岗位
        mTvPosition = (TextView) findViewById(R.id.staff_list_tv_position);
        // 状态
        mTvStatus = (TextView) findViewById(R.id.staff_list_tv_status);
        // 状态布局
        mStatusLayout = (StatusLayout) findViewById(R.id.staff_list_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        // 选择窗口
        mPopupWindow = new SelectTypePopup(this);
        // 项目列表
        mSelectProjectView = new SelectProjectView(this);
        // 岗位列表
        mSelectPositionView = new SelectTypeView(this);
        // 状态列表
        mSelectStatusView = new SelectTypeView(this);

        mStaffList = new ArrayList<>();
        mLvStaff = (AbPullListView) findViewById(R.id.staff_list_lv_staff);
        // Pull-to-refresh stays off. Pull-load is turned on later only after a full page arrives.
        mLvStaff.setPullRefreshEnable(false);
        mLvStaff.setPullLoadEnable(false);
        // The list view shows this view while the adapter has no rows.
        mLvStaff.setEmptyView(findViewById(R.id.staff_list_ll_empty));

        mStaffAdapter = new StaffAdapter(this, mStaffList);
        mLvStaff.setAdapter(mStaffAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        int[] clickViewIds = {
                R.id.ab_btn_back,
                R.id.staff_list_btn_search,
                R.id.staff_list_rl_project,
                R.id.staff_list_rl_position,
                R.id.staff_list_rl_status,
        };
        for (int id : clickViewIds) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectProjectView.setOnSelectProjectListener(this);
        mSelectPositionView.setOnSelectTypeListener(this);
        mSelectStatusView.setOnSelectTypeListener(this);
        mStatusLayout.setOnReloadListener(this);
        // On dismiss, the arrow icon is restored on whichever header mSortType names.
        mPopupWindow.setOnDismissListener(this);
        mLvStaff.setAbOnListViewListener(this);
        mLvStaff.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                finish();
                break;
            case R.id.staff_list_btn_search: // 搜索
                switchActivity(StaffSearchActivity.class, null);
                break;
            case R.id.staff_list_rl_project: // 项目
                // Set before the branch because showSelectTypePopup reads it.
                mSortType = SortType.PROJECT;
                // When the options have not arrived yet, they are requested again. mNeedShowDialog
                // makes the result handler open the popup for the current mSortType once its list
                // comes in.
                if (mProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_PROJECT_ALL, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.staff_list_rl_position: // 岗位
                mSortType = SortType.POSITION;
                if (mPositionList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_ROLE, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.staff_list_rl_status: // 状态
                mSortType = SortType.STATUS;
                if (mStatusList == null) {
                    mNeedShowDialog = true;
                    loadData(API.USER_STATUS, false);
                } else {
                    showSelectTypePopup();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // List positions are one ahead of mStaffList indices, so position 1 maps to mStaffList[0].
        // Only staff_id is passed, so StaffDetailActivity falls back to the globally selected
        // project for project_id.
        Staff staff = mStaffList.get(position - 1);
        Bundle extras = new Bundle();
        extras.putLong("staff_id", staff.getId());
        switchActivity(StaffDetailActivity.class, extras);
    }

    /**
     * 显示选择列表
     */
    private void showSelectTypePopup() {
        switch (mSortType) {
            case PROJECT:
                // Marks the current choice before showing the popup. The header's right icon stays
                // switched until onDismiss restores it.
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
    public void onSelectProject(Project project) {
        mPopupWindow.dismiss();
        // Picking the same id as the current project only closes the popup. A new project updates
        // the header, where id 0 (the 全部 entry) restores the label 项目, and reloads from page 1.
        if (mSelectProject == null || mSelectProject.getId() != project.getId()) {
            mSelectProject = project;
            mTvProject.setText(project.getId() == 0 ? "项目" : project.getProjectName());
            onReload();
        }
    }

    @Override
    public void onSelectType(SelectType type) {
        mPopupWindow.dismiss();
        switch (mSortType) {
            case POSITION:
                // Reselecting the same id returns before onReload, so no request is sent.
                if (mSelectPosition != null && mSelectPosition.getId() == type.getId()) {
                    return;
                }
                mSelectPosition = type;
                // Id 0 is the 全部 entry and brings back the default header label.
                mTvPosition.setText(type.getId() == 0 ? "岗位" : type.getName());
                break;
            case STATUS:
                if (mSelectStatus != null && mSelectStatus.getId() == type.getId()) {
                    return;
                }
                mSelectStatus = type;
                mTvStatus.setText(type.getId() == 0 ? "状态" : type.getName());
                break;
        }
        // Reached after a changed position or status choice. It resets to page 1 with load-content
        // on.
        onReload();
    }

    @Override
    public void onDismiss() {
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

    @Override
    public void onRefresh() {
        // Page 1 makes disposeResult clear the list before adding the results.
        mPage = 1;
        loadData(API.USER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so that initParams sends the next page number;
        // disposeResult steps it back if the request fails.
        mPage++;
        loadData(API.USER_LIST, false);
    }


    @Override
    protected void initParams(MParam mParam) {
        // Every request carries the user id and token; only USER_LIST adds more.
        mParam.addParam("user_id", F.mUser.getId());
        mParam.addParam("auth_token", F.mUser.getAuthToken());
        switch (mParam.getApi()) {
            case USER_LIST: // 员工列表
                // Filters with id 0 are left out, so 全部 and no selection both ask for unfiltered
                // results. For example, with project 5 chosen, status 全部 and no position, the
                // extra params are project_id=5, num and page.
                if (mSelectProject != null && mSelectProject.getId() != 0) {
                    mParam.addParam("project_id", mSelectProject.getId());
                }
                if (mSelectStatus != null && mSelectStatus.getId() != 0) {
                    mParam.addParam("status", mSelectStatus.getId());
                }
                if (mSelectPosition != null && mSelectPosition.getId() != 0) {
                    mParam.addParam("role", mSelectPosition.getId());
                }
                // TAKE_COUNT is the page size. disposeResult compares the number of items received
                // with it to detect the last page.
                mParam.addParam("num", TAKE_COUNT);
                mParam.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Stops the pull indicator that matches the current page, whichever api answered.
        if (mPage == 1) {
            mLvStaff.stopRefresh();
        } else {
            mLvStaff.stopLoadMore();
        }
        if (result == null) {
            // Only a failed list request rolls back the page. For example, if onLoadMore moved the
            // page from 2 to 3 and the request failed, mPage returns to 2, so the next load-more
            // asks for page 3 again.
            if (api == API.USER_LIST && mPage > 1) {
                mPage--;
            }
            // In load-content mode (first load, reload, reconnect), the failed page replaces the
            // list; otherwise the rows already shown stay and a toast reports the error.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case USER_LIST:
                    ResultUserList resultUserList = fromJson(result, ResultUserList.class);
                    if (resultUserList.isSuccess()) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (mPage == 1) {
                            mStaffList.clear();
                        }
                        List<Staff> staffs = resultUserList.getBody().getList();
                        if (staffs.size() > 0) {
                            mStaffList.addAll(staffs);
                        }
                        mStaffAdapter.notifyDataSetChanged();
                        // A full page means more may follow. With a page size of 20, for example,
                        // 20 items keep load-more on and 7 items turn it off.
                        mLvStaff.setPullLoadEnable(staffs.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        // An unsuccessful response goes through the null path, so it rolls back
                        // the page and shows the failed page or a toast.
                        disposeResult(api, null);
                    }
                    break;
                case USER_PROJECT_ALL:
                    ResultUserProjectAll resultUserProjectAll = fromJson(result, ResultUserProjectAll.class);
                    // On failure the list stays null, so the next tap on the project header
                    // requests it again.
                    if (resultUserProjectAll.isSuccess()) {
                        mProjectList = resultUserProjectAll.getBody();
                        // Prepends the id-0 全部 entry, which initParams treats as no filter.
                        mProjectList.add(0, new Project(0, "全部"));
                        mSelectProjectView.setTypes(mProjectList);
                        // Opens the popup only if the tap that deferred it was for this filter.
                        if (mNeedShowDialog && mSortType == SortType.PROJECT) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case USER_ROLE:
                    ResultSelectType resultRole = fromJson(result, ResultSelectType.class);
                    if (resultRole.isSuccess()) {
                        mPositionList = resultRole.getBody();
                        mPositionList.add(0, new SelectType(0, "全部"));
                        mSelectPositionView.setTypes(mPositionList);
                        if (mNeedShowDialog && mSortType == SortType.POSITION) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case USER_STATUS:
                    ResultSelectType resultStatus = fromJson(result, ResultSelectType.class);
                    if (resultStatus.isSuccess()) {
                        mStatusList = resultStatus.getBody();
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
    protected void showNetworkConnection(boolean isConnectNetwork) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnectNetwork ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnectNetwork) {
            // After a reconnect only the first list page is requested again. Options that failed
            // earlier are fetched on the next header tap.
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Used by both the reload button and filter changes. With load-content on, a failed
        // request replaces the list with the failed page.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

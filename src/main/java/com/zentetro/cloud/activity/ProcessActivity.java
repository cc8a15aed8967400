/*
 * Shows two pull-to-refresh lists of inspection records, and the title popup picks which one is
 * visible: server processes (with locally saved drafts merged in) or other processes. Stage,
 * unit-project and status filters fill their popups from server lists, each with an id-0 "all"
 * entry added in front. Changing any selection calls onReload, which fetches page 1 again or, when
 * offline, rebuilds the drafts. Every request gets its parameters from initParams and its response
 * goes to disposeResult, keyed by API. mPage is shared paging state for whichever list is active,
 * and a ProcessRefreshEvent triggers a refresh.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.ProcessAdapter;
import com.zentetro.cloud.adapter.ProcessOtherAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.db.dao.AddProcessDao;
import com.zentetro.cloud.model.LocalProcessModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.OtherProcess;
import com.zentetro.cloud.model.Process;
import com.zentetro.cloud.model.ProcessRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultOtherProcessList;
import com.zentetro.cloud.result.ResultProcessList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, list pull and item events, popup selection and dismissal,
 * and status-layout reload, so each callback branches on view ids, mSortType or the clicked list.
 */
public class ProcessActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener, PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {
    private TextView title;
    /**
     * Records which popup was opened last; onSelectType and onDismiss read it to know which filter
     * and which arrow icon to update.
     */
    private SortType mSortType;

    private View mLlSort;
    private TextView mTvStage;
    private TextView mTvUnitProject;
    private TextView mTvStatus;

    private PopupWindow mPopupWindow;
    private SelectTypeView mSelectStageView;
    private SelectTypeView mSelectUnitProjectView;
    private SelectTypeView mSelectStatusView;
    private SelectTypeView mSelectProcessTypeView;

    /**
     * Filter lists stay null until their request succeeds, and onClick uses that null to decide
     * whether to fetch first; once loaded, index 0 is always the id-0 "all" entry.
     */
    private List<SelectType> mStageList;
    private List<SelectType> mUnitProjectList;
    private List<SelectType> mStatusList;
    private List<SelectType> mProcessTypeList;
    /**
     * A null selection means that popup has never been chosen from; both null and id 0 count as no
     * filter in initParams.
     */
    private SelectType mSelectStage;
    private SelectType mSelectUnitProject;
    private SelectType mSelectStatus;
    private SelectType mSelectProcessType;

    private LinearLayout ll_top_state;
    private TextView mBtnApply;

    /**
     * Shared with mProcessAdapter, so it is changed in place and never replaced; local drafts come
     * first, then server rows.
     */
    private List<Process> mProcessList;

    private List<OtherProcess> mOtherProcessList;

    private ProcessAdapter mProcessAdapter;
    private AbPullListView mLvReport;

    private ProcessOtherAdapter mProcessOtherAdapter;
    private AbPullListView mLvOtherReport;

    /**
     * Set when a filter is tapped before its list has loaded, so disposeResult opens the popup
     * once the data arrives, then clears the flag.
     */
    private boolean mNeedShowDialog;
    private StatusLayout mStatusLayout;

    /**
     * One-based page for the active list: reset in onRefresh, raised in onLoadMore, rolled back
     * when a list request fails.
     */
    private int mPage = 1;

    private AddProcessDao addProcessDao;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_process;
    }

    @Override
    protected void init() {
        // initView must run first because it creates mProcessList and its adapter, which loadLocal
        // fills and notifies.
        initView();
        setListener();

        // Assigned before loadLocal, which queries it straight away.
        addProcessDao=SCApplication.addProcessDao;
        loadLocal();

        // When offline, only local drafts are shown and the filter lists stay null, so tapping a
        // filter later tries to load it again.
        if (!NetworkUtil.isNetworkConnected(this)) {// 判断无网络
            return;
        }
        // Four independent requests; their results may arrive in any order and each is handled by
        // its own branch in disposeResult.
        loadData(API.PROJECT_COMPANY_CONTRACT, false);
        loadData(API.GET_FOUR_NAME, false);
        loadData(API.PROCEDURE_USER_STATUS, false);
        loadData(API.PROCESS_LIST, false);
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);

        mBtnApply = (TextView) findViewById(R.id.process_btn_apply);
        // Only user type 7 sees the apply button; INVISIBLE keeps its space in the layout.
        if (F.mUser.getType() == 7) {
            mBtnApply.setVisibility(View.VISIBLE);
        } else {
            mBtnApply.setVisibility(View.INVISIBLE);
        }

        mLlSort = findViewById(R.id.process_ll_sort);
        mTvStage = (TextView) findViewById(R.id.process_tv_stage);
        mTvUnitProject = (TextView) findViewById(R.id.process_tv_unit_project);
        mTvStatus = (TextView) findViewById(R.id.process_tv_status);

        // User type 7 gets no stage filter; its row and divider are removed from the layout
        // entirely.
        if (F.mUser.getType() == 7) {
            findViewById(R.id.process_rl_stage).setVisibility(View.GONE);
            findViewById(R.id.process_stage_divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.process_rl_stage).setVisibility(View.VISIBLE);
            findViewById(R.id.process_stage_divider).setVisibility(View.VISIBLE);
        }

        mStatusLayout = (StatusLayout) findViewById(R.id.process_status_layout);
        // Stays in the loading state until the first list result or failure reaches disposeResult.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        // A single popup is shared by all four selectors; showSelectTypePopup swaps in the
        // matching view's content before showing it.
        mPopupWindow = new SelectTypePopup(this);
        mSelectStageView = new SelectTypeView(this);
        mSelectUnitProjectView = new SelectTypeView(this);
        mSelectProcessTypeView = new SelectTypeView(this);
        mSelectStatusView = new SelectTypeView(this);

        mProcessList = new ArrayList<>();
        mLvReport = (AbPullListView) findViewById(R.id.process_lv_process);
        mLvReport.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page, which disposeResult checks.
        mLvReport.setPullLoadEnable(false);
        // Both lists point at the same empty view.
        mLvReport.setEmptyView(findViewById(R.id.process_ll_empty));
        mProcessAdapter = new ProcessAdapter(this, mProcessList);
        mLvReport.setAdapter(mProcessAdapter);

        mLvOtherReport = (AbPullListView) findViewById(R.id.process_lv_other_process);
        mLvOtherReport.setPullRefreshEnable(true);
        mLvOtherReport.setPullLoadEnable(false);
        mLvOtherReport.setEmptyView(findViewById(R.id.process_ll_empty));
        mOtherProcessList = new ArrayList<>();
        mProcessOtherAdapter = new ProcessOtherAdapter(this, mOtherProcessList);
        mLvOtherReport.setAdapter(mProcessOtherAdapter);

        ll_top_state = (LinearLayout) findViewById(R.id.ll_top_state);
    }

    private void setListener() {
        // Every id here is routed to onClick; each needs a matching case there.
        int[] resIds = {R.id.ab_btn_back,
                R.id.process_btn_apply,
                R.id.process_rl_stage,
                R.id.process_rl_unit_project,
                R.id.process_rl_status,
                R.id.title,
        };

        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mSelectStageView.setOnSelectTypeListener(this);
        mSelectUnitProjectView.setOnSelectTypeListener(this);
        mSelectStatusView.setOnSelectTypeListener(this);
        mSelectProcessTypeView.setOnSelectTypeListener(this);
        mStatusLayout.setOnReloadListener(this);

        mPopupWindow.setOnDismissListener(this);
        mLvReport.setAbOnListViewListener(this);
        mLvReport.setOnItemClickListener(this);

        mLvOtherReport.setAbOnListViewListener(this);
        mLvOtherReport.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;

            case R.id.process_btn_apply://申请
                // A null selection means the type popup was never opened, which counts as the
                // default type (id 0).
                if (mSelectProcessType == null || mSelectProcessType.getId() != 1) {
                    switchActivity(AddProcessActivity.class, null);
                } else {
                    switchActivity(AddOtherProcessActivity.class, null);
                }
                break;

            case R.id.process_rl_stage://标段
                mSortType = SortType.STAGE;
                // Loads lazily: the popup opens only after the list arrives, through
                // mNeedShowDialog.
                if (mStageList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY_CONTRACT, false);
                } else {
                    showSelectTypePopup();
                }
                break;

            case R.id.process_rl_unit_project://单位工程
                mSortType = SortType.UNIT_PROJECT;
                if (mUnitProjectList == null) {
                    mNeedShowDialog = true;
                    loadData(API.GET_FOUR_NAME, false);
                } else {
                    showSelectTypePopup();
                }
                break;

            case R.id.process_rl_status://状态
                mSortType = SortType.PROCEDURE_STATUS;
                if (mStatusList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROCEDURE_USER_STATUS, false);
                } else {
                    showSelectTypePopup();
                }
                break;

            case R.id.title://选择模块
                // The process-type list is built locally, so no request is needed before showing
                // it.
                mSortType = SortType.PROCESS_TYPE;
                showSelectTypePopup();
                break;
        }
    }

    private void showSelectTypePopup() {
        // Each branch marks the current selection, sets the popup content, drops it below the sort
        // bar and swaps in the expanded arrow, which onDismiss restores.
        switch (mSortType) {
            case STAGE://标段
                mSelectStageView.setSelectedType(mSelectStage);
                mPopupWindow.setContentView(mSelectStageView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;

            case UNIT_PROJECT://单位工程
                mSelectUnitProjectView.setSelectedType(mSelectUnitProject);
                mPopupWindow.setContentView(mSelectUnitProjectView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvUnitProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;

            case PROCEDURE_STATUS://状态
                mSelectStatusView.setSelectedType(mSelectStatus);
                mPopupWindow.setContentView(mSelectStatusView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;

            case PROCESS_TYPE:
                // Built on first open with ids 0 and 1, and defaults the selection to id 0,
                // matching the null handling elsewhere.
                if (mProcessTypeList == null) {
                    mProcessTypeList = new ArrayList<>();
                    mProcessTypeList.add(0, new SelectType(0, "工序报验"));
                    mProcessTypeList.add(1, new SelectType(1, "其他报验"));
                    mSelectProcessType = mProcessTypeList.get(0);
                    mSelectProcessTypeView.setTypes(mProcessTypeList);
                }
                mSelectProcessTypeView.setSelectedType(mSelectProcessType);
                mPopupWindow.setContentView(mSelectProcessTypeView);
                // Anchored below the toolbar instead of the sort bar, because the trigger is the
                // title.
                mPopupWindow.showAsDropDown(findViewById(R.id.toolbar), 0, 0);
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
        }
    }

    @Override
    public void onSelectType(SelectType selectType) {
        // Dismissing first fires onDismiss, which resets the arrow icon for the current mSortType.
        mPopupWindow.dismiss();
        switch (mSortType) {
            case STAGE://标段
                // Picking the same id again returns early, so neither the label changes nor a
                // reload happens.
                if (mSelectStage != null && mSelectStage.getId() == selectType.getId()) {
                    return;
                } else {
                    mSelectStage = selectType;
                    // For id 0 ("all") the row shows its default label instead of the entry name;
                    // the other filters do the same.
                    mTvStage.setText(selectType.getId() == 0 ? "施工合同段" : selectType.getName());
                }
                break;

            case UNIT_PROJECT://单位工程
                if (mSelectUnitProject != null && mSelectUnitProject.getId() == selectType.getId()) {
                    return;
                } else {
                    mSelectUnitProject = selectType;
                    mTvUnitProject.setText(selectType.getId() == 0 ? "单位工程" : selectType.getName());
                }
                break;

            case PROCEDURE_STATUS://状态
                if (mSelectStatus != null && mSelectStatus.getId() == selectType.getId()) {
                    return;
                } else {
                    mSelectStatus = selectType;
                    mTvStatus.setText(selectType.getId() == 0 ? "状态" : selectType.getName());
                }
                break;

            case PROCESS_TYPE:
                if (mSelectProcessType != null && mSelectProcessType.getId() == selectType.getId()) {
                    return;
                } else {
                    mSelectProcessType = selectType;
                    title.setText(selectType.getName());
                    // Id 0 shows the process list with its filter bar; any other id shows the
                    // other list and hides the filter bar.
                    if (selectType.getId() == 0) {
                        mLvReport.setVisibility(View.VISIBLE);
                        mLvOtherReport.setVisibility(View.GONE);
                        ll_top_state.setVisibility(View.VISIBLE);
                    } else {
                        mLvReport.setVisibility(View.GONE);
                        mLvOtherReport.setVisibility(View.VISIBLE);
                        ll_top_state.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // Reached only when a selection changed; reloads page 1 online or rebuilds drafts offline.
        onReload();
    }

    @Override
    public void onDismiss() {
        switch (mSortType) {
            case STAGE:
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;

            case UNIT_PROJECT:
                mTvUnitProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;

            case PROCEDURE_STATUS:
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;

            case PROCESS_TYPE:
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists use this handler, so the clicked row's parent tells them apart; positions are
        // offset by one from the backing list, so position 1 maps to index 0.
        if (view.getParent() == mLvReport) {
            Process process = mProcessList.get(position - 1);
            Bundle extras = new Bundle();
            extras.putParcelable("process", process);
            int userType = F.mUser.getType();
            int audit = process.getAudit();
            int statusId = process.getStatusId();
            int resultStatus=process.getResultStatus();
            // resultStatus 4 is set only by loadLocal, so these are local drafts; the editor
            // receives the DAO id.
            if(resultStatus ==4) {//本地保存的，点击后跳到编辑页面
                extras.putLong("id", process.getResultId());
                switchActivity(AddProcessActivity.class, extras);
            }else {
                // Example: audit 1, statusId 2, user type 2 opens the assign screen; audit 1,
                // statusId 3, resultStatus 1, user type 5 opens the sheet screen; with audit 1,
                // statusId other than 2 and resultStatus outside 1 to 3, nothing opens.
                if (audit == 1) {
                    if (statusId == 2) {
                        if (userType == 2) {
                            switchActivity(ProcessAssignActivity.class, extras);
                        } else {
                            switchActivity(ProcessInfoActivity.class, extras);
                        }
                    } else {
                        if (resultStatus == 1 || resultStatus == 3) {
                            if (userType == 2 || userType == 5) {
                                switchActivity(ProcessSheetActivity.class, extras);
                            } else {
                                switchActivity(ProcessInfoActivity.class, extras);
                            }
                        } else if (resultStatus == 2) {
                            switchActivity(ProcessInfoActivity.class, extras);
                        }
                    }
                } else {
                    switchActivity(ProcessInfoActivity.class, extras);
                }
            }
        } else if (view.getParent() == mLvOtherReport) {
            // Other-process rows open their detail screen by id alone.
            OtherProcess otherProcess = mOtherProcessList.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putLong("id", otherProcess.getId());
            switchActivity(OtherProcessInfoActivity.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // Online: go back to page 1 and fetch whichever list matches the process type, where id 1
        // selects the other list.
        if (NetworkUtil.isNetworkConnected(this)) {// 判断有网
            mPage = 1;
            if (mSelectProcessType == null || mSelectProcessType.getId() != 1) {
                loadData(API.PROCESS_LIST,false);
            } else {
                loadData(API.OTHER_PROCESS_LIST,false);
            }
        }else{
            // Offline: both spinners stop and the loading state clears, without any reload.
            mLvReport.stopRefresh();
            mLvOtherReport.stopRefresh();
            mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; if it fails, disposeResult lowers it again, so a failed page
        // 2 returns mPage to 1 and the next pull retries page 2.
        mPage += 1;
        if (mSelectProcessType == null || mSelectProcessType.getId() != 1) {
            loadData(API.PROCESS_LIST,false);
        } else {
            loadData(API.OTHER_PROCESS_LIST,false);
        }
    }

    @Override
    protected void initParams(MParam param) {
        // PROCESS_LIST adds its own filters and then falls through into the OTHER_PROCESS_LIST
        // case to get the shared paging and auth parameters.
        switch (param.getApi()) {
            case PROJECT_COMPANY_CONTRACT:
            case GET_FOUR_NAME:
                param.addParam("project_id", Config.selectedProject.getId());
                break;

            case PROCEDURE_USER_STATUS:
                param.addParam("type", F.mUser.getType());
                break;

            case PROCESS_LIST:
                // An id of 0 means "all", so no parameter is sent; the unit project is sent by
                // name, the status by id.
                if (mSelectUnitProject != null && mSelectUnitProject.getId() != 0) {
                    param.addParam("f_name", mSelectUnitProject.getName());
                }
                if (mSelectStatus != null && mSelectStatus.getId() != 0) {
                    param.addParam("status", mSelectStatus.getId());
                }
                // 继续添加公共参数
            case OTHER_PROCESS_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // A chosen stage overrides Config.companyId; when neither is set, company_id is
                // left out.
                if (mSelectStage != null && mSelectStage.getId() != 0) {
                    param.addParam("company_id", mSelectStage.getId());
                } else if (Config.companyId != 0) {
                    param.addParam("company_id", Config.companyId);
                }
                // TAKE_COUNT is also the full-page size that disposeResult compares against to
                // enable load-more.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String data) {
        // Both lists are stopped because only one is visible and either could own the request;
        // page 1 means a refresh, later pages mean load-more.
        if (mPage == 1) {
            mLvReport.stopRefresh();
            mLvOtherReport.stopRefresh();
        } else {
            mLvReport.stopLoadMore();
            mLvOtherReport.stopLoadMore();
        }
        if (data == null) {
            // Only list requests roll the page back; failed filter-list requests leave paging
            // alone.
            if (mPage > 1 && (api == API.PROCESS_LIST || api == API.OTHER_PROCESS_LIST)) {
                mPage -= 1;
            }
            // isLoadContent means the status layout covers the content, so it shows the failure;
            // otherwise a toast keeps the current rows visible.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PROJECT_COMPANY_CONTRACT:
                    // Every filter response gets an id-0 "all" entry in front, so choosing index 0
                    // clears that filter.
                    ResultSelectType resultSelectStage = fromJson(data, ResultSelectType.class);
                    if (resultSelectStage.isSuccess()) {
                        mStageList = resultSelectStage.getBody();
                        mStageList.add(0, new SelectType(0, "全部"));
                        mSelectStageView.setTypes(mStageList);

                        // Opens the popup only if the user tapped the filter while this list was
                        // still missing.
                        if (mNeedShowDialog) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;

                case GET_FOUR_NAME:
                    ResultSelectType resultSelectUnitProject = fromJson(data, ResultSelectType.class);
                    if (resultSelectUnitProject.isSuccess()) {
                        mUnitProjectList = resultSelectUnitProject.getBody();
                        mUnitProjectList.add(0, new SelectType(0, "全部"));
                        mSelectUnitProjectView.setTypes(mUnitProjectList);

                        if (mNeedShowDialog) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;

                case PROCEDURE_USER_STATUS:
                    ResultSelectType resultSelectStatus = fromJson(data, ResultSelectType.class);
                    if (resultSelectStatus.isSuccess()) {
                        mStatusList = resultSelectStatus.getBody();
                        mStatusList.add(0, new SelectType(0, "全部"));
                        mSelectStatusView.setTypes(mStatusList);

                        if (mNeedShowDialog) {
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;

                case PROCESS_LIST:
                    ResultProcessList result = fromJson(data, ResultProcessList.class);
                    if (result.isSuccess()) {
                        List<Process> processList = result.getBody().getList();
                        // Page 1 clears the list and re-adds the drafts through loadLocal, so
                        // drafts stay on top and server rows are appended below them.
                        if (mPage == 1) {
                            mProcessList.clear();
                            loadLocal();
                        }
                        // Server rows are added only while the process type is unselected or id 0;
                        // drafts from loadLocal are kept either way.
                        if(processList.size()>0 && (mSelectProcessType==null || mSelectProcessType.getId()==0))
                        mProcessList.addAll(processList);
                        mProcessAdapter.notifyDataSetChanged();
                        // Example: with TAKE_COUNT rows, load-more turns on; with fewer rows, it
                        // turns off as the last page.
                        mLvReport.setPullLoadEnable(processList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the content flag makes later failures show a toast instead of
                        // replacing the list.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        // An unsuccessful body is handled like a network failure by calling again
                        // with null data.
                        disposeResult(api, null);
                    }
                    break;

                case OTHER_PROCESS_LIST:
                    ResultOtherProcessList otherReportList = fromJson(data, ResultOtherProcessList.class);
                    if (otherReportList.isSuccess()) {
                        // The other list has no local drafts, so page 1 simply clears it.
                        if (mPage == 1) {
                            mOtherProcessList.clear();
                        }
                        mOtherProcessList.addAll(otherReportList.getBody().getList());
                        mProcessOtherAdapter.notifyDataSetChanged();
                        mLvOtherReport.setPullLoadEnable(otherReportList.getBody().getList().size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        disposeResult(api, null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events only reach a live activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, matched by method name and event type; it reloads
     * page 1 of the active list.
     */
    public void onEventMainThread(ProcessRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean connected) {
        // Checks connectivity directly rather than trusting the argument; when offline the layout
        // is set to success, so local drafts stay visible.
        if (NetworkUtil.isNetworkConnected(this)) {// 判断有网
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(connected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

            if (connected) {
                onRefresh();
            }
        }else {
            mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
        }
    }

    /**
     * Rebuilds mProcessList from the current user's saved drafts, turning each into a Process
     * marked with resultStatus 4 so onItemClick opens the editor.
     */
    private void loadLocal(){
        mProcessList.clear();
        List<LocalProcessModel> mLProcessList=null;
        try {
            mLProcessList = addProcessDao.queryById(F.mUser.getId());
            for(int i=0;i<mLProcessList.size();i++){
                Process process=new Process();
                LocalProcessModel addProcessModel=mLProcessList.get(i);
                process.setResultId(addProcessModel.getId());
                process.setCanSumbit(1);
                process.setResultStatus(4);
                process.setStatus("待提交");
                process.setColorType(4);
                process.setfName(addProcessModel.getUnit_name());
                process.setlName(addProcessModel.getSub_project_name());
                process.setProcessName(addProcessModel.getProcess_name());
                // The stored creation time is a long and is converted to display text.
                process.setCreateTime(TimeUtil.convertLong2String(addProcessModel.getCreat_time()));
                // The level text is built only when a zone is stored, as zone, position and the
                // surrounding labels.
                if(!TextUtils.isEmpty(addProcessModel.getLevel_zone())) {
                    process.setProcedureLevel(addProcessModel.getLevel_zone() + "区第" + addProcessModel.getLevel_position() + "层");
                }
                if(!TextUtils.isEmpty(addProcessModel.getStart_pile_kilometre())) {
                    // Example: start 12 and 300, end 12 and 450 gives "K12+300-K12+450"; this is
                    // built only when a start kilometre is stored.
                    process.setProcedurePile("K" + addProcessModel.getStart_pile_kilometre() + "+" + addProcessModel.getStart_pile_meter() +
                            "-K" + addProcessModel.getEnd_pile_kilometre() + "+" + addProcessModel.getEnd_pile_meter());
                }
                // Inserting at index 0 reverses the query order, so rows A, B show as B, A.
                mProcessList.add(0,process);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // When online, the caller notifies the adapter after appending server rows; when offline,
        // nothing else will, so it is done here.
        if(!NetworkUtil.isNetworkConnected(this)) {
            mProcessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReload() {
        // Online: the full-screen loading state is shown, then page 1 is fetched.
        if (NetworkUtil.isNetworkConnected(this)) {// 判断有网
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(LayoutStatus.LOADING);
            onRefresh();
        }else{
            // Offline: drafts are rebuilt only for the process list, because the other list has no
            // local data.
            if(mSelectProcessType==null || mSelectProcessType.getId()==0) {
                loadLocal();
            }
            mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
        }
    }
}

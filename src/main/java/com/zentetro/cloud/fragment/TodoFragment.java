package com.zentetro.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.ApplyStaffActivity;
import com.zentetro.cloud.activity.ApprovalAssignActivity;
import com.zentetro.cloud.activity.ApprovalAuditActivity;
import com.zentetro.cloud.activity.ApprovalDetailActivity;
import com.zentetro.cloud.activity.CheckDetailActivity;
import com.zentetro.cloud.activity.DaysCheckActivity;
import com.zentetro.cloud.activity.EditPatrolActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.NoticeDetailActivity;
import com.zentetro.cloud.activity.OtherProcessInfoActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.activity.ProcessAssignActivity;
import com.zentetro.cloud.activity.ProcessInfoActivity;
import com.zentetro.cloud.activity.ProcessSheetActivity;
import com.zentetro.cloud.activity.ProjectBriefDetailActivity;
import com.zentetro.cloud.activity.RemoveStaffActivity;
import com.zentetro.cloud.activity.ScheduleActivity;
import com.zentetro.cloud.activity.SideAsphaltSurfaceCourseActivity;
import com.zentetro.cloud.activity.SideAsphaltSurfaceCourseDetailActivity;
import com.zentetro.cloud.activity.SideConcretePouringActivity;
import com.zentetro.cloud.activity.SideConcretePouringDetailActivity;
import com.zentetro.cloud.activity.SideMudjackActivity;
import com.zentetro.cloud.activity.SideMudjackDetailActivity;
import com.zentetro.cloud.activity.SidePileFoundationActivity;
import com.zentetro.cloud.activity.SidePileFoundationDetailActivity;
import com.zentetro.cloud.activity.SideStretchDrawActivity;
import com.zentetro.cloud.activity.SideStretchDrawDetailActivity;
import com.zentetro.cloud.activity.SideTunnelInitialSupportActivity;
import com.zentetro.cloud.activity.SideTunnelInitialSupportDetailActivity;
import com.zentetro.cloud.activity.SideWaterStabilizedBaseActivity;
import com.zentetro.cloud.activity.SideWaterStabilizedBaseDetailActivity;
import com.zentetro.cloud.activity.SideWetJetPileActivity;
import com.zentetro.cloud.activity.SideWetJetPileDetailActivity;
import com.zentetro.cloud.activity.TrainingDetailActivity;
import com.zentetro.cloud.adapter.TodoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectRefreshEvent;
import com.zentetro.cloud.model.Todo;
import com.zentetro.cloud.model.TodoCntRefreshEvent;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.model.TodoRefreshEvent;
import com.zentetro.cloud.result.ResultNeedDoCnt;
import com.zentetro.cloud.result.ResultTodoList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办
 */
public class TodoFragment extends DataLoadFragment implements View.OnClickListener, AbOnListViewListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    /**
     * Status layer over the list; its load-content flag decides whether a failure replaces the
     * list with the failed state or only shows a toast.
     */
    private StatusLayout mStatusLayout;
    private AbPullListView mLvTodos;
    /**
     * Backing list shared with mTodoAdapter; it is changed in place, so the adapter shows the
     * changes after notifyDataSetChanged.
     */
    private List<Todo> mTodoList;
    private TodoAdapter mTodoAdapter;
    /**
     * Project whose tasks are fetched; it stays 0 until an argument or the selected project
     * supplies an id.
     */
    private long mProjectId;
    /**
     * 1-based page sent with NEED_DEAL_WITH; disposeResult uses it to tell a refresh (1) from a
     * load-more (above 1) and rolls it back when a load-more fails.
     */
    private int mPage = 1;
    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_todo;
    }

    /**
     * Order matters: the project id must be known before the first request, and the views and
     * listeners must exist before disposeResult touches them.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.NEED_DEAL_WITH, false);
    }

    private void loadExtraData() {
        Bundle extra = getArguments();
        if (extra != null) {
            // getLong returns 0 when the key is absent, which lets the fallback below run.
            mProjectId = extra.getLong("project_id");
        }
        // Falls back to the selected project only when no nonzero id was passed; if neither source
        // has one, the id stays 0 and is sent as 0.
        if (mProjectId == 0 && Config.selectedProject != null) {
            mProjectId = Config.selectedProject.getId();
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.todo_status_layout);
        // Starts in the loading state; disposeResult later switches it to success or to failed.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTodoList = new ArrayList<>();
        mLvTodos = (AbPullListView) findViewById(R.id.todo_lv_todos);
        mLvTodos.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back full; see disposeResult.
        mLvTodos.setPullLoadEnable(false);
        mLvTodos.setEmptyView(findViewById(R.id.todo_ll_empty));
        mTodoAdapter = new TodoAdapter(mContext, mTodoList);
        mLvTodos.setAdapter(mTodoAdapter);
    }

    private void setListener() {
        mStatusLayout.setOnReloadListener(this);
        mLvTodos.setAbOnListViewListener(this);
        mLvTodos.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 跳转待办详情界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is shifted down by one before indexing, so the row at position 1 maps to
        // mTodoList index 0.
        Todo todo = mTodoList.get(position - 1);

        Bundle extra = new Bundle();
        // Target screen. If no branch sets it, nothing opens. Types 15 and 16 open their screens
        // themselves and leave it null.
        Class cls = null;
        int userType = F.mUser.getType();
        int type = todo.getType();
        int operationType = todo.getOperationType();
        long linkId = todo.getLinkId();
        int status = todo.getStatus();
        // Dispatch is on the task type first, then on operation type and status within some types;
        // each extra key is the one its target screen is given.
        switch (type) {
            case 1:// 报名班组长
                cls = ApplyStaffActivity.class;
                break;
            case 2:// 撤离班组长
                cls = RemoveStaffActivity.class;
                break;
            case 3:// 工程简报
                extra.putLong("project_brief_id", linkId);
                extra.putInt("project_brief_status", todo.getLinkStatus());
                cls = ProjectBriefDetailActivity.class;
                break;
            case 4:// 工地例会
                extra.putLong("meeting_id", linkId);
                cls = MeetingDetailActivity.class;
                break;
            case 5:
                extra.putLong("training_id", linkId);
                cls = TrainingDetailActivity.class;
                break;
            case 6:// 安全检查
                extra.putLong("check_id", linkId);
                cls = CheckDetailActivity.class;
                break;
            case 9:// 工序验收
                // The process is passed as a parcelable. For operation type 3 its id is the
                // procedure id and linkId becomes the result id; for operation types 1 and 2,
                // linkId is the process id. Example: operation type 2 with status 1 opens the
                // assign screen, and with any other status opens the info screen.
                com.zentetro.cloud.model.Process process = new com.zentetro.cloud.model.Process();
                process.setId(linkId);
                if (operationType == 2) {
                    if (status == 1) {
                        cls = ProcessAssignActivity.class;
                    } else {
                        cls = ProcessInfoActivity.class;
                    }
                } else if (operationType == 3) {
                    process.setId(todo.getProcedureId());
                    process.setResultId(linkId);
                    process.setResultStatus(1);
                    process.setCanSumbit(1);
                    if (status == 1) {
                        cls = ProcessSheetActivity.class;
                    } else {
                        cls = ProcessInfoActivity.class;
                    }
                } else if (operationType == 1) {
                    cls = ProcessInfoActivity.class;
                }
                extra.putParcelable("process", process);
                break;
            case 10:// 旁站
                extra.putLong("side_id", linkId);
                int sideType = todo.getSideType();
                extra.putInt("side_type", sideType);
                // Operation type 3 with status 1 opens the editable form for the side type, with
                // side_can_submit 1. Otherwise, operation type 1 or status 2 opens the read-only
                // detail screen. Side types 8, 9 and 10 share one screen. Example: operation type
                // 3 with status 2 fails the first test and takes the second because status is 2.
                if (operationType == 3 && status == 1) {
                    extra.putInt("side_can_submit", 1);
                    if (sideType == 1) {
                        cls = SidePileFoundationActivity.class;
                    } else if (sideType == 2) {
                        cls = SideWetJetPileActivity.class;
                    } else if (sideType == 3) {
                        cls = SideConcretePouringActivity.class;
                    } else if (sideType == 4) {
                        cls = SideWaterStabilizedBaseActivity.class;
                    } else if (sideType == 5) {
                        cls = SideAsphaltSurfaceCourseActivity.class;
                    } else if (sideType == 6) {
                        cls = SideStretchDrawActivity.class;
                    } else if (sideType == 7) {
                        cls = SideMudjackActivity.class;
                    } else if (sideType == 8 || sideType == 9 || sideType == 10) {
                        cls = SideTunnelInitialSupportActivity.class;
                    }
                } else if (operationType == 1 || status == 2) {
                    // Status 1 can reach this branch only with operation type 1, and such a
                    // pending detail view is given side_status 2.
                    if (status == 1) {
                        extra.putInt("side_status", 2);
                    }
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
                    } else if (sideType == 8 || sideType == 9 || sideType == 10) {
                        cls = SideTunnelInitialSupportDetailActivity.class;
                    }
                }
                break;
            case 11:// 施工日程
                cls = ScheduleActivity.class;
                break;
            case 12:// 下发通知
                extra.putLong("notice_id", linkId);
                extra.putInt("notice_status_id", todo.getLinkStatus());
                cls = NoticeDetailActivity.class;
                break;
            case 13:// 巡查
                extra.putLong("patrol_id", linkId);
                // Operation type 7 opens the editor; every other operation type opens the detail
                // view.
                if (operationType == 7) {
                    cls = EditPatrolActivity.class;
                } else {
                    cls = PatrolDetailActivity.class;
                }
                break;
            case 14:// 日志审批
                extra.putLong("approval_id", linkId);
                int approvalStatus = todo.getApprovalStatus();
                // Pending items choose by user type and approval status. User type 1 with approval
                // status 1 or 3 gets the assign or the audit screen. User type 2 gets the detail
                // screen with auditing allowed. Any other pending combination opens nothing. Items
                // with status 2 open the plain detail screen.
                if (status == 1) {
                    if (userType == 1 && approvalStatus == 1 ) {
                        cls = ApprovalAssignActivity.class;
                    } else if (userType == 1 && approvalStatus == 3 ) {
                        cls = ApprovalAuditActivity.class;
                    } else if (userType == 2) {
                        extra.putInt("approval_status_id", 2);
                        extra.putInt("approval_can_audit", 1);
                        cls = ApprovalDetailActivity.class;
                    }
                } else if (status == 2) {
                    cls = ApprovalDetailActivity.class;
                }
                break;
            case 15:// 日常巡检
                extra.putLong("check_id", linkId);
                extra.putLong("side_type", todo.getId());
                // Types 15 and 16 open their screen here and leave cls null, so the shared call at
                // the end does not open a second screen.
                switchActivity(DaysCheckActivity.class, extra);
                break;
            case 16://其他验收表格
                extra.putLong("id", linkId);
                switchActivity(OtherProcessInfoActivity.class, extra);
                break;
        }
        if (cls != null) {
            switchActivity(cls, extra);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting mPage first makes the request ask for page 1 and makes disposeResult treat the
        // reply as a refresh.
        mPage = 1;
        loadData(API.NEED_DEAL_WITH, false);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting; disposeResult decrements it again if this request
        // fails, so a retry asks for the same page.
        mPage++;
        loadData(API.NEED_DEAL_WITH, false);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries user, token and project; only NEED_DEAL_WITH also adds the page
        // size and page number.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("project_id", mProjectId);
        switch (param.getApi()) {
            case NEED_DEAL_WITH:
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // mPage picks which pull indicator to stop; the COUNT_NEED_DO reply also passes through
        // here and stops an indicator the same way.
        if (mPage == 1) {
            mLvTodos.stopRefresh();
        } else {
            mLvTodos.stopLoadMore();
        }
        if (result == null) {
            // A null result counts as a failure, and only a failed load-more rolls the page back.
            if (api == API.NEED_DEAL_WITH && mPage > 1) {
                mPage--;
            }
            // While the layout is loading content (first load, reload or reconnect), a failure is
            // shown full-screen; later failures show a toast and keep the current list visible.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case NEED_DEAL_WITH:
                    ResultTodoList resultTodoList = fromJson(result, ResultTodoList.class);
                    if (resultTodoList.isSuccess()) {
                        // A page-1 reply replaces the list; later pages append to it.
                        if (mPage == 1) {
                            mTodoList.clear();
                        }
                        List<Todo> newList = resultTodoList.getBody();
                        if (newList.size() > 0) {
                            mTodoList.addAll(newList);
                        }
                        mTodoAdapter.notifyDataSetChanged();
                        // Load-more is enabled only when exactly TAKE_COUNT items arrived; for
                        // example, a short final page turns it off.
                        mLvTodos.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        // Each successful list load also refreshes the pending-task count.
                        loadData(API.COUNT_NEED_DO, false);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag means later failures only show a toast.
                        mStatusLayout.setLoadContent(false);
                    } else if (mPage > 1) {
                        mPage--;
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case COUNT_NEED_DO:
                    ResultNeedDoCnt resultCountNeedDo = fromJson(result, ResultNeedDoCnt.class);
                    if (resultCountNeedDo.isSuccess()) {
                        EventBus.getDefault().post(new TodoCntRefreshEvent(resultCountNeedDo.getBody().getNumber()));
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the onEventMainThread handlers to
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches to the newly selected project and reloads from page 1.
     */
    public void onEventMainThread(ProjectRefreshEvent event) {
        mProjectId = Config.selectedProject.getId();
        onRefresh();
    }

    /**
     * When the push project id is 0, the current project is kept and the list just reloads from
     * page 1.
     */
    public void onEventMainThread(TodoRefreshEvent event) {
        // 使用推送消息中的项目刷新
        if (F.mPushProjectId != 0) mProjectId = F.mPushProjectId;
        onRefresh();
    }

    /**
     * 待办操作完成消息
     */
    public void onEventMainThread(TodoCompleteEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Setting the load-content flag first makes a failure of the following refresh show
        // full-screen; when disconnected, no request is made.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Same sequence as a network restore, started from the failed state's reload action.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

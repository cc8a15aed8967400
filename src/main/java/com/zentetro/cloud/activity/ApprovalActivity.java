/*
 * Lists approvals for the selected project in pages, under two tabs: those the user launched and
 * those the user must approve. mPage and mApprovalType are the shared state. The tab listener,
 * pull-to-refresh and ApprovalRefreshEvent all go through onRefresh, which resets to page 1, while
 * load-more moves to the next page. initParams sends both values. disposeResult uses mPage to
 * choose stopRefresh or stopLoadMore, to replace or append rows, and to step the page back when a
 * request fails. Tapping a row opens one of four screens chosen by user type and approval status.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ApprovalAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Approval;
import com.zentetro.cloud.model.ApprovalRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultApprovalList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请通知
 */
public class ApprovalActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;

    private TextView mBtnAdd;
    private RadioGroup mRgTab;

    private AbPullListView mLvApproval;
    private List<Approval> mApprovalList;
    private ApprovalAdapter mApprovalAdapter;

    /**
     * Page last requested, counting from 1; stepped back in disposeResult when its request fails.
     */
    private int mPage = 1;
    /**
     * Tab value sent as "type"; set from the user type in initView and from the tabs after that.
     */
    private int mApprovalType = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_approval;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.APPROVAL_LIST, false);
    }

    private void initView() {
        mBtnAdd = (TextView) findViewById(R.id.approval_btn_add);
        // INVISIBLE rather than GONE keeps the button's space in the layout for users who cannot
        // add.
        mBtnAdd.setVisibility(F.mUser.getType() == 7 ? View.VISIBLE : View.INVISIBLE);
        mRgTab = (RadioGroup) findViewById(R.id.approval_rg_tab);
        // The first tab follows the user: the launched ones for type 7, those to approve for the rest.
        mApprovalType = F.mUser.getType() == 7 ? 1 : 2;
        // The tab is checked before setListener registers onCheckedChanged, so this does not start
        // a second load on top of the one in init.
        mRgTab.check(mApprovalType == 1 ? R.id.approval_rb_launch : R.id.approval_rb_approve);

        mStatusLayout = (StatusLayout) findViewById(R.id.approval_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mApprovalList = new ArrayList<>();
        mLvApproval = (AbPullListView) findViewById(R.id.approval_lv_approval);
        mLvApproval.setPullRefreshEnable(true);
        // Load-more stays off until a response comes back with a full page.
        mLvApproval.setPullLoadEnable(false);
        mLvApproval.setEmptyView(findViewById(R.id.approval_ll_empty));
        mApprovalAdapter = new ApprovalAdapter(this, mApprovalList);
        mLvApproval.setAdapter(mApprovalAdapter);
    }

    private void setListener() {
        int[] mIds = new int[]{
                R.id.ab_btn_back,
                R.id.approval_btn_add
        };
        for (int id : mIds) {
            findViewById(id).setOnClickListener(this);
        }
        mRgTab.setOnCheckedChangeListener(this);
        mStatusLayout.setOnReloadListener(this);
        mLvApproval.setAbOnListViewListener(this);
        mLvApproval.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.approval_btn_add:
                switchActivity(AddApprovalActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.approval_rb_launch:
                mApprovalType = 1;
                break;
            case R.id.approval_rb_approve:
                mApprovalType = 2;
                break;
            default:
                break;
        }
        // Any tab change restarts at page 1 of the new tab, replacing the old tab's rows.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions run one ahead of mApprovalList, so position 1 is index 0.
        Approval approval = mApprovalList.get(position - 1);
        Bundle bundle = new Bundle();
        int userType = F.mUser.getType();
        int statusId = approval.getStatusId();

        // Every target screen gets the same three extras: id, status id and the can-audit flag.
        bundle.putLong("approval_id", approval.getId());
        bundle.putInt("approval_status_id", statusId);
        bundle.putInt("approval_can_audit", approval.getCanAudit());
        // Only user type 1 with status 1 or 3, and user type 9 with status 5, get their own
        // screens; for example, type 1 with status 5 opens ApprovalDetailActivity.
        if (userType == 1 && statusId == 1) {
            switchActivity(ApprovalAssignActivity.class, bundle);
        } else if (userType == 1 && statusId == 3) {
            switchActivity(ApprovalAuditActivity.class, bundle);
        } else if (userType == 9 && statusId == 5) {
            switchActivity(ApprovalProprietorAuditActivity.class, bundle);
        } else {
            switchActivity(ApprovalDetailActivity.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.APPROVAL_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; if the request fails disposeResult steps it back,
        // so a failed page 3 leaves mPage at 2 and the next load-more asks for page 3 again.
        mPage++;
        loadData(API.APPROVAL_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case APPROVAL_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                param.addParam("project_id", Config.selectedProject.getId());
                // The chosen tab: 1 the launched ones, 2 those to approve.
                param.addParam("type", mApprovalType);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // The refresh or load-more indicator stops before any other check, so it ends even when
        // the request failed.
        if (mPage == 1) {
            mLvApproval.stopRefresh();
        } else {
            mLvApproval.stopLoadMore();
        }
        if (result == null) {
            // Page 1 is never stepped below 1; a failed refresh keeps the rows already shown.
            if (mPage > 1) {
                mPage--;
            }
            // The failure page appears only while the status page is the content; otherwise a
            // toast keeps the loaded rows visible.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (api) {
            case APPROVAL_LIST:
                ResultApprovalList resultApprovalList = fromJson(result, ResultApprovalList.class);
                if (resultApprovalList.isSuccess()) {
                    List<Approval> list = resultApprovalList.getBody().getList();
                    // Page 1 replaces the rows and later pages append; after two pages, a refresh
                    // leaves only the first page's rows.
                    if (mPage == 1) {
                        mApprovalList.clear();
                    }
                    if (list.size() > 0) {
                        mApprovalList.addAll(list);
                    }
                    mApprovalAdapter.notifyDataSetChanged();

                    // a full page means more may follow
                    mLvApproval.setPullLoadEnable(list.size() == TAKE_COUNT);
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else if (mPage > 1) {
                    mPage--;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime, so ApprovalRefreshEvent reaches it until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread; it reloads from page 1.
     */
    public void onEventMainThread(ApprovalRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean connection) {
        // A network change puts the status page back in charge: loading and a fresh page 1 when
        // connected, the disconnected state otherwise.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connection ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (connection) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Retry from the failure page starts again at page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }

}

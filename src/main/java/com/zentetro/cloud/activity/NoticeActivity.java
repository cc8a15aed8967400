/*
 * Shows a paged, pull-to-refresh list of notices for the selected project, with three drop-down
 * filters for stage, status and type. init requests the three filter lists and, unless the
 * activity was opened with from_security, the first notice page. disposeResult receives each
 * response by its API: it fills the filter views or replaces and appends notices. Tapping a filter
 * header opens one shared popup with that filter's view, and picking a different entry reloads
 * from page one. mPage is advanced before a page request and stepped back when that request fails.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.NoticeAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Notice;
import com.zentetro.cloud.model.NoticeRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultNoticeList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends DataLoadActivity implements View.OnClickListener,
        AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener,
        PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {

    private TextView mBtnAdd;

    private View mLlSort;

    private TextView mTvStage;
    private TextView mTvStatus;
    private TextView mTvType;

    /**
     * One popup is shared by all three filters; showSelectTypePopup swaps its content view
     * according to mSortType.
     */
    private PopupWindow mPopupWindow;

    private List<SelectType> mStageList;
    private List<SelectType> mStatusList;
    private List<SelectType> mTypeList;

    /**
     * These stay null until the user picks an entry; the entry with id 0 is the prepended "all"
     * choice, and initParams sends no filter for it.
     */
    private SelectType mSelectStage;
    private SelectType mSelectStatus;
    private SelectType mSelectType;

    private SelectTypeView mSelectStageView;
    private SelectTypeView mSelectStatusView;
    private SelectTypeView mSelectTypeView;

    private StatusLayout mStatusLayout;

    private AbPullListView mLvNotice;
    private NoticeAdapter mNoticeAdapter;
    private List<Notice> mNoticeList;

    /**
     * Page numbers start at 1; onRefresh resets to 1 and onLoadMore increments before requesting.
     */
    private int mPage = 1;
    /**
     * Set when a filter header is tapped before its list has arrived, so disposeResult opens the
     * popup once that list loads.
     */
    private boolean mNeedShowDialog;
    /**
     * Records which filter header was tapped last; the select, dismiss and deferred-popup code all
     * branch on it.
     */
    private SortType mSortType;
    //是否从安全子任务流入
    private boolean mFromSecurity;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_notice;
    }

    @Override
    protected void init() {
        // Must run before the mFromSecurity check below, because that flag comes from the intent
        // extras.
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROJECT_COMPANY_CONTRACT, false);
        loadData(API.NOTICE_STATUS, false);
        loadData(API.NOTICE_TYPE, false);
        // When entered from a security subtask, the first list request is deferred until the type
        // list arrives, so it can carry the matching type filter.
        if (!mFromSecurity) {
            loadData(API.NOTICE_LIST, false);
        }
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFromSecurity = bundle.getBoolean("from_security");
        }
    }

    private void initView() {
        mBtnAdd = (TextView)findViewById(R.id.notice_btn_add);
        // User types 7 and 9 get the add button as INVISIBLE, which keeps its space in the layout.
        mBtnAdd.setVisibility((F.mUser.getType() == 7 || F.mUser.getType() == 9) ? View.INVISIBLE : View.VISIBLE);

        mLlSort = findViewById(R.id.notice_ll_sort);
        mTvStage = (TextView)findViewById(R.id.notice_tv_stage);
        mTvStatus = (TextView)findViewById(R.id.notice_tv_status);
        mTvType = (TextView)findViewById(R.id.notice_tv_type);

        //用户类型为7时，隐藏选择施工合同段
        findViewById(R.id.notice_rl_stage).setVisibility((F.mUser.getType() == 7) ? View.GONE : View.VISIBLE);
        findViewById(R.id.notice_stage_divider).setVisibility((F.mUser.getType() == 7) ? View.GONE : View.VISIBLE);

        mStatusLayout = (StatusLayout)findViewById(R.id.notice_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPopupWindow = new SelectTypePopup(this);
        mSelectStageView = new SelectTypeView(this);
        mSelectStatusView = new SelectTypeView(this);
        mSelectTypeView = new SelectTypeView(this);

        mNoticeList = new ArrayList<>();

        mLvNotice  = (AbPullListView)findViewById(R.id.notice_lv_notice);
        mLvNotice.setPullRefreshEnable(true);
        // Load-more starts off and is switched on in disposeResult only after a full page arrives.
        mLvNotice.setPullLoadEnable(false);
        mLvNotice.setEmptyView(findViewById(R.id.notice_ll_empty));
        mNoticeAdapter = new NoticeAdapter(this, mNoticeList);
        mLvNotice.setAdapter(mNoticeAdapter);
    }

    private void setListener() {
        // These views share the single onClick switch below.
        int[] resIds = {R.id.ab_btn_back, R.id.notice_btn_add, R.id.notice_rl_stage, R.id.notice_rl_status, R.id.notice_rl_type};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mSelectStageView.setOnSelectTypeListener(this);
        mSelectStatusView.setOnSelectTypeListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);

        mStatusLayout.setOnReloadListener(this);
        mPopupWindow.setOnDismissListener(this);

        mLvNotice.setAbOnListViewListener(this);
        mLvNotice.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.notice_btn_add:
                switchActivity(AddNoticeActivity.class, null);
                break;
            case R.id.notice_rl_stage:
                mSortType = SortType.STAGE;
                // The stage list may not have loaded yet or its request may have failed; the list
                // is requested again and the popup opens when it arrives.
                if (mStageList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY_CONTRACT, false);
                    return;
                }
                showSelectTypePopup();
                break;
            case R.id.notice_rl_status:
                mSortType = SortType.STATUS;
                if (mStatusList == null) {
                    mNeedShowDialog = true;
                    loadData(API.NOTICE_STATUS, false);
                    return;
                }
                showSelectTypePopup();
                break;
            case R.id.notice_rl_type:
                mSortType = SortType.INSTRUCTION_TYPE;
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.NOTICE_TYPE, false);
                    return;
                }
                showSelectTypePopup();
                break;
        }
    }

    /**
     * Binds the current selection into the view for mSortType, shows it under the sort bar, and
     * swaps the header's right drawable; onDismiss swaps it back.
     */
    private void showSelectTypePopup() {
        switch (mSortType) {
            case STAGE:
                mSelectStageView.setSelectedType(mSelectStage);
                mPopupWindow.setContentView(mSelectStageView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case STATUS:
                mSelectStatusView.setSelectedType(mSelectStatus);
                mPopupWindow.setContentView(mSelectStatusView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case INSTRUCTION_TYPE:
                mSelectTypeView.setSelectedType(mSelectType);
                mPopupWindow.setContentView(mSelectTypeView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
        }
    }

    @Override
    public void onSelectType(SelectType type) {
        // The popup is dismissed first, so it closes even when the selection is unchanged.
        mPopupWindow.dismiss();
        switch (mSortType) {
            case STAGE:
                // Choosing the entry that is already selected returns early, so no reload happens.
                if (mSelectStage != null && mSelectStage.getId() == type.getId()) {
                    return;
                }
                mSelectStage = type;
                // Id 0 is the "all" entry that disposeResult inserts, so the header shows its
                // default label again instead of "全部".
                mTvStage.setText(type.getId() == 0 ? "施工合同段" : type.getName());
                break;
            case STATUS:
                if (mSelectStatus != null && mSelectStatus.getId() == type.getId()) {
                    return;
                }
                mSelectStatus = type;
                mTvStatus.setText(type.getId() == 0 ? "状态" : type.getName());
                break;
            case INSTRUCTION_TYPE:
                if (mSelectType != null && mSelectType.getId() == type.getId()) {
                    return;
                }
                mSelectType = type;
                mTvType.setText(type.getId() == 0 ? "类型" : type.getName());
                break;
        }
        // Goes through onReload so the status layout shows LOADING and page one is fetched with
        // the new filters.
        onReload();
    }

    @Override
    public void onDismiss() {
        switch (mSortType) {
            case STAGE:
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case STATUS:
                mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case INSTRUCTION_TYPE:
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from mNoticeList indexes, so position 1 opens the first
        // notice.
        Notice notice = mNoticeList.get(position - 1);
        Bundle extra = new Bundle();
        extra.putLong("notice_id", notice.getId());

        int statusId = notice.getStatusId();
        int userType = F.mUser.getType();
        extra.putInt("notice_status_id", statusId);
        // Routing depends on both notice status and user type: status 1 with user type 1 opens
        // audit, and status 4 with user type 7 opens reply. Status 5 opens reply audit when the
        // notice allows it. Every other case opens the detail screen.
        if (statusId == 1 && userType == 1) {
            switchActivity(NoticeAuditActivity.class, extra);
        } else if (statusId == 4 && userType == 7) {
            switchActivity(NoticeReplyActivity.class, extra);
        } else if (statusId == 5 && notice.canAuditReply()) {
            switchActivity(NoticeReplyAuditActivity.class, extra);
        } else {
            switchActivity(NoticeDetailActivity.class, extra);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.NOTICE_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; disposeResult steps it back if that page fails.
        mPage++;
        loadData(API.NOTICE_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PROJECT_COMPANY_CONTRACT:
                // The filter lists send no parameters of their own, except project_id for the
                // stage list.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            case NOTICE_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // Filters set to the id 0 "all" entry are left out, so the server receives no
                // constraint for them.
                if (mSelectStage != null && mSelectStage.getId() != 0) {
                    param.addParam("company_id", mSelectStage.getId());
                }
                if (mSelectStatus != null && mSelectStatus.getId() != 0) {
                    param.addParam("status", mSelectStatus.getId());
                }
                if (mSelectType != null && mSelectType.getId() != 0) {
                    param.addParam("type", mSelectType.getId());
                }
                // Added after the stage filter; for type 7 users the stage row is hidden, so
                // mSelectStage stays null and this value is the only company_id.
                if (F.mUser.getType() == 7 && Config.companyId != 0) {
                    param.addParam("company_id",  Config.companyId);
                }
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, final String response) {
        // Chooses the list indicator to stop from mPage, whichever API answered, so the
        // filter-list responses also reach this branch.
        if (mPage == 1) {
            mLvNotice.stopRefresh();
        } else {
            mLvNotice.stopLoadMore();
        }
        if (response == null) {
            // Only a failed notice page rolls back mPage; for example, a failed request for page 3
            // leaves mPage at 2, so the next load-more asks for 3 again.
            if (api == API.NOTICE_LIST && mPage > 1) {
                mPage--;
            }
            // While the whole content area is loading, a failure fills the status layout; once
            // content has been shown, a toast reports it instead.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (api) {
            case PROJECT_COMPANY_CONTRACT:
                ResultSelectType resultSelectStage = fromJson(response, ResultSelectType.class);
                if (resultSelectStage.isSuccess()) {
                    mStageList = resultSelectStage.getBody();
                    // The synthetic id 0 entry goes at index 0, so "all" always heads the popup
                    // list.
                    mStageList.add(0, new SelectType(0, "全部"));
                    mSelectStageView.setTypes(mStageList);
                    // The deferred popup opens only if the user has not tapped a different header
                    // in the meantime.
                    if (mNeedShowDialog && mSortType == SortType.STAGE) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case NOTICE_STATUS:
                ResultSelectType resultSelectStatus = fromJson(response, ResultSelectType.class);
                if (resultSelectStatus.isSuccess()) {
                    mStatusList = resultSelectStatus.getBody();
                    mStatusList.add(0, new SelectType(0, "全部"));
                    mSelectStatusView.setTypes(mStatusList);
                    if (mNeedShowDialog && mSortType == SortType.STATUS) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case NOTICE_TYPE:
                ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                if (resultSelectType.isSuccess()) {
                    mTypeList = resultSelectType.getBody();
                    mTypeList.add(0, new SelectType(0, "全部"));
                    mSelectTypeView.setTypes(mTypeList);
                    // Runs once: it picks the first type whose name contains "安全" and then starts
                    // the deferred first list request. Without a match, mSelectType stays null and
                    // the list loads unfiltered. If this request fails, no list is requested until
                    // a refresh.
                    if (mFromSecurity) {
                        for (SelectType type : mTypeList) {
                            if (type.getName().contains("安全")) {
                                mSelectType = type;
                                mTvType.setText(type.getName());
                                break;
                            }
                        }
                        // Cleared so later type-list reloads, such as a header tap, do not reset
                        // the filter or fire another list request.
                        mFromSecurity = false;
                        loadData(API.NOTICE_LIST, false);
                    }
                    if (mNeedShowDialog && mSortType == SortType.INSTRUCTION_TYPE) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case NOTICE_LIST:
                ResultNoticeList resultNoticeList = fromJson(response, ResultNoticeList.class);
                if (resultNoticeList.isSuccess()) {
                    if (mPage == 1) {
                        // Page one replaces the list and later pages append to it, so a refresh
                        // never duplicates rows.
                        mNoticeList.clear();
                    }
                    List<Notice> newList = resultNoticeList.getBody().getList();
                    if (newList.size() > 0) {
                        mNoticeList.addAll(newList);
                    }
                    mNoticeAdapter.notifyDataSetChanged();
                    // A page with exactly TAKE_COUNT items suggests there may be more; a shorter
                    // page turns load-more off.
                    mLvNotice.setPullLoadEnable(newList.size() == TAKE_COUNT);
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // From here on, failures are shown as toasts, until onReload or a network
                    // change sets the flag again.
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
        // Registered for the whole activity lifetime and unregistered in onDestroy, so events stop
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus 2 naming, this runs on the main thread whenever a NoticeRefreshEvent is
     * posted, and it reloads page one.
     */
    public void onEventMainThread(NoticeRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The full-area flag is set first, so a failure during the refresh shows in the status
        // layout. When disconnected, only the disconnect state is shown and nothing is requested.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected? LayoutStatus.LOADING: LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Used for the retry button, filter changes and network recovery; it always restarts from
        // page one with the status layout in charge of errors.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

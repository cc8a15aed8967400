/*
 * Shows the selected project's patrol records in a pull-to-refresh list that can be filtered by
 * construction contract section and by patrol type, both picked from one shared drop-down popup.
 * When online, init requests the sections, the types and the first page of records, and
 * disposeResult parses each response. It caches the types and any newly seen server records
 * through the DAOs. On the first page it also puts local records read with a false flag ahead of
 * the server page. When offline, showNetworkConnection and onReload rebuild everything from the
 * DAOs instead. mSortType tells showSelectTypePopup, onSelectType and onDismiss which filter is
 * active, and mPage drives paging.
 */
package com.zentetro.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.PatrolAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.db.dao.PatrolDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Patrol;
import com.zentetro.cloud.model.PatrolRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultPatrolList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PatrolActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener,
        OnSelectTypeListener, PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {

    private AbPullListView mLvPatrol;
    private StatusLayout mStatusLayout;

    private TextView mTvStage;
    private TextView mTvType;
    /**
     * Set when the user taps a filter before its list exists; whichever load finishes next opens
     * the popup and clears the flag.
     */
    private boolean mNeedShowDialog; // 是否需要弹出窗口

    /**
     * Taken from the "from_security" extra. While it is true, the first list request waits until
     * patrol types arrive so a safety type can be preselected. It is reset after that.
     */
    private boolean mFromSecurity;

    private View mLlSort;
    /**
     * One popup serves both filters; showSelectTypePopup swaps its content between
     * mSelectStageView and mSelectTypeView.
     */
    private PopupWindow mPopupWindow;
    private SelectTypeView mSelectStageView;
    private SelectTypeView mSelectTypeView;

    private SelectTypeDao selectTypeDao;
    private PatrolDao patrolDao;

    private PatrolAdapter mPatrolAdapter;
    /**
     * PatrolAdapter is built on this instance, so every method clears and refills it in place and
     * never reassigns it after initView.
     */
    private List<Patrol> mPatrolList;

    private List<SelectType> mStageList; // 施工合同段列表
    private List<SelectType> mTypeList; // 巡视类别列表

    /**
     * Set in onClick before any popup can open, so the switches that read it always run after a
     * filter was tapped.
     */
    private SortType mSortType; // 归类方式
    /**
     * A null value or the id 0 entry means no section filter, and initParams then leaves out
     * company_id.
     */
    private SelectType mSelectStage; // 已选施工合同段
    private SelectType mSelectType; // 已选巡视类别

    /**
     * A 1-based page sent as "page". A value of 1 makes disposeResult stop the refresh header, not
     * load-more, and rebuild the list instead of appending to it.
     */
    private int mPage = 1; // 页数

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_patrol;
    }

    @Override
    protected void init() {
        selectTypeDao = SCApplication.selectTypeDao;
        patrolDao = SCApplication.patrolDao;
        loadExtraData();
        initView();
        setListener();
        // When offline, init requests nothing; the local path is loadLocalData, reached when
        // showNetworkConnection reports no connection.
        if (NetworkUtil.isNetworkConnected(this)) {
            loadData(API.PROJECT_COMPANY_CONTRACT, false); // 加载施工合同段
            loadData(API.PATROL_TYPE, false); // 加载巡视类别
            // In that case the PATROL_TYPE branch of disposeResult issues the list request after
            // choosing the type.
            if (!mFromSecurity) { // 从安全问题跳转过来时, 等巡视类别加载完再加载列表
                loadData(API.PATROL_LIST, false); // 加载巡视列表
            }
        }
    }

    //加载本地数据
    private void loadLocalData() {
        //施工标段数据
        if (mStageList == null) {
            mStageList = new ArrayList<>();
        }
        mStageList.clear();
        mStageList.add(0, new SelectType(0L, "全部"));
        mSelectStageView.setTypes(mStageList);
        if (mNeedShowDialog) { // 弹出窗口
            showSelectTypePopup();
            mNeedShowDialog = false;
        }

        try {
            //巡查类别数据
            mTypeList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 2);
            mTypeList.add(0, new SelectType(0L, "全部"));
            mSelectTypeView.setTypes(mTypeList);

            if (mNeedShowDialog) { // 弹出窗口
                showSelectTypePopup();
                mNeedShowDialog = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // 获取巡视记录列表
        getLocalList();
    }

    /**
     * 获取巡视记录列表
     */
    private void getLocalList() {
        // Rebuilds the list from the database only. It filters by patrol type but not by section,
        // and turns pull-to-load off when rows are found. It sets the status to SUCCESS with
        // loadContent false, so later request failures show a toast rather than the error page.
        mPatrolList.clear();

        try {
            List<Patrol> patrols;
            if (mSelectType == null) {
                // The type id is passed as a string. Both a null choice and the "全部" entry give
                // "0"; for example, id 0 turns into "0" through getId() + "".
                patrols = patrolDao.queryProjectById(F.mUser.getId(), Config.selectedProject.getId(), "0");
            } else {
                patrols = patrolDao.queryProjectById(F.mUser.getId(), Config.selectedProject.getId(), mSelectType.getId() + "");
            }
            if (patrols.size() > 0) {
                mPatrolList.addAll(patrols);
                mPatrolAdapter.notifyDataSetChanged();
                mLvPatrol.setPullLoadEnable(false);
            }
            mPatrolAdapter.notifyDataSetChanged();

            mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
            mStatusLayout.setLoadContent(false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取附加数据
     */
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent, so a normal launch loads the list
            // right away.
            mFromSecurity = extras.getBoolean("from_security");
        }
    }

    private void initView() {
        mLlSort = findViewById(R.id.patrol_ll_sort);
        mTvStage = (TextView) findViewById(R.id.patrol_tv_stage);
        mTvType = (TextView) findViewById(R.id.patrol_tv_type);

        mStatusLayout = (StatusLayout) findViewById(R.id.patrol_status_layout);
        // Stays LOADING until a list load succeeds, fails, or the local list is built.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPopupWindow = new SelectTypePopup(this);
        mSelectStageView = new SelectTypeView(this);
        mSelectTypeView = new SelectTypeView(this);

        mPatrolList = new ArrayList<>();
        mLvPatrol = (AbPullListView) findViewById(R.id.patrol_lv_patrol);
        mLvPatrol.setPullRefreshEnable(true);
        // Load-more stays off until a server page comes back full; see the TAKE_COUNT check in
        // disposeResult.
        mLvPatrol.setPullLoadEnable(false);
        mLvPatrol.setEmptyView(findViewById(R.id.patrol_ll_empty));
        mPatrolAdapter = new PatrolAdapter(this, mPatrolList);
        mLvPatrol.setAdapter(mPatrolAdapter);
    }

    private void setListener() {
        // The back, add and two filter views all route into onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.patrol_btn_add,
                R.id.patrol_rl_stage, R.id.patrol_rl_type};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectStageView.setOnSelectTypeListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);
        mStatusLayout.setOnReloadListener(this);
        mPopupWindow.setOnDismissListener(this);
        mLvPatrol.setAbOnListViewListener(this);
        mLvPatrol.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.patrol_btn_add:
                // Request code 110 is matched in onActivityResult, which then rebuilds the local
                // list.
                switchActivityForResult(AddPatrolActivity.class, 110, null);
                break;
            case R.id.patrol_rl_stage:
                mSortType = SortType.STAGE;
                // A null list means no section response has been parsed yet, so the popup is
                // queued through mNeedShowDialog and the request is sent again.
                if (mStageList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY_CONTRACT, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.patrol_rl_type:
                mSortType = SortType.PATROL_TYPE;
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PATROL_TYPE, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 显示下拉窗口
     */
    private void showSelectTypePopup() {
        // Marks the current choice, shows the popup under the sort bar and sets R.mipmap.shouqi on
        // the tapped label; onDismiss puts back R.mipmap.xiala.
        switch (mSortType) {
            case STAGE:
                mSelectStageView.setSelectedType(mSelectStage);
                mPopupWindow.setContentView(mSelectStageView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case PATROL_TYPE:
                mSelectTypeView.setSelectedType(mSelectType);
                mPopupWindow.setContentView(mSelectTypeView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
        }
    }

    @Override
    public void onSelectType(SelectType selectType) {
        // Dismissing first fires onDismiss, which resets the label icon even when the selection
        // did not change and the method returns early.
        mPopupWindow.dismiss();
        switch (mSortType) {
            case STAGE:
                if (mSelectStage != null && mSelectStage.getId() == selectType.getId()) {
                    return; // 如果已经是当前选择的合同段, 直接返回
                }
                mSelectStage = selectType;
                // Choosing the id 0 entry puts the placeholder label back instead of showing "全部".
                mTvStage.setText(selectType.getId() == 0 ? "施工合同段" : selectType.getName());
                break;
            case PATROL_TYPE:
                if (mSelectType != null && mSelectType.getId() == selectType.getId()) {
                    return; // 如果已经是当前选择的类别, 直接返回
                }
                mSelectType = selectType;
                mTvType.setText(selectType.getId() == 0 ? "巡视类别" : selectType.getName());
                break;
        }
        // onReload fetches page 1 with the new filter when online, or rebuilds the local list when
        // offline.
        onReload();
    }

    @Override
    public void onDismiss() {
        switch (mSortType) {
            case STAGE:
                mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case PATROL_TYPE:
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is one ahead of the list index, so position 1 reads mPatrolList[0].
        // Uploaded records open in detail or edit; records that are not uploaded reopen
        // AddPatrolActivity with their local ids under request 110.
        if (mPatrolList.get(position - 1).getUpload()) {
            if (NetworkUtil.isNetworkConnected(this)) { // 有网络时
                Patrol sitePatrol = mPatrolList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putLong("patrol_id", sitePatrol.getId());
                // Users of type 1 may edit only when canEdit holds and the status is 3; other
                // users may edit whenever canEdit holds.
                if (F.mUser.getType() == 1) {
                    switchActivity(sitePatrol.canEdit() && sitePatrol.getStatus() == 3 ? EditPatrolActivity.class :
                            PatrolDetailActivity.class, bundle); // 跳转详情或编辑详情
                } else {
                    switchActivity(sitePatrol.canEdit() ? EditPatrolActivity.class :
                            PatrolDetailActivity.class, bundle); // 跳转详情或编辑详情
                }
            } else { // 无网络
                Patrol sitePatrol = mPatrolList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putLong("patrol_id", sitePatrol.getId());
                // When offline, uploaded records always open read-only detail.
                switchActivity(PatrolDetailActivity.class, bundle); // 跳转详情
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", mPatrolList.get(position - 1).getUnload_id());
            bundle.putLong("long_id", mPatrolList.get(position - 1).getLong_id());
            switchActivityForResult(AddPatrolActivity.class, 110, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes disposeResult replace the list instead of appending to it.
        mPage = 1;
        loadData(API.PATROL_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; a failed reply lowers it again, so failing on
        // page 3 leaves 2 and the next load-more retries page 3.
        mPage++;
        loadData(API.PATROL_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        // PATROL_TYPE adds no parameters here.
        switch (param.getApi()) {
            case PROJECT_COMPANY_CONTRACT: // 获取施工合同段列表
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            case PATROL_LIST: // 获取巡视记录列表
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                if (mSelectStage != null && mSelectStage.getId() != 0) { // 选择施工合同段
                    param.addParam("company_id", mSelectStage.getId());
                }
                if (mSelectType != null && mSelectType.getId() != 0) { // 巡视类别
                    param.addParam("type", mSelectType.getId());
                }
                // TAKE_COUNT is the page size; disposeResult compares the returned count with it
                // to decide whether load-more stays on.
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Runs for every API, so section and type replies also stop the refresh header or the
        // load-more footer, depending on mPage.
        if (mPage == 1) { // 下拉刷新
            mLvPatrol.stopRefresh();
        } else { // 加载更多
            mLvPatrol.stopLoadMore();
        }

        if (result == null) { // 访问失败
            if (api == API.PATROL_LIST && mPage > 1) {
                mPage--;
            }
            // isLoadContent is true while the full-screen loading state shows, which onReload and
            // showNetworkConnection set. A failure then shows the error page; after a success has
            // cleared it, failures only toast.
            if (mStatusLayout.isLoadContent()) { // 显示错误界面
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else { // 访问成功
            switch (api) {
                case PROJECT_COMPANY_CONTRACT: // 加载施工合同段
                    ResultSelectType resultSelectStage = fromJson(result, ResultSelectType.class);
                    if (resultSelectStage.isSuccess()) { // 加载施工合同段
                        // Unlike patrol types, sections from the server are not written to the
                        // database.
                        mStageList = resultSelectStage.getBody();
                        mStageList.add(0, new SelectType(0L, "全部"));
                        mSelectStageView.setTypes(mStageList);

                        if (mNeedShowDialog) { // 弹出窗口
                            showSelectTypePopup();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
                case PATROL_LIST: // 加载巡视记录列表
                    Log.i("PATROL_LIST", result);
                    ResultPatrolList resultPatrolList = fromJson(result, ResultPatrolList.class);
                    if (resultPatrolList.isSuccess()) { // 加载巡视记录列表成功
                        // On page 1 the list starts with local records from queryPatrol with a
                        // false flag under the current type filter, and the server page is added
                        // after them. Later pages only append.
                        if (mPage == 1) { // 下拉刷新时需要重新刷新数据
                            mPatrolList.clear();
                            try {
                                List<Patrol> patrols;
                                if (mSelectType == null) {
                                    patrols = patrolDao.queryPatrol(F.mUser.getId(), Config.selectedProject.getId(), "0", false);
                                } else {
                                    patrols = patrolDao.queryPatrol(F.mUser.getId(), Config.selectedProject.getId(), mSelectType.getId() + "", false);
                                }

                                mPatrolList.addAll(patrols);

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        List<Patrol> list = resultPatrolList.getBody().getList();
                        if (list.size() > 0) {
                            mPatrolList.addAll(list);
                            // Each server record not yet stored for this user, project and id is
                            // stamped with user, project, type string and upload true, then
                            // inserted. Existing rows are left as they are, which lets the offline
                            // list show records fetched before.
                            for (int i = 0; i < list.size(); i++) {
                                Patrol patrol = list.get(i);
                                List<Patrol> mList;
                                try {
                                    mList = patrolDao.queryPatrol(F.mUser.getId(), Config.selectedProject.getId(),
                                            patrol.getId());
                                    if (mList == null || mList.size() == 0) {
                                        patrol.setUser_id(F.mUser.getId());
                                        patrol.setProject_id(Config.selectedProject.getId());
                                        patrol.setmType(patrol.getType().toString());
                                        patrol.setUpload(true);
                                        patrolDao.inserPatrol(patrol);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        mPatrolAdapter.notifyDataSetChanged();
                        // For example, with TAKE_COUNT 10, a page of 10 keeps load-more on, while
                        // 7 turns it off.
                        mLvPatrol.setPullLoadEnable(list.size() == TAKE_COUNT); // 加载更多

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    }
                    break;
                case PATROL_TYPE: // 加载巡视类别
                    ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        List<SelectType> oldList;
                        try {
                            // Replaces this project's cached type rows, those with type code 2,
                            // with the fresh ones. The "全部" entry is added only after this, so it
                            // never reaches the cache.
                            oldList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 2);
                            selectTypeDao.clearAll(oldList);
                            for (int i = 0; i < mTypeList.size(); i++) {
                                SelectType type = mTypeList.get(i);
                                type.setProject_id(Config.selectedProject.getId());
                                type.setType(2);
                                selectTypeDao.insertSelectType(type);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        mTypeList.add(0, new SelectType(0L, "全部"));
                        mSelectTypeView.setTypes(mTypeList);

                        // Picks the first type whose name contains "安全", then sends the list
                        // request that init held back. If nothing matches, mSelectType stays null
                        // and the list loads with no filter.
                        if (mFromSecurity) {
                            for (SelectType type : mTypeList) {
                                if (type.getName().contains("安全")) {
                                    mSelectType = type;
                                    mTvType.setText(type.getName());
                                    break;
                                }
                            }
                            mFromSecurity = false;
                            loadData(API.PATROL_LIST, false);
                        }

                        if (mNeedShowDialog) { // 弹出窗口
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
        // Registers for PatrolRefreshEvent; onDestroy unregisters, so no events arrive after
        // destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this method on the main thread because of its onEventMainThread name; it
     * reloads page 1.
     */
    public void onEventMainThread(PatrolRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        if (isConnected){
            // When online, the full-screen loading state is shown, then page 1 is fetched.
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
            if (isConnected) {
                onRefresh();
            }
        }else {
            // When offline, the filter lists and records are rebuilt from the database.
            loadLocalData();
        }

    }

    @Override
    public void onReload() {
        if (NetworkUtil.isNetworkConnected(this)) {
            mStatusLayout.setLoadContent(true);
            mStatusLayout.updateStatus(LayoutStatus.LOADING);
            onRefresh();
        } else {
            // When offline, only the record list is rebuilt; the filter lists stay as they are.
            getLocalList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After AddPatrolActivity returns OK, the list is rebuilt from the database even when
        // online.
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            getLocalList();
        }
    }
}

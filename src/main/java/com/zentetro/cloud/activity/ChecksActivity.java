/*
 * Lists checks with pull-to-refresh and paged loading, filtered by check type and sorted by time.
 * Startup always loads the type list and, unless opened with from_security, the first page; with
 * from_security the type response picks the first type whose name contains "安全" and only then
 * loads the list. The type popup, the sort toggle, reload, a restored network and a
 * CheckRefreshEvent all restart from page 1 through onRefresh, while load-more moves mPage forward
 * and appends. Tapping a row opens a detail, fill or audit screen chosen by the check's status.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.CheckAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Check;
import com.zentetro.cloud.model.CheckRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultCheckList;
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

public class ChecksActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener,
        AdapterView.OnItemClickListener, OnSelectTypeListener, PopupWindow.OnDismissListener,
        StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private TextView mTvTimeSort, mTvType;
    private View mLlSort;

    private AbPullListView mLvCheck;
    private CheckAdapter mCheckAdapter;

    /**
     * true sends order 1 and false sends order 2; toggled by the sort button.
     */
    private boolean mIsReverse = true;
    /**
     * Set when the type button is tapped before the types arrive, so the popup opens as soon as
     * the CHECK_TYPE response is handled.
     */
    private boolean mNeedShowDialog;
    /**
     * While true the list request waits for the type list; it is cleared once the security type
     * has been picked.
     */
    private boolean mFromSecurity;

    /**
     * 1-based; it is advanced before a load-more request and stepped back if that request fails.
     */
    private int mPage = 1;
    /**
     * The adapter shares this list instance, so it is cleared and refilled in place instead of
     * being replaced.
     */
    private List<Check> mCheckList;

    private List<SelectType> mTypeList;
    private SelectType mSelectType;

    private PopupWindow mPopupWindow;
    private SelectTypeView mSelectTypeView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_checks;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Types are always requested first; in security mode the list request is issued from the
        // type response instead of here.
        loadData(API.CHECK_TYPE, false);

        if (!mFromSecurity)
            loadData(API.CHECK_LIST, false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();

        if (extras != null)
            mFromSecurity = extras.getBoolean("from_security");
    }

    private void initView() {
        mLlSort = findViewById(R.id.checks_ll_sort);
        mTvType = (TextView) findViewById(R.id.checks_tv_type);
        mTvTimeSort = (TextView) findViewById(R.id.checks_tv_time_sort);
        mStatusLayout = (StatusLayout) findViewById(R.id.checks_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPopupWindow = new SelectTypePopup(this);
        mSelectTypeView = new SelectTypeView(this);

        mCheckList = new ArrayList<>();
        mLvCheck = (AbPullListView) findViewById(R.id.checks_lv_check);
        mLvCheck.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mLvCheck.setPullLoadEnable(false);
        mLvCheck.setEmptyView(findViewById(R.id.checks_ll_empty));
        mCheckAdapter = new CheckAdapter(this, mCheckList);
        mLvCheck.setAdapter(mCheckAdapter);
    }

    private void setListener() {
        int[] ids = new int[]{R.id.ab_btn_back, R.id.checks_btn_add, R.id.checks_rl_type, R.id.checks_rl_time_sort};

        for (int id : ids)
            findViewById(id).setOnClickListener(this);

        mSelectTypeView.setOnSelectTypeListener(this);

        mStatusLayout.setOnReloadListener(this);

        mPopupWindow.setOnDismissListener(this);

        mLvCheck.setAbOnListViewListener(this);
        mLvCheck.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;

            case R.id.checks_btn_add:
                switchActivity(AddCheckActivity.class, null);
                break;

            case R.id.checks_rl_type:
                // The types are not loaded yet, so they are requested and the popup opens from
                // disposeResult.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.CHECK_TYPE, false);
                } else
                    showSelectTypePopup();

                break;

            case R.id.checks_rl_time_sort:
                // The arrow is chosen from the value before the flip, so going from newest-first
                // to oldest-first shows the shouqi icon.
                mTvTimeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsReverse ? R.mipmap.shouqi : R.mipmap.xiala, 0);
                mIsReverse = !mIsReverse;
                onReload();
                break;
        }
    }

    private void showSelectTypePopup() {
        // Marks the current choice in the list before showing it below the sort bar.
        mSelectTypeView.setSelectedType(mSelectType);
        mPopupWindow.setContentView(mSelectTypeView);
        mPopupWindow.showAsDropDown(mLlSort, 0, 0);

        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
    }

    @Override
    public void onSelectType(SelectType selectType) {
        mPopupWindow.dismiss();
        // Picking the same type again only closes the popup; a new type resets the label (id 0,
        // "全部", shows "检查类型") and reloads from page 1.
        if (mSelectType == null || mSelectType.getId() != selectType.getId()) {
            mSelectType = selectType;

            mTvType.setText(selectType.getId() == 0 ? "检查类型" : selectType.getName());
            onReload();
        }
    }

    @Override
    public void onDismiss() {
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is taken by a leading row of the pull list, so position 1 maps to
        // mCheckList[0].
        Check item = mCheckList.get(position - 1);
        Bundle extras = new Bundle();
        extras.putLong("check_id", item.getId());

        int checkStatus = item.getCheckStatus();
        Class cls = null;

        // Status 0 opens the detail screen, 1 the fill screen and 2 the audit screen; any other
        // status ignores the tap.
        if (checkStatus == 0)
            cls = CheckDetailActivity.class;
        else if (checkStatus == 1)
            cls = FillCheckActivity.class;
        else if (checkStatus == 2)
            cls = AuditCheckActivity.class;

        if (cls != null)
            switchActivity(cls, extras);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.CHECK_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // If this page fails, disposeResult steps mPage back so the next load-more asks for the
        // same page.
        mPage++;
        loadData(API.CHECK_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CHECK_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                if (Config.selectedProject != null)
                    param.addParam("project_id", Config.selectedProject.getId());
                // Type 0 stands for all types, so no type filter is sent.
                if (mSelectType != null && mSelectType.getId() != 0)
                    param.addParam("type", mSelectType.getId());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                param.addParam("order", mIsReverse ? 1 : 2);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // The spinner is stopped before the null check, so it also stops after a failed request.
        if (api == API.CHECK_LIST) {
            if (mPage == 1) mLvCheck.stopRefresh();
            else mLvCheck.stopLoadMore();
        }

        if (result == null) {
            // For example, a failed page 3 resets mPage to 2, and the next load-more requests page
            // 3 again.
            if (api == API.CHECK_LIST && mPage > 1) mPage--;

            // A failed list, or a failed type list in security mode where the list is still
            // waiting on it, replaces the page only during the first load; every other failure
            // shows a toast.
            if ((api == API.CHECK_LIST || mFromSecurity) && mStatusLayout.isLoadContent())
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            else
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);

            return;
        }

        switch (api) {
            case CHECK_LIST:
                ResultCheckList resultCheckList = fromJson(result, ResultCheckList.class);

                if (resultCheckList.isSuccess()) {
                    if (mPage == 1) mCheckList.clear();
                    List<Check> temp = resultCheckList.getBody().getList();

                    if (temp.size() > 0)
                        mCheckList.addAll(temp);

                    mCheckAdapter.notifyDataSetChanged();

                    // A page of exactly TAKE_COUNT rows may have more after it; a shorter page,
                    // including an empty one, turns load-more off.
                    mLvCheck.setPullLoadEnable(temp.size() == TAKE_COUNT);

                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                }

                break;

            case CHECK_TYPE:
                ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);

                if (resultSelectType.isSuccess()) {
                    mTypeList = resultSelectType.getBody();
                    // A local "全部" entry with id 0 is put first; initParams treats id 0 as no
                    // filter.
                    mTypeList.add(0, new SelectType(0L, "全部"));

                    mSelectTypeView.setTypes(mTypeList);

                    if (mFromSecurity) {
                        // Only the first matching name is used; if none matches, mSelectType stays
                        // null and all types are listed.
                        for (SelectType type : mTypeList) {
                            if (type.getName().contains("安全")) {
                                mSelectType = type;
                                mTvType.setText(type.getName());
                                break;
                            }
                        }

                        // Clearing the flag stops later type responses, such as the one from
                        // tapping the type button, from loading the list again.
                        mFromSecurity = false;
                        loadData(API.CHECK_LIST, false);
                    }

                    if (mNeedShowDialog) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册方式一：默认EventBus实例
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    // 响应方法
    public void onEventMainThread(CheckRefreshEvent ignored) {
        // EventBus calls onEventMainThread methods on the main thread, so the list can be reloaded
        // here directly.
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean connection) {
        // Any connectivity change returns the page to loading mode; only a restored connection
        // reloads page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connection ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (connection) onRefresh();
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

/*
 * Shows a paged list of training entries for the currently selected project, filterable by
 * training type and sortable by time. init requests the type list and the first page together, and
 * disposeResult handles both replies. Changing the filter or sort calls onReload, which resets to
 * page 1 and re-requests, while pull-to-refresh and load-more step mPage and reuse the same
 * request. mPage, mSelectType and mIsReverse are shared state read by initParams when each list
 * request is built. An AddTrainingSuccessEvent posted on the EventBus triggers a refresh.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.TrainingAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.AddTrainingSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.Training;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultTrainingList;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训
 */
public class TrainingActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener,
        AdapterView.OnItemClickListener, OnSelectTypeListener, PopupWindow.OnDismissListener, StatusLayout.OnReloadListener {

    private AbPullListView mLvTraining;
    private TrainingAdapter mTrainingAdapter;
    private List<Training> mTrainingList;

    private TextView mTvType;
    private TextView mTvTimeSort;
    private SelectType mSelectType;
    private List<SelectType> mTypeList;

    private View mLlSort;
    private PopupWindow mPopupWindow;
    private SelectTypeView mSelectTypeView;

    /**
     * Sent as order 1 when true and 2 when false; starts true.
     */
    private boolean mIsReverse = true;

    private StatusLayout mStatusLayout;

    /**
     * Set when the type row is tapped before the type list has arrived, so the popup opens as soon
     * as the types load.
     */
    private boolean mNeedShowDialog;

    /**
     * One-based page index; 1 means a refresh, and larger values mean load-more.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_training;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // Both requests go out at once, and their replies are handled independently in
        // disposeResult.
        loadData(API.TRAINING_TYPE, false);
        loadData(API.TRAINING_LIST, false);
    }

    private void initView() {
        mLlSort = findViewById(R.id.training_ll_sort);
        mPopupWindow = new SelectTypePopup(this);
        mSelectTypeView = new SelectTypeView(this);
        mPopupWindow.setContentView(mSelectTypeView);
        mTvType = (TextView) findViewById(R.id.training_tv_type);
        mTvTimeSort = (TextView) findViewById(R.id.training_tv_time_sort);

        mStatusLayout = (StatusLayout) findViewById(R.id.training_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTrainingList = new ArrayList<>();
        mLvTraining = (AbPullListView) findViewById(R.id.training_lv_training);
        mLvTraining.setPullRefreshEnable(true);
        // Load-more stays off until a first page shows whether more rows exist.
        mLvTraining.setPullLoadEnable(false);
        mLvTraining.setEmptyView(findViewById(R.id.training_ll_empty));
        mTrainingAdapter = new TrainingAdapter(this, mTrainingList);
        mLvTraining.setAdapter(mTrainingAdapter);
    }

    private void setListener() {
        int[] resIds = new int[]{R.id.ab_btn_back, R.id.training_btn_add, R.id.training_rl_type, R.id.training_rl_time_sort};
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);
        mStatusLayout.setOnReloadListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);
        mPopupWindow.setOnDismissListener(this);
        mLvTraining.setAbOnListViewListener(this);
        mLvTraining.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.training_btn_add:
                switchActivity(AddTrainingActivity.class, null);
                break;
            case R.id.training_rl_type:
                // The type list is still null if the startup request has not returned or did not
                // succeed, so it is fetched again and shown on arrival.
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.TRAINING_TYPE, false);
                } else
                    showSelectTypePopup();
                break;
            case R.id.training_rl_time_sort:
                // The icon is chosen before the flag flips, so when mIsReverse goes from true to
                // false the list shows shouqi and requests order 2.
                mTvTimeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsReverse ? R.mipmap.shouqi : R.mipmap.xiala, 0);
                mIsReverse = !mIsReverse;
                onReload();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted from the adapter position, so position 1 maps to the first entry of
        // mTrainingList.
        Training training = mTrainingList.get(position - 1);
        Bundle extra = new Bundle();
        extra.putLong("training_id", training.getId());
        switchActivity(TrainingDetailActivity.class, extra);
    }

    private void showSelectTypePopup() {
        mSelectTypeView.setTypes(mTypeList);
        mSelectTypeView.setSelectedType(mSelectType);
        mPopupWindow.showAsDropDown(mLlSort, 0, 0);
        // The arrow shows shouqi while the popup is open, and onDismiss puts xiala back.
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
    }

    @Override
    public void onSelectType(SelectType type) {
        mPopupWindow.dismiss();
        // The first pick is always applied, and a later pick reloads only when its id differs from
        // the current one; id 0 is the prepended all entry, which resets the label and drops the
        // type filter.
        if (mSelectType == null || mSelectType.getId() != type.getId()) {
            mSelectType = type;
            mTvType.setText(type.getId() == 0 ? "培训类型" : type.getName());
            onReload();
        }
    }

    @Override
    public void onDismiss() {
        mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes disposeResult clear the list before adding the reply.
        mPage = 1;
        loadData(API.TRAINING_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and disposeResult lowers it again if the reply is
        // null.
        mPage++;
        loadData(API.TRAINING_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case TRAINING_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // A type is sent only for a real filter; with no selection or id 0, all types are
                // requested.
                if (mSelectType != null && mSelectType.getId() != 0)
                    param.addParam("type", mSelectType.getId());
                param.addParam("order", mIsReverse ? 1 : 2);
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (api == API.TRAINING_LIST) {
            // The page number tells which indicator is running: page 1 came from a refresh, and
            // anything higher came from load-more.
            if (mPage == 1)
                mLvTraining.stopRefresh();
            else
                mLvTraining.stopLoadMore();
        }
        if (response == null) {
            // The page is rolled back so the next load-more retries the same page; for example, if
            // page 3 fails, mPage returns to 2 and the next onLoadMore asks for 3 again.
            if (api == API.TRAINING_LIST && mPage > 1)
                mPage--;
            // The failed status page replaces the content only while a full load is in progress,
            // flagged by onReload or showNetworkConnection; otherwise a toast is shown and the
            // current rows stay.
            if (api == API.TRAINING_LIST && mStatusLayout.isLoadContent())
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            else
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
        } else {
            switch (api) {
                case TRAINING_LIST:
                    ResultTrainingList resultTrainingList = fromJson(response, ResultTrainingList.class);
                    // An unsuccessful result leaves the list and status unchanged; the indicator
                    // was already stopped above.
                    if (resultTrainingList.isSuccess()) {
                        if (mPage == 1)
                            mTrainingList.clear();
                        List<Training> trainingList = resultTrainingList.getBody().getList();
                        if (trainingList.size() > 0)
                            mTrainingList.addAll(trainingList);
                        mTrainingAdapter.notifyDataSetChanged();
                        // Load-more stays enabled only when a full page came back; with a
                        // TAKE_COUNT of 10, a reply of 7 rows turns it off.
                        mLvTraining.setPullLoadEnable(trainingList.size() == TAKE_COUNT);

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag means later failures show a toast instead of hiding
                        // the loaded rows.
                        mStatusLayout.setLoadContent(false);
                    }
                    break;
                case TRAINING_TYPE:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    if (resultSelectType.isSuccess()) {
                        mTypeList = resultSelectType.getBody();
                        // The all entry with id 0 goes first, so it heads the popup list.
                        mTypeList.add(0, new SelectType(0L, "全部"));
                        if (mTypeList.size() > 0)
                            mSelectTypeView.setTypes(mTypeList);
                        // The flag is cleared after use, so later type replies do not reopen the
                        // popup.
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
        // Registering here and unregistering in onDestroy limits onEventMainThread to the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With this EventBus method name, the event is delivered on the main thread, so the refresh
     * can touch views directly.
     */
    public void onEventMainThread(AddTrainingSuccessEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Flagging a full load makes a failed reply show the failed status page, and a lost
        // connection shows the disconnected status without a request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected)
            onRefresh();
    }

    @Override
    public void onReload() {
        // Shared by the sort toggle, the type change and the status layout's reload button, each
        // of which shows the loading status and fetches page 1 again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

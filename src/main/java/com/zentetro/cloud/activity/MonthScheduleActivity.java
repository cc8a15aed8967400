/*
 * Shows one month's schedule for the selected project: a progress ring, planned and actual totals,
 * and a paged list of schedule rows. init reads the year, month and company from the intent
 * extras, builds the views and listeners, then requests page one. initParams builds each request
 * from those fields plus the shared user and project globals, and disposeResult fills the header
 * and the list from the reply. mPage is shared by refresh, load-more and the failure path, which
 * steps it back so the same page is asked for again. Tapping a row opens the detail screen with
 * the current year, month, company and that row's name, and any ScheduleRefreshEvent posted on the
 * event bus reloads page one.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MonthScheduleAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MonthSchedule;
import com.zentetro.cloud.model.ScheduleRefreshEvent;
import com.zentetro.cloud.result.ResultScheduleMonth;
import com.zentetro.cloud.view.RoundProgressBar;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MonthScheduleActivity extends DataLoadActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, AbOnListViewListener {

    private StatusLayout mStatusLayout;
    private TextView mTvTitle;
    private TextView mBtnAdd;
    private RoundProgressBar mRbProgress;
    private AbPullListView mLvMonthSchedule;
    private TextView tvMonth;
    private TextView tvPlan;
    private TextView tvActual;

    /**
     * Zero means no value: Bundle.getInt returns 0 for a missing key, and initParams then leaves
     * year or month out of the request. Both fields are overwritten by the values in each
     * successful reply.
     */
    private int mYear;
    private int mMonth;
    /**
     * Used only when Config.companyId is 0, because the global company takes precedence in
     * initParams.
     */
    private long mCompanyId;
    /**
     * 1-based page number for the next request. onRefresh resets it, onLoadMore advances it, and a
     * failed request steps it back.
     */
    private int mPage = 1;

    /**
     * The same instance is handed to the adapter; disposeResult clears it on page 1 and appends
     * later pages to it.
     */
    private List<MonthSchedule> mMonthScheduleList;
    private MonthScheduleAdapter mMonthScheduleAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_month_schedule;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.SCHEDULE_MONTH, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mYear = bundle.getInt("schedule_year");
            mMonth = bundle.getInt("schedule_month");
            mCompanyId = bundle.getLong("company_id");
        }
    }

    private void initView() {
        mBtnAdd = (TextView) findViewById(R.id.month_schedule_btn_add);
        mBtnAdd.setVisibility(View.GONE);

        mStatusLayout = (StatusLayout) findViewById(R.id.month_schedule_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvTitle = (TextView) findViewById(R.id.month_schedule_tv_title);

        mRbProgress = (RoundProgressBar) findViewById(R.id.month_schedule_pb_progress);

        tvMonth = (TextView) findViewById(R.id.month_schedule_tv_month);
        tvPlan = (TextView) findViewById(R.id.month_schedule_tv_plan);
        tvActual = (TextView) findViewById(R.id.month_schedule_tv_actual);

        mMonthScheduleList = new ArrayList<>();
        mLvMonthSchedule = (AbPullListView) findViewById(R.id.month_schedule_lv_plan);
        // Pull-to-refresh stays off. Load-more is also off until a full page arrives and
        // disposeResult turns it on.
        mLvMonthSchedule.setPullRefreshEnable(false);
        mLvMonthSchedule.setPullLoadEnable(false);
        mLvMonthSchedule.setEmptyView(findViewById(R.id.month_schedule_ll_empty));
        mMonthScheduleAdapter = new MonthScheduleAdapter(this, mMonthScheduleList);
        mLvMonthSchedule.setAdapter(mMonthScheduleAdapter);
        mLvMonthSchedule.setFocusable(false);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back
                , R.id.month_schedule_btn_add
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvMonthSchedule.setAbOnListViewListener(this);
        mLvMonthSchedule.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.month_schedule_btn_add:
                switchActivity(AddMonthlyPlanActivity.class, null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        extra.putInt("schedule_year", mYear);
        extra.putInt("schedule_month", mMonth);
        // The position is shifted down by one before indexing, so a tap at position 1 reads the
        // first schedule row.
        extra.putString("unit_project", mMonthScheduleList.get(position - 1).getfName());
        extra.putLong("company_id", mCompanyId);
        switchActivity(MonthScheduleDetailActivity.class, extra);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.SCHEDULE_MONTH, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.SCHEDULE_MONTH, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SCHEDULE_MONTH:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                if (mYear != 0) {
                    param.addParam("year", mYear);
                }
                if (mMonth != 0) {
                    param.addParam("month", mMonth);
                }
                // Config.companyId wins over the intent extra; when both are 0, no company_id is
                // sent.
                if (Config.companyId != 0) {
                    param.addParam("company_id", Config.companyId);
                } else if (mCompanyId != 0) {
                    param.addParam("company_id", mCompanyId);
                }
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Whichever pull indicator is active is stopped first, on success and failure alike: page
        // 1 means a refresh, any later page means a load-more.
        if (mPage == 1) {
            mLvMonthSchedule.stopRefresh();
        } else {
            mLvMonthSchedule.stopLoadMore();
        }
        // A null response means the request failed. Stepping mPage back makes the next load-more
        // ask for the same page again: a failed page 3 leaves mPage at 2, so the retry increments
        // it back to 3.
        if (response == null) {
            if (mPage > 1) {
                mPage--;
            }
            // While the first content load is pending, the whole layout shows the failed state
            // with a reload option; once content has been shown, failures only raise a toast.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SCHEDULE_MONTH:
                    ResultScheduleMonth resultScheduleMonth = fromJson(response, ResultScheduleMonth.class);
                    if (resultScheduleMonth.isSuccess()) {
                        if (mPage == 1) {
                            mMonthScheduleList.clear();
                        }

                        ResultScheduleMonth.Data data = resultScheduleMonth.getBody();
                        mRbProgress.setProgress((int) data.getPercent());
                        // The reply's year and month replace those from the intent, so later
                        // requests and the extras passed by onItemClick use the server's values
                        // even when the screen opened with none.
                        mYear = data.getYear();
                        mMonth = data.getMonth();
                        mTvTitle.setText(mMonth + "月计划");
                        tvMonth.setText(mMonth + "月计划");
                        tvPlan.setText(data.getMonthPlan() + "");
                        tvActual.setText(data.getMonthActual() + "");

                        List<MonthSchedule> monthSchedules = data.getList();
                        if (monthSchedules.size() > 0) {
                            mMonthScheduleList.addAll(monthSchedules);
                        }
                        mMonthScheduleAdapter.notifyDataSetChanged();
                        // Load-more is offered only when the page came back full. A page of
                        // TAKE_COUNT rows keeps it on, while a shorter page, such as 3 rows, or an
                        // empty page turns it off.
                        mLvMonthSchedule.setPullLoadEnable(monthSchedules.size() == TAKE_COUNT);

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag moves later failures from the full failed layout to a
                        // toast.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the bus drops its reference
        // when the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus calls this on the main thread for each ScheduleRefreshEvent; it reloads from page 1
     * and replaces the list.
     */
    public void onEventMainThread(ScheduleRefreshEvent event) {
        onRefresh();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks content as not yet shown, so a failure after reconnecting shows the full failed
        // layout again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(
                isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT
        );
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

/*
 * Shows the plan-versus-actual summary for one month, optionally narrowed to a single unit
 * project, with a paged detail list. init reads year, month, unit name and company from the intent
 * extras before building the views, because the title and the unit label are filled from them. It
 * then fires two requests: the unit-project list for the picker and page one of the summary.
 * disposeResult tells the two replies apart by API: the unit list feeds SelectTypeDialog, and
 * choosing a different unit there reloads the summary from page one, filtered by that unit's name.
 * mPage works as in the month screen: refresh resets it, load-more advances it, and a failure
 * rolls it back.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MonthSummaryAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MonthSummary;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultScheduleMonthSummary;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MonthScheduleDetailActivity extends DataLoadActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener,
        AbOnListViewListener, OnSelectTypeListener {

    private StatusLayout mStatusLayout;
    private TextView mTvTitle;
    private TextView mTvUnitProject;
    private TextView mTvPlan;
    private TextView mTvActual;
    private AbPullListView mLvDetail;

    private int mYear;
    private int mMonth;
    /**
     * Unit name passed in by the opener; null or empty means all units. A unit picked in the
     * dialog overrides it in requests.
     */
    private String mFName;
    private long mCompanyId;
    private int mPage = 1;
    /**
     * Set when the user taps the unit label before the unit list has loaded. The next successful
     * GET_FOUR_NAME reply then opens the dialog and clears the flag.
     */
    private boolean mNeedShowDialog;

    private List<MonthSummary> mMonthSummaryList;
    private MonthSummaryAdapter mMonthSummaryAdapter;
    /**
     * Null until the first successful GET_FOUR_NAME reply; onClick uses null to decide whether to
     * fetch the list first.
     */
    private List<SelectType> mUnitProjectList;
    private SelectType mSelectedUnitProject;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_month_schedule_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();

        loadData(API.GET_FOUR_NAME, false);
        loadData(API.SCHEDULE_MONTH_SUMMARY, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mYear = bundle.getInt("schedule_year");
            mMonth = bundle.getInt("schedule_month");
            mFName = bundle.getString("unit_project");
            mCompanyId = bundle.getLong("company_id");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.month_schedule_detail_tv_title);
        // Reads mMonth from the extras, so loadExtraData must run before initView; with no month
        // extra, the title shows 0.
        mTvTitle.setText(mMonth + "月计划总结详细");

        mStatusLayout = (StatusLayout) findViewById(R.id.month_schedule_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvUnitProject = (TextView) findViewById(R.id.month_schedule_detail_tv_unit_project);
        // An empty or missing unit name shows the fixed all-units label instead.
        mTvUnitProject.setText(
                TextUtils.isEmpty(mFName)
                        ? "全部单位工程"
                        : mFName
        );

        mTvPlan = (TextView) findViewById(R.id.month_schedule_detail_tv_plan);
        mTvActual = (TextView) findViewById(R.id.month_schedule_detail_tv_actual);

        mMonthSummaryList = new ArrayList<>();
        mLvDetail = (AbPullListView) findViewById(R.id.month_schedule_detail_lv_detail);
        mLvDetail.setPullRefreshEnable(false);
        mLvDetail.setPullLoadEnable(false);
        mLvDetail.setEmptyView(findViewById(R.id.month_schedule_detail_ll_empty));
        mMonthSummaryAdapter = new MonthSummaryAdapter(this, mMonthSummaryList);
        mLvDetail.setAdapter(mMonthSummaryAdapter);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back
                , R.id.month_schedule_detail_tv_unit_project
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvDetail.setAbOnListViewListener(this);
        mLvDetail.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.month_schedule_detail_tv_unit_project:
                // A tap while the first request is still in flight sends a second one. Whichever
                // successful reply arrives first opens the dialog and clears the flag, so the
                // dialog opens only once.
                if (mUnitProjectList == null) {
                    // the dialog is shown once the unit project list arrives
                    mNeedShowDialog = true;
                    loadData(API.GET_FOUR_NAME, false);
                } else {
                    showSelectTypeDialog();
                }
                break;
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mUnitProjectList);
        // Passing the current selection lets the dialog mark it; the selection stays null until
        // the user has picked once.
        dialog.setSelectedType(mSelectedUnitProject);
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // Only a change of id triggers a reload. The first pick always does, and picking the
        // already selected unit again does nothing.
        if (mSelectedUnitProject == null || mSelectedUnitProject.getId() != type.getId()) {
            mSelectedUnitProject = type;
            mTvUnitProject.setText(type.getName());
            onRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.SCHEDULE_MONTH_SUMMARY, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.SCHEDULE_MONTH_SUMMARY, false);
    }

    @Override
    protected void initParams(MParam param) {
        // project_id is added for every API, including GET_FOUR_NAME, which gets no other
        // parameters here.
        param.addParam("project_id", Config.selectedProject.getId());
        switch (param.getApi()) {
            case SCHEDULE_MONTH_SUMMARY:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // The dialog selection takes precedence over the name from the intent; with
                // neither, no f_name is sent.
                if (mSelectedUnitProject != null) {
                    param.addParam("f_name", mSelectedUnitProject.getName());
                } else if (!TextUtils.isEmpty(mFName)) {
                    param.addParam("f_name", mFName);
                }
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
        // Both replies pass through here, so a GET_FOUR_NAME reply also stops whichever pull
        // indicator the current page selects.
        if (mPage == 1) {
            mLvDetail.stopRefresh();
        } else {
            mLvDetail.stopLoadMore();
        }
        if (response == null) {
            // Only a failed summary request rolls the page back. A failed unit-list request leaves
            // mPage alone but still shows the failed layout or a toast.
            if (api == API.SCHEDULE_MONTH_SUMMARY && mPage > 1) {
                mPage--;
            }
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SCHEDULE_MONTH_SUMMARY:
                    ResultScheduleMonthSummary resultScheduleMonthSummary = fromJson(response, ResultScheduleMonthSummary.class);
                    if (resultScheduleMonthSummary.isSuccess()) {
                        ResultScheduleMonthSummary.Data data = resultScheduleMonthSummary.getBody();
                        mTvPlan.setText(data.getMonthPlan());
                        mTvActual.setText(data.getMonthActual());

                        // Page 1 replaces the rows and later pages append. Load-more stays enabled
                        // only while pages come back with exactly TAKE_COUNT rows.
                        if (mPage == 1) {
                            mMonthSummaryList.clear();
                        }
                        List<MonthSummary> newList = data.getList();
                        if (newList.size() > 0) {
                            mMonthSummaryList.addAll(newList);
                        }
                        mMonthSummaryAdapter.notifyDataSetChanged();
                        mLvDetail.setPullLoadEnable(newList.size() == TAKE_COUNT);

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;
                case GET_FOUR_NAME:
                    ResultSelectType resultSelectType = fromJson(response, ResultSelectType.class);
                    // An unsuccessful unit-list reply leaves mUnitProjectList null, so the next
                    // tap on the unit label requests the list again.
                    if (resultSelectType.isSuccess()) {
                        mUnitProjectList = resultSelectType.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Resetting the load-content flag makes failures after a reconnect show the full failed
        // layout. Only the summary is reloaded, not the unit list.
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

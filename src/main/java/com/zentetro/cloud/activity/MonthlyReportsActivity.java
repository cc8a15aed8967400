/*
 * Screen for monthly reports grouped by year in expandable lists. initView fills the container
 * with fixed placeholder sections, each a year header over an ExpandableListView, and init then
 * sends one REPORT_LIST request with the user, project and paging values. A non-null reply only
 * switches the status layout to its success state. A tap on a child row opens LogDetailActivity
 * without extras.
 */
package com.zentetro.cloud.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MonthlyReportElvAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.LogGroup;
import com.zentetro.cloud.model.LogItem;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class MonthlyReportsActivity extends DataLoadActivity
        implements View.OnClickListener, ExpandableListView.OnChildClickListener, StatusLayout.OnReloadListener {

    private StatusLayout mStatusLayout;
    private LinearLayout mLlReportContainer;

    /**
     * Never changed in this file, so every request carries the value 1.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_monthly_reports;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.REPORT_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.monthly_reports_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mLlReportContainer = (LinearLayout) findViewById(R.id.monthly_reports_ll_container);

        // fills the container with placeholder year/month groups
        for (int i = 0; i < 3; i++) {
            // Inflated with a null parent, so the root's own layout parameters are not applied
            // before addView.
            View llYearLogs = LayoutInflater.from(this).inflate(R.layout.layout_year_logs, null);
            ((TextView) llYearLogs.findViewById(R.id.report_log_tv_year)).setText("2016年");
            List<LogGroup> logGroupList = new ArrayList<>();
            ExpandableListView elvLogs = (ExpandableListView) llYearLogs.findViewById(R.id.report_log_elv_log);
            MonthlyReportElvAdapter monthlyReportElvAdapter = new MonthlyReportElvAdapter(this, logGroupList);
            elvLogs.setAdapter(monthlyReportElvAdapter);
            elvLogs.setOnChildClickListener(this);
            List<LogItem> logItemList = new ArrayList<>();
            // The three items form one list that all five groups share. Each group holds the same
            // list object, so a change to it shows under every group.
            for (int j = 0; j < 3; j++) {
                logItemList.add(new LogItem());
            }
            for (int k = 0; k < 5; k++) {
                LogGroup logGroup = new LogGroup();
                logGroup.setLogItemList(logItemList);
                logGroupList.add(logGroup);
            }
            // The groups were added after the adapter was created, so the adapter is notified once
            // filling is done.
            monthlyReportElvAdapter.notifyDataSetChanged();
            mLlReportContainer.addView(llYearLogs);
        }
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        switchActivity(LogDetailActivity.class, null);
        // Returning false tells ExpandableListView the click was not consumed.
        return false;
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case REPORT_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("type", 2);
                param.addParam("num", TAKE_COUNT);
                param.addParam("mPage", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // On a null response, the full failed layout appears while the first load is pending;
        // otherwise a toast appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case REPORT_LIST:
                    // The response body is not read here; any non-null reply marks loading as done
                    // and clears the load-content flag.
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Reconnecting re-arms the full-screen states and requests the report list again; a
        // disconnect shows the network-disconnect state and sends nothing.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(
                isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT
        );
        if (isConnected) {
            loadData(API.REPORT_LIST, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.REPORT_LIST, false);
    }
}

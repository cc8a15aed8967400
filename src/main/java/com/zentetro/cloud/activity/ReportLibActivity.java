/*
 * Grid of report categories for the selected project, fetched in one request with no paging.
 * Tapping a category passes its display name and type to the next screen: type 3 opens
 * ProcessReportActivity and any other type opens ReportListActivity. Reload and regaining the
 * network refetch the whole list, which replaces the grid contents.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ReportAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Report;
import com.zentetro.cloud.result.ResultReportCountList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Use:
 * <p>报告参考资料</p>
 */
public class ReportLibActivity extends DataLoadActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    private NoScrollGridView mGvReport;
    private List<Report> mReportList;
    private ReportAdapter mReportAdapter;
    private StatusLayout mStatusLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_report_lib;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.REPORT_COUNT_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.report_lib_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mGvReport = (NoScrollGridView) findViewById(R.id.report_lib_gv_report);

        mReportList = new ArrayList<>();
        mGvReport.setEmptyView(findViewById(R.id.report_lib_ll_empty));
        mReportAdapter = new ReportAdapter(this, mReportList);
        mGvReport.setAdapter(mReportAdapter);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back,
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvReport.setOnItemClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header offset here, so the grid position indexes mReportList directly.
        Report report = mReportList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("report_title", report.getTypeCn());
        bundle.putInt("report_type", report.getType());
        // Type 3 opens ProcessReportActivity. Any other type, such as 1, opens ReportListActivity,
        // which uses the type to choose its request.
        switchActivity(report.getType() == 3 ? ProcessReportActivity.class : ReportListActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case REPORT_COUNT_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Config.selectedProject must be set before this screen loads.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API requestCode, String result) {
        if (result == null) {
            // During a full-screen load a null result shows the failed view; otherwise it shows a
            // toast.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (requestCode) {
            case REPORT_COUNT_LIST:
                ResultReportCountList resultReportList = fromJson(result, ResultReportCountList.class);
                if (resultReportList.isSuccess()) {
                    // Each success replaces the whole list instead of appending.
                    mReportList.clear();
                    List<Report> reports = resultReportList.getBody();
                    if (reports.size() > 0) {
                        mReportList.addAll(reports);
                    }
                    mReportAdapter.notifyDataSetChanged();
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
        }
    }

    @Override
    protected void showNetworkConnection(boolean hasNet) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(hasNet ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (hasNet) {
            loadData(API.REPORT_COUNT_LIST, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.REPORT_COUNT_LIST, false);
    }
}

/*
 * Shows the reports of one type, with the title and type read from the extras. Types 1 and 2 use
 * REPORT_LIST, whose body holds groups, each with a date label and its items. Other types use
 * REPORT_LIST_OTHER, a flat list shown as one section with the date label hidden. Each section is
 * inflated from layout_report_list into the container and gets its own adapter and click listener,
 * which opens the tapped item in FileReaderActivity. A failure replaces the whole screen during a
 * full-screen load and otherwise shows a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ReportItemAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ReportGroup;
import com.zentetro.cloud.model.ReportItem;
import com.zentetro.cloud.result.ResultReportList;
import com.zentetro.cloud.result.ResultReportListOther;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

/**
 * Use:
 * <p>报告列表</p>
 */
public class ReportListActivity extends DataLoadActivity implements View.OnClickListener, StatusLayout.OnReloadListener {
    private TextView mTvTitle;
    private String mTitle;
    /**
     * Defaults to 0 when no extras are passed, which selects REPORT_LIST_OTHER.
     */
    private int mReportType;
    private LinearLayout mLlLogContainer;
    private StatusLayout mStatusLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_report_list;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // The same type check appears in showNetworkConnection and onReload: type 2 goes to
        // REPORT_LIST, type 4 to REPORT_LIST_OTHER.
        loadData((mReportType == 1 || mReportType == 2) ? API.REPORT_LIST : API.REPORT_LIST_OTHER, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString("report_title");
            mReportType = bundle.getInt("report_type");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.report_list_tv_title);
        // The title stays null when the screen is opened without extras.
        mTvTitle.setText(mTitle);

        mStatusLayout = (StatusLayout) findViewById(R.id.report_list_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mLlLogContainer = (LinearLayout) findViewById(R.id.report_list_ll_container);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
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
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case REPORT_LIST:
            case REPORT_LIST_OTHER:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                // Both endpoints receive the type, so the server filters by it.
                param.addParam("type", mReportType);
                break;
        }
    }

    @Override
    protected void disposeResult(API requestCode, String result) {
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (requestCode) {
            case REPORT_LIST:
                ResultReportList resultReportList = fromJson(result, ResultReportList.class);
                if (resultReportList.isSuccess()) {
                    // Removes the previous sections so a reload does not stack duplicates.
                    mLlLogContainer.removeAllViews();
                    List<ReportGroup> logYearList = resultReportList.getBody().getList();
                    for (ReportGroup reportGroup : logYearList) {
                        // Inflated without a parent; addView below attaches it to the container.
                        View llYearLogs = LayoutInflater.from(this).inflate(R.layout.layout_report_list, null);
                        TextView tvYear = (TextView) llYearLogs.findViewById(R.id.layout_report_list_tv_year);
                        tvYear.setText(reportGroup.getDate());
                        NoScrollListView lvReport = (NoScrollListView) llYearLogs.findViewById(R.id.layout_report_list_lv_report);
                        // The final local ties each section's listener to its own group's items,
                        // so a tap at position 0 in the second group reads that group's first
                        // item.
                        final List<ReportItem> objects = reportGroup.getCon();
                        ReportItemAdapter reportItemAdapter = new ReportItemAdapter(this, objects);
                        lvReport.setAdapter(reportItemAdapter);
                        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ReportItem reportItem = objects.get(position);
                                readFile(reportItem);
                            }
                        });
                        mLlLogContainer.addView(llYearLogs);
                    }
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
            // The flat list fills one section with no date label.
            case REPORT_LIST_OTHER:
                ResultReportListOther resultReportListOther = fromJson(result, ResultReportListOther.class);
                if (resultReportListOther.isSuccess()) {
                    mLlLogContainer.removeAllViews();

                    View llYearLogs = LayoutInflater.from(this).inflate(R.layout.layout_report_list, null);
                    TextView tvYear = (TextView) llYearLogs.findViewById(R.id.layout_report_list_tv_year);
                    // Flat results carry no date, so the label row is hidden.
                    tvYear.setVisibility(View.GONE);
                    NoScrollListView lvReport = (NoScrollListView) llYearLogs.findViewById(R.id.layout_report_list_lv_report);
                    final List<ReportItem> objects = resultReportListOther.getBody().getList();
                    ReportItemAdapter reportItemAdapter = new ReportItemAdapter(this, objects);
                    lvReport.setAdapter(reportItemAdapter);
                    lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ReportItem reportItem = objects.get(position);
                            readFile(reportItem);
                        }
                    });
                    mLlLogContainer.addView(llYearLogs);
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    // Any unsuccessful body replaces the screen with the failed view.
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
        }
    }

    /**
     * Uses the same extras keys as ReportDocActivity, so FileReaderActivity receives the same
     * input from both screens.
     */
    private void readFile(ReportItem reportItem) {
        Bundle bundle = new Bundle();
        bundle.putString("doc_file_title", reportItem.getName());
        bundle.putString("doc_file_url", reportItem.getUrl());
        switchActivity(FileReaderActivity.class, bundle);
    }

    @Override
    protected void showNetworkConnection(boolean hasNet) {
        // Regaining the network reloads through the same type-based request choice as init.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(hasNet ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (hasNet) {
            loadData((mReportType == 1 || mReportType == 2) ? API.REPORT_LIST : API.REPORT_LIST_OTHER, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData((mReportType == 1 || mReportType == 2) ? API.REPORT_LIST : API.REPORT_LIST_OTHER, false);
    }
}

/*
 * Shows a screen of log sections, each an inflated layout with a header text and an
 * ExpandableListView whose groups and children are LogGroup and LogItem objects built locally.
 * init builds the views, wires the back button and the reload listener, then requests REPORT_LIST.
 * initParams fills that request, and disposeResult only moves the StatusLayout between loading,
 * failed and success states. Tapping any child row opens LogDetailActivity.
 */
package com.zentetro.cloud.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.LogElvAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.LogGroup;
import com.zentetro.cloud.model.LogItem;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class LogsActivity extends DataLoadActivity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener,
        StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private LinearLayout mLlLogContainer;
    /**
     * Page number sent with the report request; nothing in this class changes it from 1.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_logs;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // initView has already put the status layout in LOADING, so progress shows until
        // disposeResult replaces that state.
        loadData(API.REPORT_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.logs_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mLlLogContainer = (LinearLayout) findViewById(R.id.logs_ll_container);
        // Builds three sections, each with its own adapter and group list. All five groups in one
        // section share a single three-item list, so a change to one group's items shows in all
        // five.
        for (int i = 0; i < 3; i++) {    //test
            // Inflated without a parent, so the root's XML layout params are not applied; addView
            // below gives it the container's defaults.
            View llYearLogs = LayoutInflater.from(this).inflate(R.layout.layout_year_logs, null);
            ((TextView) llYearLogs.findViewById(R.id.report_log_tv_year)).setText("2016年4月");

            List<LogGroup> logGroupList = new ArrayList<>();
            ExpandableListView elvLogs = (ExpandableListView) llYearLogs
                    .findViewById(R.id.report_log_elv_log);
            LogElvAdapter logElvAdapter = new LogElvAdapter(this, logGroupList);
            elvLogs.setAdapter(logElvAdapter);
            elvLogs.setOnChildClickListener(this);

            List<LogItem> logItemList = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                logItemList.add(new LogItem());
            }
            for (int k = 0; k < 5; k++) {
                LogGroup logGroup = new LogGroup();
                logGroup.setLogItemList(logItemList);

                logGroupList.add(logGroup);
            }
            // The groups are added after setAdapter, so the adapter is notified to pick up the
            // five new groups.
            logElvAdapter.notifyDataSetChanged();

            mLlLogContainer.addView(llYearLogs);
        }
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        switchActivity(LogDetailActivity.class, null);
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    protected void initParams(MParam param) {
        // Only REPORT_LIST adds fields. type is fixed at 1, and num asks for TAKE_COUNT entries.
        switch (param.getApi()) {
            case REPORT_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("type", 1);
                param.addParam("num", TAKE_COUNT);
                param.addParam("mPage", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response counts as a failed request. During a full content load the status layout
        // shows the failure page; otherwise content is already visible and only a toast appears.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case REPORT_LIST:
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // Clearing the flag makes later failures show a toast instead of replacing the
                    // visible content.
                    mStatusLayout.setLoadContent(false);
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks this as a content load, so a failure in disposeResult shows the failure page. When
        // disconnected, only the disconnect state is shown and no request is sent.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.REPORT_LIST, false);
        }
    }

    @Override
    public void onReload() {
        // Retry from the failure page; it follows the same sequence as a reconnect with the
        // network present.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.REPORT_LIST, false);
    }
}

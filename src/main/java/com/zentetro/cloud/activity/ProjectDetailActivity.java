/*
 * Shows one project's details, fetched with the PROJECT_DETAIL request, across three panels
 * switched by a radio-button tab bar. StatusLayout covers the content with loading, failure or
 * no-network states. Its load-content flag decides whether a failed request replaces the page or
 * only shows a toast. The request is sent from init, on reconnection and on reload, and a
 * successful response fills the panels through setContent.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.CompanyInfoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.BuildInfo;
import com.zentetro.cloud.model.CompanyInfo;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectDetail;
import com.zentetro.cloud.result.ResultProjectDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends DataLoadActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        StatusLayout.OnReloadListener {

    /**
     * 根据项目id获取项目详情
     */
    private ProjectDetail mProjectDetail;
    /**
     * From the "project_id" extra; it is 0 when the extra is absent, and initParams then falls
     * back to the selected project's id.
     */
    private long mProjectId;

    /**
     * 标签
     */
    private RadioGroup mRgTab;
    /**
     * Panels for the basic, constructor and builder tabs; onCheckedChanged leaves at most one of
     * them visible.
     */
    private View mLlBasic, mLlConstructor, mLlBuilder;

    private StatusLayout mStatusLayout;

    /**
     * 基本信息
     */
    private TextView mTvName, mTvContractNo, mTvIdNo, mTvProjectManager,
            mTvTotalInvestment, mTvExpenses, mTvContractAmount, mTvLocation,
            mTvStartUpTime, mTvContractPeriod;

    /**
     * 参建单位
     */
    private TextView mTvCompany, mTvContact, mTvPhone;
    /**
     * Backing list shared with mCompanyInfoAdapter; setContent refills it in place.
     */
    private List<CompanyInfo> mCompanyInfoList;
    private NoScrollListView mLvCompanyInfo;
    private CompanyInfoAdapter mCompanyInfoAdapter;

    /**
     * 施工单位
     */
    private BuildInfo mBuildInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        // Views and listeners must exist before loadData, because the response handler writes into
        // them.
        initView();
        setListener();
        loadData(API.PROJECT_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProjectId = bundle.getLong("project_id");
        }
    }

    private void initView() {
        mRgTab = (RadioGroup) findViewById(R.id.project_detail_rg_tab);

        mLlBasic = findViewById(R.id.project_detail_ll_basic);
        mLlConstructor = findViewById(R.id.project_detail_ll_constructor);
        mLlBuilder = findViewById(R.id.project_detail_ll_builder);

        mStatusLayout = (StatusLayout) findViewById(R.id.project_detail_status_layout);
        // Shows the loading state until the first response arrives.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvName = (TextView) findViewById(R.id.project_detail_tv_name);
        mTvContractNo = (TextView) findViewById(R.id.project_detail_tv_contract_no);
        mTvIdNo = (TextView) findViewById(R.id.project_detail_tv_id_no);
        mTvProjectManager = (TextView) findViewById(R.id.project_detail_tv_project_manager);
        mTvTotalInvestment = (TextView) findViewById(R.id.project_detail_tv_total_investment);
        mTvExpenses = (TextView) findViewById(R.id.project_detail_tv_expenses);
        mTvContractAmount = (TextView) findViewById(R.id.project_detail_tv_contract_amount);
        mTvLocation = (TextView) findViewById(R.id.project_detail_tv_location);
        mTvStartUpTime = (TextView) findViewById(R.id.project_detail_tv_start_up_time);
        mTvContractPeriod = (TextView) findViewById(R.id.project_detail_tv_contract_period);

        mTvCompany = (TextView) findViewById(R.id.project_detail_tv_company);
        mTvContact = (TextView) findViewById(R.id.project_detail_tv_contact);
        mTvPhone = (TextView) findViewById(R.id.project_detail_tv_phone);

        mCompanyInfoList = new ArrayList<>();
        mLvCompanyInfo = (NoScrollListView) findViewById(R.id.project_detail_lv_builder);
        mCompanyInfoAdapter = new CompanyInfoAdapter(this, mCompanyInfoList);
        mLvCompanyInfo.setAdapter(mCompanyInfoAdapter);
        mLvCompanyInfo.setFocusable(false);
    }

    private void setListener() {
        int[] resIds = {
                R.id.ab_btn_back
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mRgTab.setOnCheckedChangeListener(this);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // All panels are hidden first, so only the checked tab's panel ends up visible; an
        // unmatched id leaves all three hidden.
        mLlBasic.setVisibility(View.GONE);
        mLlConstructor.setVisibility(View.GONE);
        mLlBuilder.setVisibility(View.GONE);
        switch (checkedId) {
            // 基本信息
            case R.id.project_detail_rb_basic:
                mLlBasic.setVisibility(View.VISIBLE);
                break;
            // 施工单位
            case R.id.project_detail_rb_constructor:
                mLlConstructor.setVisibility(View.VISIBLE);
                break;
            // 参建单位
            case R.id.project_detail_rb_builder:
                mLlBuilder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user's id and token; API-specific parameters follow.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            case PROJECT_DETAIL:
                // Without a project_id extra, mProjectId is 0 and the globally selected project is
                // requested instead.
                param.addParam("id", mProjectId == 0 ? Config.selectedProject.getId() : mProjectId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed: while the load-content flag is set it becomes
        // the full-page failure state, otherwise only a toast.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PROJECT_DETAIL:
                    ResultProjectDetail resultProjectDetail = fromJson(result, ResultProjectDetail.class);
                    if (resultProjectDetail.isSuccess()) {
                        mProjectDetail = resultProjectDetail.getBody();
                        // The panels are filled only when a body is present, but the status still
                        // switches to success.
                        if (mProjectDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // With the flag cleared, later failures show a toast over the existing
                        // content instead of the failure page.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
            }
        }
    }

    private void setContent() {
        mTvName.setText(mProjectDetail.getProjectName());
        mTvContractNo.setText(mProjectDetail.getContractNumber());
        mTvIdNo.setText(mProjectDetail.getFormalNumber());
        mTvProjectManager.setText(mProjectDetail.getProjectManager());
        mTvTotalInvestment.setText(mProjectDetail.getTotalInvest());
        mTvExpenses.setText(mProjectDetail.getBuildFee());
        mTvContractAmount.setText(mProjectDetail.getContractAmount());
        mTvLocation.setText(mProjectDetail.getArea());
        mTvStartUpTime.setText(mProjectDetail.getStartTime());
        mTvContractPeriod.setText(mProjectDetail.getTime());

        mBuildInfo = mProjectDetail.getBuildInfo();
        mTvCompany.setText(mBuildInfo.getBuildCompanyName());
        mTvContact.setText(mBuildInfo.getNickname());
        mTvPhone.setText(mBuildInfo.getMobile());
        // Cleared before refilling so a reload does not duplicate entries; the adapter is notified
        // even when the new list is empty.
        mCompanyInfoList.clear();
        List<CompanyInfo> companyInfos = mProjectDetail.getCompanyInfo();
        if (companyInfos.size() > 0) {
            mCompanyInfoList.addAll(companyInfos);
        }
        mCompanyInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // A connection change restarts the full-page flow: loading plus a fresh request when
        // connected, the disconnected state otherwise.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.PROJECT_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Called from the status layout. Setting the flag again makes a failure show the failure
        // page once more.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PROJECT_DETAIL, false);
    }
}

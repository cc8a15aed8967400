/*
 * Shows one measured ledger: the company, the project name and a list of sub-project ledger rows.
 * Two ids from the intent and the globally selected project's id are sent with the user's
 * credentials as MEASURING_LEDGER_DETAIL. disposeResult parses the reply, and setContent refills
 * the list the adapter holds and notifies it. The status layout shows loading and failure.
 * onReload and a restored network connection both repeat the request with full-screen status.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SubProjectLedgerAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MeasuringLedgerDetail;
import com.zentetro.cloud.model.SubProjectLedger;
import com.zentetro.cloud.result.ResultMeasuringLedgerDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class MeasuringLedgerDetailActivity extends DataLoadActivity implements View.OnClickListener,
        StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;

    private TextView mTvCompany;
    private TextView mTvProject;
    private NoScrollListView mLvDetail;

    /**
     * Both ids are 0 when the intent has no extras or lacks the keys.
     */
    private long mLedgerId;
    private long mNumId;
    private MeasuringLedgerDetail mMeasuringLedgerDetail;
    /**
     * The adapter holds this same instance. setContent changes it in place instead of replacing
     * it, so the adapter picks up new rows after notifyDataSetChanged.
     */
    private List<SubProjectLedger> mSubProjectLedgerList;
    private SubProjectLedgerAdapter mSubProjectLedgerAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_measuring_ledger_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.MEASURING_LEDGER_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mLedgerId = bundle.getLong("ledger_id");
            mNumId = bundle.getLong("num_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.measuring_ledger_detail_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.measuring_ledger_detail_tv_company);
        mTvProject = (TextView) findViewById(R.id.measuring_ledger_detail_tv_project);

        mSubProjectLedgerList = new ArrayList<>();
        mLvDetail = (NoScrollListView) findViewById(R.id.measuring_ledger_detail_lv_detail);
        mSubProjectLedgerAdapter = new SubProjectLedgerAdapter(this, mSubProjectLedgerList);
        mLvDetail.setAdapter(mSubProjectLedgerAdapter);
        mLvDetail.setFocusable(false);
    }

    private void setListener() {
        int[] resIds = new int[]{R.id.ab_btn_back};
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
        mStatusLayout.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case MEASURING_LEDGER_DETAIL:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Config.selectedProject must be set before this screen opens, because its id is
                // read whenever the request is built.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("id", mLedgerId);
                param.addParam("num_id", mNumId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is a failed request. In full-content mode the failed state replaces the
        // screen; otherwise a toast leaves the current content visible.
        if (result == null) { // 请求失败
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }

        } else { // 请求成功
            switch (api) {
                case MEASURING_LEDGER_DETAIL:
                    ResultMeasuringLedgerDetail resultMeasuringLedgerDetail = fromJson(result,
                            ResultMeasuringLedgerDetail.class);
                    if (resultMeasuringLedgerDetail.isSuccess()) {
                        mMeasuringLedgerDetail = resultMeasuringLedgerDetail.getBody();
                        // A successful reply with a null body still moves the layout to success,
                        // leaving the views as they were.
                        if (mMeasuringLedgerDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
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

    /**
     * 设置内容
     */
    private void setContent() {
        mTvCompany.setText(mMeasuringLedgerDetail.getCompanyName());
        mTvProject.setText(mMeasuringLedgerDetail.getName());
        // The list is cleared and refilled, so an empty reply list leaves no rows. The unit is
        // handed to the adapter before the notify call, so the redrawn rows use it.
        mSubProjectLedgerList.clear();
        List<SubProjectLedger> list = mMeasuringLedgerDetail.getList();
        if (list.size() > 0) {
            mSubProjectLedgerList.addAll(list);
        }
        mSubProjectLedgerAdapter.setUnit(mMeasuringLedgerDetail.getUnit());
        mSubProjectLedgerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void showNetworkConnection(boolean connect) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connect ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

        if (connect) {
            loadData(API.MEASURING_LEDGER_DETAIL, false);
        }
    }

    @Override
    public void onReload() { // 重新加载
        // A retry from the failed state re-enters full-content mode, so a further failure shows
        // the failed screen again rather than a toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.MEASURING_LEDGER_DETAIL, false);
    }

}

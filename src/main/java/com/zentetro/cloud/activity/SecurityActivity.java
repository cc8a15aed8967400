/*
 * Shows a grid of safety-management entries for the selected project and opens the matching screen
 * when one is tapped. init builds the views and listeners, then requests SAFE_INDEX. initParams
 * fills that request with the user id, auth token and selected project id, and disposeResult turns
 * the reply into the grid's contents. mSafeIndexList is shared by the adapter and the click
 * handler, so a tapped position indexes the same list the grid draws. The StatusLayout's
 * load-content flag decides how a failure appears: as a full failure page while content is
 * loading, otherwise as a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SafeIndexAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SafeIndex;
import com.zentetro.cloud.result.ResultSafeIndex;
import com.zentetro.cloud.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class SecurityActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private GridView mGvFunction;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned
     * after initView, so the adapter keeps drawing from it.
     */
    private List<SafeIndex> mSafeIndexList;
    private SafeIndexAdapter mSafeIndexAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_security;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.SAFE_INDEX, false);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.security_status_layout);
        // The loading state shows until the first SAFE_INDEX reply arrives.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mSafeIndexList = new ArrayList<>();
        mGvFunction = (GridView) findViewById(R.id.security_gv_function);
        mSafeIndexAdapter = new SafeIndexAdapter(this, mSafeIndexList);
        mGvFunction.setAdapter(mSafeIndexAdapter);
    }

    /**
     * 设置各种监听器
     */
    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvFunction.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up with this list because the adapter was built on this same list object.
        SafeIndex safeIndex = mSafeIndexList.get(position); // 获取点击的安全管理项

        Bundle extra = new Bundle();
        extra.putBoolean("from_security", true); // 标记由安全管理界面进入
        // Dispatch is on the entry's id from the server, not on its grid position, and an id
        // outside 1 to 6 opens nothing. Only the safety-log entry is started with no extras, so it
        // never receives the from_security flag.
        switch (safeIndex.getId()) {
            case 1: // 安全日志
                switchActivity(SafeLogActivity.class, null);
                break;
            case 2: // 巡查
                switchActivity(PatrolActivity.class, extra);
                break;
            case 3: // 检查
                switchActivity(ChecksActivity.class, extra);
                break;
            case 4: // 通知
                switchActivity(NoticeActivity.class, extra);
                break;
            case 5: // 危险源
                switchActivity(RiskListActivity.class, extra);
                break;
            case 6: //视频监控
                switchActivity(VideoListActivity.class, extra);
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SAFE_INDEX:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) { // 请求失败
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case SAFE_INDEX: // 安全管理列表
                    ResultSafeIndex resultSafeIndex = fromJson(response, ResultSafeIndex.class);
                    // A result that is not successful leaves the list unchanged.
                    if (resultSafeIndex.isSuccess()) {
                        // Clearing before adding means a reload replaces the entries instead of
                        // appending to them, and an empty body leaves an empty grid.
                        mSafeIndexList.clear();
                        List<SafeIndex> newList = resultSafeIndex.getBody();
                        if (newList.size() > 0) {
                            mSafeIndexList.addAll(newList);
                        }
                        // The adapter is notified even when the body was empty, so the grid drops
                        // its old cells.
                        mSafeIndexAdapter.notifyDataSetChanged();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Once content has loaded, a later failure is shown as a toast rather than
                        // replacing the grid with a failure page.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        // When disconnected, the layout shows the network page and no request is made. On
        // reconnecting, the index is requested again.
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.SAFE_INDEX, false);
        }
    }

    @Override
    public void onReload() {
        // The flag is set first so that a failed reload shows the failure page again instead of a
        // toast.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.SAFE_INDEX, false);
    }
}

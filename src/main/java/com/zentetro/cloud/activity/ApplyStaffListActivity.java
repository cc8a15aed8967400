/*
 * Shows the current user's staff applications for the selected project in a list that is filled
 * whole on each load, with pull-to-refresh and load-more turned off. A StatusLayout covers the
 * list while loading. Its load-content flag decides whether a failure shows a full failure page or
 * only a toast. The apply button opens ApplyStaffActivity, and the ApplyStaffSuccessEvent that
 * screen posts triggers a reload here. Tapping a row opens StaffDetailActivity for that applicant.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.UserApplyAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Apply;
import com.zentetro.cloud.model.ApplyStaffSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultUserApply;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请人员列表
 */
public class ApplyStaffListActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    /**
     * Load-content true means the status page itself is what is being loaded; it turns false after
     * a success and true again on reload or a network change.
     */
    private StatusLayout mStatusLayout;
    private AbPullListView mLvApply;
    private List<Apply> mApplyList;
    private UserApplyAdapter mUserApplyAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_apply_staff_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.USER_APPLY, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.apply_staff_list_status_layout);
        // Starts in the loading state; the first successful response switches it to success.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mApplyList = new ArrayList<>();
        mLvApply = (AbPullListView) findViewById(R.id.apply_staff_list_lv_apply);
        mLvApply.setPullRefreshEnable(false);
        mLvApply.setPullLoadEnable(false);
        mUserApplyAdapter = new UserApplyAdapter(this, mApplyList);
        mLvApply.setAdapter(mUserApplyAdapter);
    }

    private void setListener() {
        int[] mIds = new int[]{
                R.id.ab_btn_back,
                R.id.apply_staff_list_btn_apply
        };
        for (int id : mIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvApply.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.apply_staff_list_btn_apply:
                switchActivity(ApplyStaffActivity.class, null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of the data list, so position 1 maps to mApplyList index 0.
        Apply apply = mApplyList.get(position - 1);
        Bundle bundle = new Bundle();
        // StaffDetailActivity gets the applicant's user id and the project currently selected in
        // Config.
        bundle.putLong("staff_id", apply.getUserId());
        bundle.putLong("project_id", Config.selectedProject.getId());
        switchActivity(StaffDetailActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // Only USER_APPLY gets parameters here; nothing is added for any other API.
        switch (param.getApi()) {
            case USER_APPLY:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result == null) {
            // A failed request shows the failure page only while the status page is the content;
            // once the list has been shown, a toast keeps the existing rows visible.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (api) {
            case USER_APPLY:
                ResultUserApply resultUserApply = fromJson(result, ResultUserApply.class);
                if (resultUserApply.isSuccess()) {
                    // Each success replaces the whole list, so a reload never duplicates rows; an
                    // empty body list leaves the list empty.
                    mApplyList.clear();
                    List<Apply> list = resultUserApply.getBody().getList();
                    if (list.size() > 0) {
                        mApplyList.addAll(list);
                    }
                    mUserApplyAdapter.notifyDataSetChanged();
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so a submit in ApplyStaffActivity reaches this
        // activity while it still exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, so it may touch the adapter directly; the reload
     * picks up the new application.
     */
    public void onEventMainThread(ApplyStaffSuccessEvent event) {
        loadData(API.USER_APPLY, false);
    }

    @Override
    protected void showNetworkConnection(boolean connection) {
        // A connectivity change always returns to the full status page: loading plus a new request
        // when connected, the disconnected state otherwise.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(connection ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (connection) {
            loadData(API.USER_APPLY, false);
        }
    }

    @Override
    public void onReload() {
        // Retry from the failure page: show loading on the status page and request again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.USER_APPLY, false);
    }
}

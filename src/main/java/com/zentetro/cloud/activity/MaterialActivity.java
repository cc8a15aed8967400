/*
 * Shows a paged list of knowledge materials fetched with KNOWLEDGE_LIST, which can be filtered
 * through MaterialFilterActivity. mPage, the filter fields and mMaterialList are shared state:
 * onRefresh resets to page 1, onLoadMore advances it, initParams turns them into request fields,
 * and disposeResult replaces or appends items and decides whether more pages may load.
 * StatusLayout shows loading, failure or disconnect during a full content load, while failures
 * after content is shown give a toast. Tapping an item opens MaterialDetailActivity with its id.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MaterialAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Material;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultKnowledgeList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends DataLoadActivity implements
        View.OnClickListener, AbOnListViewListener,
        AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private MaterialAdapter mMaterialAdapter;
    private AbPullListView mLvMaterial;
    /**
     * Passed to the adapter, so clearing or appending here and then notifying updates the list.
     */
    private List<Material> mMaterialList;

    /**
     * Filter values returned by MaterialFilterActivity; a null value, or an empty keyword, leaves
     * that field out of the request.
     */
    private SelectType mSelectedType;
    private String mStartTime;
    private String mEndTime;
    private String mKeyword;

    /**
     * Next page to request, starting at 1.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_material;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.KNOWLEDGE_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.material_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mMaterialList = new ArrayList<>();
        mLvMaterial = (AbPullListView) findViewById(R.id.material_lv_material);
        // Pull actions start disabled; disposeResult enables load-more once a full page arrives.
        mLvMaterial.setPullRefreshEnable(false);
        mLvMaterial.setPullLoadEnable(false);
        mLvMaterial.setEmptyView(findViewById(R.id.material_ll_empty));
        mMaterialAdapter = new MaterialAdapter(this, mMaterialList);
        mLvMaterial.setAdapter(mMaterialAdapter);
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back, R.id.material_btn_filter};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mLvMaterial.setAbOnListViewListener(this);
        mLvMaterial.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.material_btn_filter:
                switchActivityForResult(MaterialFilterActivity.class, RequestCode.MATERIAL_FILTER, null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one higher than the index in mMaterialList, so position 1 is the
        // first material.
        Material material = mMaterialList.get(position - 1);

        Bundle bundle = new Bundle();
        bundle.putLong("material_id", material.getId());
        switchActivity(MaterialDetailActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled filter screen changes nothing. On OK every filter field is replaced, with
        // null for any extra the result lacks, and the list restarts at page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.MATERIAL_FILTER:
                    mSelectedType = data.getParcelableExtra("filter_type");
                    mStartTime = data.getStringExtra("filter_start_time");
                    mEndTime = data.getStringExtra("filter_end_time");
                    mKeyword = data.getStringExtra("filter_keyword");
                    mPage = 1;
                    loadData(API.KNOWLEDGE_LIST, true);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.KNOWLEDGE_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; disposeResult steps it back if the request fails, so the
        // same page is asked for next time.
        mPage++;
        loadData(API.KNOWLEDGE_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case KNOWLEDGE_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);

                // Optional filters are added only when set. keyword uses isEmpty, so an empty
                // string is skipped too, while the times are only checked for null.
                if (mSelectedType != null) {
                    param.addParam("type", mSelectedType.getId());
                }
                if (mStartTime != null) {
                    param.addParam("start_time", mStartTime);
                }
                if (mEndTime != null) {
                    param.addParam("end_time", mEndTime);
                }
                if (!TextUtils.isEmpty(mKeyword)) {
                    param.addParam("keyword", mKeyword);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // mPage at response time tells which pull action to stop: page 1 means a refresh or first
        // load, and a higher page means load-more.
        if (mPage == 1) {
            mLvMaterial.stopRefresh();
        } else {
            mLvMaterial.stopLoadMore();
        }
        if (response == null) {
            // Rolls back the page that onLoadMore advanced. For example, a failed page 3 leaves
            // mPage at 2, so the next load-more asks for 3 again.
            if (mPage > 1) {
                mPage--;
            }
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case KNOWLEDGE_LIST:
                    ResultKnowledgeList resultKnowledgeList = fromJson(response, ResultKnowledgeList.class);
                    if (resultKnowledgeList.isSuccess()) {
                        // Page 1 replaces the list, so a refresh or a new filter drops old items;
                        // later pages append.
                        if (mPage == 1) {
                            mMaterialList.clear();
                        }

                        List<Material> newList = resultKnowledgeList.getBody().getList();
                        if (newList.size() > 0) {
                            mMaterialList.addAll(newList);
                        }

                        mMaterialAdapter.notifyDataSetChanged();
                        // A page of exactly TAKE_COUNT items may be followed by more, so load-more
                        // stays on. A shorter page, including an empty one, turns it off.
                        mLvMaterial.setPullLoadEnable(newList.size() == TAKE_COUNT);

                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        // A server-side failure shows the server message and rolls back the page
                        // like a network failure. The failure page appears only during a content
                        // load, with no extra toast otherwise.
                        showToast(resultKnowledgeList.getMsg());
                        if (mPage > 1) {
                            mPage--;
                        }
                        if (mStatusLayout.isLoadContent()) {
                            mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks a content load, so a failure shows the failure page. Reconnecting reloads from
        // page 1 with the current filters.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Retry from the failure page, also restarting at page 1 with the current filters.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

/*
 * Paged, pull-to-refresh list of the selected project's documents; tapping one opens it in
 * FileReaderActivity by name and URL. mPage holds the page: refresh resets it to 1, load-more
 * increments it, and the response handler clears the list on page 1 and appends otherwise.
 * Load-more is enabled only when a full page of TAKE_COUNT items came back, and a failed request
 * rolls the page back. The StatusLayout load-content flag decides whether a failure replaces the
 * whole screen or only shows a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.DocumentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Document;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultFilesTypeList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class ReportDocActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, AbOnListViewListener {
    private AbPullListView mLvDocument;
    private DocumentAdapter mDocumentAdapter;
    private List<Document> mDocumentList;
    private StatusLayout mStatusLayout;
    /**
     * 1-based page number, sent with each request and decremented again when a load-more fails.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_report_doc;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.OWNER_FILES_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.report_doc_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mDocumentList = new ArrayList<>();
        mLvDocument = (AbPullListView) findViewById(R.id.report_doc_lv_document);
        mLvDocument.setPullRefreshEnable(true);
        // Load-more stays off until a response shows a full page.
        mLvDocument.setPullLoadEnable(false);
        mLvDocument.setEmptyView(findViewById(R.id.report_doc_ll_empty));
        mDocumentAdapter = new DocumentAdapter(this, mDocumentList);
        mLvDocument.setAdapter(mDocumentAdapter);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.ab_btn_back,
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mLvDocument.setAbOnListViewListener(this);
        mLvDocument.setOnItemClickListener(this);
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
        // The pull list reports positions one ahead of mDocumentList indices, so position 1 maps
        // to the first document.
        Document document = mDocumentList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("doc_file_title", document.getName());
        bundle.putString("doc_file_url", document.getUrl());
        switchActivity(FileReaderActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.OWNER_FILES_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.OWNER_FILES_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case OWNER_FILES_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("num", TAKE_COUNT);
                // The page number goes out under the key "mPage".
                param.addParam("mPage", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API requestCode, String result) {
        // Both indicators stop before any branch, so a failed or null response does not leave a
        // spinner running.
        mLvDocument.stopRefresh();
        mLvDocument.stopLoadMore();
        if (result == null) {
            // Undoes the increment from onLoadMore so a retry asks for the same page; page 1 is
            // never decremented.
            if (mPage > 1) {
                mPage--;
            }
            // The flag is true during the first load or a reload and is cleared after a success.
            // In that state a failure shows the full failed view; otherwise a toast keeps the
            // current list on screen.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        switch (requestCode) {
            case OWNER_FILES_LIST:
                ResultFilesTypeList resultFilesTypeList = fromJson(result, ResultFilesTypeList.class);
                if (resultFilesTypeList.isSuccess()) {
                    if(mPage == 1) {
                        mDocumentList.clear();
                    }
                    List<Document> documentList = resultFilesTypeList.getBody().getList();
                    if (documentList.size() > 0) {
                        mDocumentList.addAll(documentList);
                    }
                    mDocumentAdapter.notifyDataSetChanged();
                    // A full page enables load-more. For example, with TAKE_COUNT at 20, 20 items
                    // enable it and 7 items disable it.
                    mLvDocument.setPullLoadEnable(documentList.size() == TAKE_COUNT);
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else if (mPage > 1) {
                    mPage--;
                }
                break;
        }
    }

    @Override
    protected void showNetworkConnection(boolean hasNet) {
        // A network change restarts as a full-screen load, and regaining the network reloads from
        // page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(hasNet ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (hasNet) {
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

/*
 * Screen listing the documents of one type for the selected project, fetched page by page; tapping
 * a row opens FileReaderActivity with its title and URL. mPage is the shared page cursor:
 * onRefresh resets it to 1, onLoadMore advances it, and initParams sends it. disposeResult rolls
 * it back when a later page fails, so the same page is requested again. Page 1 replaces the list,
 * later pages append, and load-more is enabled only after a full page.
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

public class DocumentsActivity extends DataLoadActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        StatusLayout.OnReloadListener, AbOnListViewListener {

    private StatusLayout mStatusLayout;
    private AbPullListView mLvDocument;
    private DocumentAdapter mDocumentAdapter;
    private List<Document> mDocumentList;
    /**
     * 1-based number of the most recently requested page.
     */
    private int mPage = 1;
    /**
     * Type id from the "document_type" extra, sent as "type"; 0 when the intent has no extras.
     */
    private long mDocumentType;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_documents;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.FILES_TYPE_LIST, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDocumentType = bundle.getLong("document_type");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.documents_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mDocumentList = new ArrayList<>();
        mLvDocument = (AbPullListView) findViewById(R.id.documents_lv_document);
        // Both pull actions start off; load-more is switched on only once a full first page
        // arrives.
        mLvDocument.setPullRefreshEnable(false);
        mLvDocument.setPullLoadEnable(false);
        mLvDocument.setEmptyView(findViewById(R.id.documents_ll_empty));
        mDocumentAdapter = new DocumentAdapter(this, mDocumentList);
        mLvDocument.setAdapter(mDocumentAdapter);
    }

    private void setListener() {
        final int[] resIds = {
                R.id.ab_btn_back,
        };
        for (int viewId : resIds) {
            findViewById(viewId).setOnClickListener(this);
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
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List view positions run one ahead of the data list, so position 1 maps to element 0.
        Document document = mDocumentList.get(position - 1);
        Bundle extras = new Bundle();
        extras.putString("doc_file_title", document.getName());
        extras.putString("doc_file_url", document.getUrl());
        switchActivity(FileReaderActivity.class, extras);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.FILES_TYPE_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so initParams sends the next page; a failure steps it back.
        mPage++;
        loadData(API.FILES_TYPE_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case FILES_TYPE_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("type", mDocumentType);
                // The page index goes out under the key "mPage", with "num" as the page size.
                param.addParam("num", TAKE_COUNT);
                param.addParam("mPage", mPage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Runs first on every response, whether it succeeded or not, so a pending load-more always
        // ends.
        mLvDocument.stopLoadMore();
        if (response == null) {
            // Example: onLoadMore raised mPage to 3 and the request failed, so mPage returns to 2
            // and the next load-more asks for page 3 again; page 1 is never lowered.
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
                case FILES_TYPE_LIST:
                    ResultFilesTypeList resultFilesTypeList = fromJson(response, ResultFilesTypeList.class);
                    if (resultFilesTypeList.isSuccess()) {
                        // Page 1, whether from init, onRefresh or a reload, replaces the list;
                        // later pages append.
                        if (mPage == 1) {
                            mDocumentList.clear();
                        }
                        List<Document> newList = resultFilesTypeList.getBody().getList();
                        if (newList.size() > 0) {
                            mDocumentList.addAll(newList);
                        }
                        mDocumentAdapter.notifyDataSetChanged();
                        // With TAKE_COUNT 15, a page of 15 keeps load-more on and a page of 7
                        // turns it off. If the last page has exactly 15 items, load-more stays on
                        // until the next request returns an empty page.
                        mLvDocument.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            onRefresh();
        }
    }

    @Override
    public void onReload() {
        // Retry returns to first-load mode, so a failure shows in the layout again, then restarts
        // from page 1.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        onRefresh();
    }
}

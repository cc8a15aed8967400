/*
 * Screen listing document types with their file counts for the selected project; tapping a type
 * opens DocumentsActivity filtered by that type. The whole list arrives in one FILES_COUNT_LIST
 * request, so pull-to-refresh and load-more are turned off. The status layout covers the first
 * load and failures. Both onReload and a restored connection repeat the same request.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.DocumentTypeAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.DocumentType;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultFilesCountList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;

import java.util.ArrayList;
import java.util.List;

public class DocumentTypeActivity extends DataLoadActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        StatusLayout.OnReloadListener {

    private StatusLayout mStatusLayout;
    private AbPullListView mLvDocumentType;
    private DocumentTypeAdapter mDocumentTypeAdapter;
    private List<DocumentType> mDocumentTypeList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_document_type;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.FILES_COUNT_LIST, false);
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.document_type_status_layout);
        // Shown as LOADING until the first response sets SUCCESS or LOAD_FAILED.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mDocumentTypeList = new ArrayList<>();
        mLvDocumentType = (AbPullListView) findViewById(R.id.document_type_lv_type);
        mLvDocumentType.setPullRefreshEnable(false);
        mLvDocumentType.setPullLoadEnable(false);
        mDocumentTypeAdapter = new DocumentTypeAdapter(this, mDocumentTypeList);
        mLvDocumentType.setAdapter(mDocumentTypeAdapter);
    }

    private void setListener() {
        final int[] resIds = {
                R.id.ab_btn_back
        };
        for (int viewId : resIds) {
            findViewById(viewId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvDocumentType.setOnItemClickListener(this);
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
        DocumentType documentType = mDocumentTypeList.get(position - 1);
        Bundle extra = new Bundle();
        // DocumentsActivity reads this same "document_type" key.
        extra.putLong("document_type", documentType.getTypeId());
        switchActivity(DocumentsActivity.class, extra);
    }

    @Override
    protected void initParams(MParam param) {
        // Sends user_id, auth_token and project_id; F.mUser and Config.selectedProject are
        // dereferenced here, so both must already be set when this screen loads.
        switch (param.getApi()) {
            case FILES_COUNT_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("project_id", Config.selectedProject.getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {

        // After the first success, setLoadContent(false) is called, so later failures become a
        // toast and the list already shown stays.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case FILES_COUNT_LIST:
                    ResultFilesCountList resultFilesCountList = fromJson(response, ResultFilesCountList.class);
                    if (resultFilesCountList.isSuccess()) {
                        // Cleared even when the new list is empty, so removed types disappear.
                        mDocumentTypeList.clear();
                        List<DocumentType> newList = resultFilesCountList.getBody();
                        if (newList.size() > 0) {
                            mDocumentTypeList.addAll(newList);
                        }
                        mDocumentTypeAdapter.notifyDataSetChanged();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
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
            loadData(API.FILES_COUNT_LIST, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.FILES_COUNT_LIST, false);
    }
}

package com.zentetro.cloud.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MsgAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Msg;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultNewsList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list split into unread and read tabs, loaded 15 at a time. Every request carries the
 * current user's id and auth token.
 */
public class MsgActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener,
        RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {

    private RadioGroup mRgTab;

    private StatusLayout mStatusLayout;

    private AbPullListView mLvMsg;
    private MsgAdapter mMsgAdapter;
    private List<Msg> mMsgList;
    /**
     * Index into mMsgList of the last clicked row. initParams reads it when building the READ_NEWS
     * request.
     */
    private int mHandledPos;

    private int mPage = 1;

    //当前选中的类型 1 未读  2 已读
    private int mIsRead = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_msg;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // The status layout already shows LOADING, so the first page loads straight away.
        loadData(API.NEWS_LIST, false);
    }

    private void initView() {
        mRgTab = (RadioGroup)findViewById(R.id.msg_rg_tab);

        mStatusLayout = (StatusLayout)findViewById(R.id.msg_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mMsgList = new ArrayList<>();

        mLvMsg = (AbPullListView)findViewById(R.id.msg_lv_msg);
        // Pull-to-refresh stays off. disposeResult turns load-more on once a full page arrives.
        mLvMsg.setPullRefreshEnable(false);
        mLvMsg.setPullLoadEnable(false);
        mLvMsg.setEmptyView(findViewById(R.id.msg_ll_empty));
        mMsgAdapter = new MsgAdapter(this, mMsgList);
        mLvMsg.setAdapter(mMsgAdapter);
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mRgTab.setOnCheckedChangeListener(this);
        mStatusLayout.setOnReloadListener(this);
        mLvMsg.setAbOnListViewListener(this);
        mLvMsg.setOnItemClickListener(this);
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
        switch (checkedId) {
            case R.id.msg_rb_unread:
                mIsRead = 1;
                break;
            case R.id.msg_rb_read:
                mIsRead = 2;
                break;
        }
        // The tab change goes through onReload, so the list starts again at page 1 for the new
        // read state. An unknown checked id keeps the old mIsRead but still reloads.
        onReload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view reports rows one higher than the index into mMsgList, so row 1 maps to
        // element 0.
        mHandledPos = position - 1;
        // Only clicks on the unread tab send READ_NEWS. The read tab does nothing.
        if (mIsRead == 1) {
            loadData(API.READ_NEWS, true);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.NEWS_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.NEWS_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());

        switch (param.getApi()) {
            case NEWS_LIST:
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                param.addParam("is_read", mIsRead);
                break;
            case READ_NEWS:
                // The id is added only when the list has items. mHandledPos must still fall inside
                // mMsgList.
                if (mMsgList.size() > 0) {
                    param.addParam("id", mMsgList.get(mHandledPos).getId());
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, final String response) {
        if (response == null && api == API.NEWS_LIST && mPage > 1) {
            mPage--;
        }
        if (response != null) {
            switch (api) {
                case NEWS_LIST:
                    ResultNewsList resultNewsList = fromJson(response, ResultNewsList.class);
                    if (resultNewsList.isSuccess()) {
                        // Page 1 replaces the list. Later pages append to it.
                        if (mPage == 1) {
                            mMsgList.clear();
                        }
                        List<Msg> newList = resultNewsList.getBody().getList();
                        if (newList.size() > 0) {
                            mMsgList.addAll(newList);
                        }
                        mMsgAdapter.notifyDataSetChanged();
                        // Load-more stays on only after a full page of 15. For example, 15 items
                        // may mean more exist, while 7 ends paging.
                        mLvMsg.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else if (mPage > 1) {
                        mPage--;
                    }
                    break;
                case READ_NEWS:
                    Result result = fromJson(response, Result.class);
                    if (result.isSuccess()) {
                        // After marking a message read, page 1 is reloaded so the list shows the
                        // new read state.
                        onRefresh();
                    }
                    break;
            }
        } else if (mStatusLayout.isLoadContent()) {
            mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Switching to full-screen content mode makes the status layout show LOADING or the
        // disconnect state instead of the list.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected? LayoutStatus.LOADING: LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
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

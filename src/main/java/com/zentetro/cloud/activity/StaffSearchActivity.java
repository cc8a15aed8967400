/*
 * Searches staff by keyword with paged results. The search button resets to page 1, and onLoadMore
 * asks for the next page. initParams builds the query from the signed-in user, the selected
 * project, the keyword and the page. disposeResult replaces or extends the list the adapter shares
 * and decides whether load-more stays on. Tapping a row opens StaffDetailActivity with that
 * entry's id; pull-to-refresh is off and onRefresh does nothing.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SearchStaffAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.OwnSearch;
import com.zentetro.cloud.result.ResultOwnSearch;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工搜索
 */
public class StaffSearchActivity extends DataLoadActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbOnListViewListener {
    private EditText mEtSearchContent;
    private AbPullListView mLvStaff;
    private SearchStaffAdapter mStaffAdapter;

    /**
     * 搜索关键字
     */
    private String mKeyword;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<OwnSearch> mStaffList;
    /**
     * One-based page number. onLoadMore moves it forward and disposeResult moves it back on
     * failure, so a retry asks for the same page.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_staff_search;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mEtSearchContent = (EditText) findViewById(R.id.staff_search_et_search_content);

        mStaffList = new ArrayList<OwnSearch>();
        mLvStaff = (AbPullListView) findViewById(R.id.staff_search_lv_staff);
        // Both are disabled at first; disposeResult turns load-more on only after a full page
        // arrives.
        mLvStaff.setPullRefreshEnable(false);
        mLvStaff.setPullLoadEnable(false);
        mLvStaff.setEmptyView(findViewById(R.id.staff_search_ll_empty));
        mStaffAdapter = new SearchStaffAdapter(this, mStaffList);
        mLvStaff.setAdapter(mStaffAdapter);
    }

    private void setListener() {
        // Returning false lets the EditText still handle the touch; the listener only makes the
        // field focusable when it is touched.
        mEtSearchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        int[] ids = {
                R.id.staff_search_ib_back,
                R.id.staff_search_ib_search,
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        mLvStaff.setAbOnListViewListener(this);
        mLvStaff.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.staff_search_ib_back:
                this.finish();
                break;
            case R.id.staff_search_ib_search:
                // The keyword is captured only on a search click, so text edited afterwards does
                // not affect later pages until search is pressed again.
                mKeyword = mEtSearchContent.getText().toString();
                doSearch();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        // The list position is shifted down by one before indexing mStaffList; position 1 opens
        // the first entry.
        extra.putLong("staff_id", mStaffList.get(position - 1).getId());
        switchActivity(StaffDetailActivity.class, extra);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; disposeResult lowers it again if the request
        // fails.
        mPage++;
        loadData(API.OWNER_SEARCH, false);
    }

    private void doSearch() {
        mPage = 1;
        loadData(API.OWNER_SEARCH, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case OWNER_SEARCH:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Project and keyword are sent only when present; an empty keyword sends no
                // keyword parameter at all.
                if (Config.selectedProject != null) {
                    param.addParam("project_id", Config.selectedProject.getId());
                }
                if (!TextUtils.isEmpty(mKeyword)) {
                    param.addParam("keyword", mKeyword);
                }
                // Asks for type 1, and disposeResult uses the reply only when its body reports
                // type 1.
                param.addParam("type", 1);
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Stops whichever indicator matches the request: refresh for the first page, load-more for
        // later ones.
        if (mPage == 1) {
            mLvStaff.stopRefresh();
        } else {
            mLvStaff.stopLoadMore();
        }
        if (result == null) {
            // Rolls back a failed later page. For example, if page 3 fails, mPage returns to 2 and
            // the next load-more asks for page 3 again.
            if (mPage > 1) mPage--;
            showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            return;
        }
        switch (api) {
            case OWNER_SEARCH:
                ResultOwnSearch resultOwnSearch = fromJson(result, ResultOwnSearch.class);
                if (resultOwnSearch.isSuccess()) {
                    ResultOwnSearch.Data data = resultOwnSearch.getBody();
                    int type = data.getType();
                    if (type == 1) {
                        if (mPage == 1) {
                            // A first-page reply replaces earlier results, and later pages are
                            // appended.
                            mStaffList.clear();
                        }
                        List<OwnSearch> staffList = data.getList();
                        if (staffList.size() > 0) {
                            mStaffList.addAll(staffList);

                        }

                        mStaffAdapter.notifyDataSetChanged();
                        // A page of exactly TAKE_COUNT items keeps load-more on; a shorter page,
                        // including an empty one, turns it off.
                        mLvStaff.setPullLoadEnable(staffList.size() == TAKE_COUNT);
                    }
                } else if (mPage > 1) {
                    // An unsuccessful reply rolls the page back in the same way as a failed
                    // request.
                    mPage--;
                }
                break;
        }
    }
}

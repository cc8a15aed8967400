/*
 * Lists projects that can be filtered by region, project type and start date, and opens project
 * details on tap. init() starts three requests: the region tree, the type list and page 1 of
 * projects. disposeResult tells their results apart by API. A "全部" entry is placed at index 0 of
 * the region and type lists, and index 0 means no filter. Tapping a filter header either shows the
 * shared popup with the matching view or, if that list has not arrived yet, sets mNeedShowDialog
 * so the popup opens when the list loads. Each filter change goes through onReload, which resets
 * to page 1. initParams then sends only the filters that are set.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.City;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Project;
import com.zentetro.cloud.model.Province;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultAreaList;
import com.zentetro.cloud.result.ResultProjectList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectRegionView;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectListActivity extends DataLoadActivity implements View.OnClickListener, OnSelectTypeListener, StatusLayout.OnReloadListener, PopupWindow.OnDismissListener, AbOnListViewListener, AdapterView.OnItemClickListener, SelectRegionView.OnSelectRegionListener {
    /**
     * The 1-based page counter. onRefresh resets it, onLoadMore advances it, and it steps back
     * when a later project page fails.
     */
    private int mPage = 1;

    private View mLlSort;
    private TextView mTvRegion;
    private TextView mTvType;
    private TextView mTvTime;
    private StatusLayout mStatusLayout;

    private PopupWindow mPopupWindow;
    private SelectRegionView mSelectRegionView;
    private SelectTypeView mSelectTypeView;
    /**
     * This flag is set when a filter header is tapped before its list has loaded. The AREA_LIST or
     * PROJECT_TYPE result then opens the popup, but only if mSortType still names the same filter,
     * and clears the flag.
     */
    private boolean mNeedShowDialog;

    private ProjectAdapter mProjectAdapter;
    private List<Project> mProjectList;
    private AbPullListView mLvProject;

    private List<SelectType> mTypeList;
    private List<Province> mRegionList;

    private SelectType mSelectType;
    /**
     * A null value means no region filter, either because nothing was chosen or because the "全部"
     * entry (province 0) was picked. In that case city_id is left out of the request.
     */
    private City mSelectRegion;
    private String mTimeSort;

    /**
     * These indexes are kept so that reopening the region popup selects the last choice again.
     */
    private int mProvincePos;
    private int mCityPos;

    /**
     * Records which filter header was tapped last. showSelectTypePopup, onDismiss and the
     * deferred-popup check all use it to pick the region or type views.
     */
    private SortType mSortType;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_project_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        // The region and type lists are fetched up front so the filter popups can usually open at
        // once. onClick fetches them again only if they are still null.
        loadData(API.AREA_LIST, false);
        loadData(API.PROJECT_TYPE, false);
        loadData(API.PROJECT_LIST, false);
    }

    private void initView() {
        mLlSort = findViewById(R.id.project_list_ll_sort);
        mTvRegion = (TextView) findViewById(R.id.project_list_tv_region);
        mTvType = (TextView) findViewById(R.id.project_list_tv_type);
        mTvTime = (TextView) findViewById(R.id.project_list_tv_time);
        mStatusLayout = (StatusLayout) findViewById(R.id.project_list_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mPopupWindow = new SelectTypePopup(this);
        mSelectRegionView = new SelectRegionView(this);
        mSelectTypeView = new SelectTypeView(this);

        mProjectList = new ArrayList<>();
        mLvProject = (AbPullListView) findViewById(R.id.project_list_lv_projects);
        // Pull-to-refresh is off, so page 1 is reloaded only by the reload callbacks, filter
        // changes or a network reconnect.
        mLvProject.setPullRefreshEnable(false);
        mLvProject.setPullLoadEnable(false);
        mLvProject.setEmptyView(findViewById(R.id.project_list_ll_empty));
        mProjectAdapter = new ProjectAdapter(this, mProjectList);
        mLvProject.setAdapter(mProjectAdapter);
    }

    private void setListener() {
        for (int id : new int[] {R.id.ab_btn_back, R.id.project_list_rl_region, R.id.project_list_rl_type, R.id.project_list_rl_time}) {
            findViewById(id).setOnClickListener(this);
        }
        mSelectRegionView.setOnSelectRegionListener(this);
        mSelectTypeView.setOnSelectTypeListener(this);
        mStatusLayout.setOnReloadListener(this);
        mPopupWindow.setOnDismissListener(this);
        mLvProject.setAbOnListViewListener(this);
        mLvProject.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.project_list_rl_region:
                mSortType = SortType.AREA;
                // A null list means the area response has not arrived or did not succeed, so it is
                // requested again and the popup is deferred.
                if (mRegionList == null) {
                    mNeedShowDialog = true;
                    loadData(API.AREA_LIST, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.project_list_rl_type:
                mSortType = SortType.PROJECT_TYPE;
                if (mTypeList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_TYPE, false);
                } else {
                    showSelectTypePopup();
                }
                break;
            case R.id.project_list_rl_time:
                DateSelectDialog dateSelectDialog = new DateSelectDialog(this, Calendar.getInstance(),
                        new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar c) {
                        // The chosen date is formatted as text and stored in mTimeSort, which
                        // initParams sends as start_time. Once set, this filter is never cleared
                        // here.
                        mTimeSort = TimeUtil.getTimeByFormat(c.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                        mTvTime.setText(mTimeSort);
                        onReload();
                    }
                });
                dateSelectDialog.show();

                break;
        }
    }

    /**
     * 显示选择菜单
     */
    private void showSelectTypePopup() {
        // Each case loads the previous selection into its view, shows the shared popup under the
        // sort bar and swaps the header's arrow icon. onDismiss switches the icon back.
        switch (mSortType) {
            case AREA:
                mSelectRegionView.setSelectedRegion(mProvincePos, mCityPos);
                mPopupWindow.setContentView(mSelectRegionView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvRegion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
            case PROJECT_TYPE:
                mSelectTypeView.setSelectedType(mSelectType);
                mPopupWindow.setContentView(mSelectTypeView);
                mPopupWindow.showAsDropDown(mLlSort, 0, 0);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
                break;
        }
    }

    @Override
    public void onSelectRegion(int provincePos, int cityPos) {
        mPopupWindow.dismiss();
        mProvincePos = provincePos;
        mCityPos = cityPos;
        // Index 0 is the "全部" entry added to the region list, which has no city to pick. For
        // example, provincePos 3 and cityPos 1 select the second city of the fourth list entry.
        mSelectRegion = provincePos == 0 ?
                null :
                mRegionList.get(provincePos).getCity().get(cityPos);
        mTvRegion.setText(provincePos == 0 ?
                "地区" :
                mSelectRegion.getName());
        onReload();
    }

    @Override
    public void onSelectType(SelectType type) {
        mPopupWindow.dismiss();
        // A reload happens only when the selected id changes. Picking the "全部" entry (id 0) still
        // stores it, so project_type 0 is sent rather than left out.
        if (mSelectType == null || mSelectType.getId() != type.getId()) {
            mSelectType = type;
            mTvType.setText(type.getId() == 0 ?
                    "类型" : type.getName());
            onReload();
        }
    }

    @Override
    public void onDismiss() {
        // Uses the same mSortType as showSelectTypePopup to put back the arrow icon on whichever
        // header opened the popup.
        switch (mSortType) {
            case AREA:
                mTvRegion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
            case PROJECT_TYPE:
                mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转项目详情
        Project project = mProjectList.get(position - 1);

        // The list row position is reduced by one to index mProjectList, in the same way as in the
        // dynamic list screen.
        Bundle bundle = new Bundle();
        bundle.putLong("project_id", project.getId());
        switchActivity(ProjectDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.PROJECT_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage ++;
        loadData(API.PROJECT_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PROJECT_LIST:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Each filter is added only when set, so an unset filter sends no key at all.
                if (mSelectRegion != null) param.addParam("city_id", mSelectRegion.getId());
                if (mSelectType != null) param.addParam("project_type", mSelectType.getId());
                if (mTimeSort != null) param.addParam("start_time", mTimeSort);
                param.addParam("num", TAKE_COUNT);
                param.addParam("page", mPage);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Every API result, including the region and type lists, stops the list's refresh or
        // load-more spinner according to mPage.
        if (mPage == 1) {
            mLvProject.stopRefresh();
        } else {
            mLvProject.stopLoadMore();
        }

        if (result == null) {
            // The page is rolled back only for the project list, because area and type requests
            // never change mPage.
            if (api == API.PROJECT_LIST && mPage > 1) mPage--;
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }

        switch (api) {
            case PROJECT_LIST:
                ResultProjectList resultProjectList = fromJson(result, ResultProjectList.class);
                if (resultProjectList.isSuccess()) {
                    if (mPage == 1) {
                        mProjectList.clear();
                    }
                    List<Project> projectList = resultProjectList.getBody().getList();
                    if (projectList.size() > 0) {
                        mProjectList.addAll(projectList);
                    }
                    mProjectAdapter.notifyDataSetChanged();
                    // Load-more turns on only after a full page of exactly TAKE_COUNT items. A
                    // shorter page means the last page has been reached.
                    mLvProject.setPullLoadEnable(projectList.size() == TAKE_COUNT);

                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else {
                    // A server failure is handled like a network failure: a later page is undone,
                    // and either the full-screen error or a toast is shown.
                    if (mPage > 1) mPage--;
                    if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                }
                break;
            case AREA_LIST:
                ResultAreaList resultAreaList = fromJson(result, ResultAreaList.class);
                if (resultAreaList.isSuccess()) {
                    mRegionList = resultAreaList.getBody();
                    // The added entry with id 0 at index 0 shifts the server's provinces up by
                    // one. onSelectRegion depends on this, since it treats position 0 as no
                    // filter.
                    mRegionList.add(0, new Province(0L, "全部"));

                    mSelectRegionView.setRegions(mRegionList);
                    // The deferred popup opens only if the last header tapped was region. If the
                    // user has since tapped type, the flag stays set.
                    if (mNeedShowDialog && mSortType == SortType.AREA) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }
                break;
            case PROJECT_TYPE:
                ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
                if (resultSelectType.isSuccess()) {
                    mTypeList = resultSelectType.getBody();
                    // The same index-0 "全部" entry is added for types, and the popup is deferred in
                    // the same way as for regions.
                    mTypeList.add(0, new SelectType(0L, "全部"));

                    mSelectTypeView.setTypes(mTypeList);
                    if (mNeedShowDialog && mSortType == SortType.PROJECT_TYPE) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
                }
                break;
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
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        onRefresh();
    }
}

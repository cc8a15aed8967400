/*
 * Shows an administrator's dashboard of project totals and recent project activity, and can swap
 * it for a search panel over staff, dynamics or documents. On start it loads the overview, and
 * only when that succeeds does disposeResult request the short activity list, so the two requests
 * run one after the other. Requests are made with loadData, parameters are added in initParams and
 * responses are handled in disposeResult, each branching on the API. In search mode the selected
 * category, the keyword and mPage together drive paged search requests. The status layout's
 * load-content flag decides whether a failure shows a full failure page or only a toast.
 */
package com.zentetro.cloud.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.CheckDetailActivity;
import com.zentetro.cloud.activity.FileReaderActivity;
import com.zentetro.cloud.activity.LeaderDynamicActivity;
import com.zentetro.cloud.activity.MeetingDetailActivity;
import com.zentetro.cloud.activity.OverViewListActivity;
import com.zentetro.cloud.activity.PatrolDetailActivity;
import com.zentetro.cloud.activity.ProcessInfoActivity;
import com.zentetro.cloud.activity.ProjectBriefDetailActivity;
import com.zentetro.cloud.activity.ProjectListActivity;
import com.zentetro.cloud.activity.RiskFollowingActivity;
import com.zentetro.cloud.activity.SSPDetailActivity;
import com.zentetro.cloud.activity.SideAsphaltSurfaceCourseDetailActivity;
import com.zentetro.cloud.activity.SideConcretePouringDetailActivity;
import com.zentetro.cloud.activity.SideMudjackDetailActivity;
import com.zentetro.cloud.activity.SidePileFoundationDetailActivity;
import com.zentetro.cloud.activity.SideStretchDrawDetailActivity;
import com.zentetro.cloud.activity.SideTunnelInitialSupportDetailActivity;
import com.zentetro.cloud.activity.SideWaterStabilizedBaseDetailActivity;
import com.zentetro.cloud.activity.SideWetJetPileDetailActivity;
import com.zentetro.cloud.activity.StaffDetailActivity;
import com.zentetro.cloud.activity.StaffListActivity;
import com.zentetro.cloud.activity.TrainingDetailActivity;
import com.zentetro.cloud.adapter.ProjectOverListAdapter;
import com.zentetro.cloud.adapter.SearchDocumentAdapter;
import com.zentetro.cloud.adapter.SearchStaffAdapter;
import com.zentetro.cloud.adapter.WorkDynamicsAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.ResponseCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.OverViewListVO;
import com.zentetro.cloud.model.OverViewVO;
import com.zentetro.cloud.model.OwnSearch;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultOwnSearch;
import com.zentetro.cloud.util.NumAnim;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NumberParser;
import com.zentetro.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class AdminProjectFragment extends DataLoadFragment implements View.OnClickListener,
        AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener,
        StatusLayout.OnReloadListener {
    /**
     * True while the search panel replaces the dashboard; only toggleSearch sets it, and
     * isSearchStatus reads it.
     */
    private boolean isSearchStatus;

    private TextView mTvYearAmount, mTvYearAmountUnit, mTvAllContractAmount, mTvAllContractAmountUnit
            , mTvStartProjectNum, mTvOnGuardNum, mTvCanOffGuardNum,tv_aq_num,tv_zl_num;
    private TextView tv_lj_num,tv_today_num;
    /**
     * Backs the dashboard activity list, and the adapter is built on this same list object.
     * disposeResult replaces its contents on each successful overview-list response.
     */
    private List<OverViewListVO.BodyBean.ListBean> mList=new ArrayList<>();
    private ProjectOverListAdapter mProjectOverListAdapter;
    private NoScrollListView mLvProjectDynamic;

    private ImageButton mIbBack;
    private View mLlSearch;
    private TextView mTvSearchCategory;
    /**
     * Three search categories with ids 1, 2 and 3. The id chooses which result list is visible in
     * onSelectType, is sent as "type" with a search, and is matched against the type the response
     * reports in disposeResult.
     */
    private List<SelectType> mCategoryList;
    private SelectType mSelectedCategory;
    private EditText mEtSearchContent;

    private StatusLayout mStatusLayout;
    private View mSvContent;

    private View mRlSearch;
    private AbPullListView mLvStaff, mLvDynamic, mLvDocument;

    private List<OwnSearch> mStaffList;
    private SearchStaffAdapter mStaffAdapter;

    private List<Dynamic> mWorkDynamicsList;
    private WorkDynamicsAdapter mWorkDynamicsAdapter;

    private List<OwnSearch> mDocumentList;
    private SearchDocumentAdapter mDocumentAdapter;

    /**
     * Page of the current search, starting at 1. doSearch resets it, onLoadMore advances it, and
     * disposeResult steps it back after a failed later page so the next load-more asks for the
     * same page again.
     */
    private int mPage=1;
    /**
     * Keyword captured when the search button is pressed; later load-more pages reuse it even if
     * the field text has changed since.
     */
    private String mKeyword;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_admin_project;
    }

    @Override
    protected void init() {
        // Views are bound before listeners are attached, and both happen before the first request,
        // because its result writes into those views.
        initView();
        setListener();
        loadData(API.OVERVIEW,false);
    }

    private void initView() {

        mIbBack = (ImageButton) findViewById(R.id.admin_project_ib_back);

        mLlSearch = findViewById(R.id.admin_project_ll_search);
        mTvSearchCategory = (TextView) findViewById(R.id.admin_project_tv_search_category);
        // Categories appear in the selection dialog in this order, with the first entry (id 1)
        // selected by default.
        mCategoryList = new ArrayList<>();
        mCategoryList.add(new SelectType(1, "人员"));
        mCategoryList.add(new SelectType(2, "动态"));
        mCategoryList.add(new SelectType(3, "文件"));
        mSelectedCategory = mCategoryList.get(0);

        mEtSearchContent = (EditText) findViewById(R.id.admin_project_et_search_content);

        mStatusLayout = (StatusLayout) findViewById(R.id.admin_project_status_layout);
        // Stays in the loading state until the overview request reports success or failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mSvContent = findViewById(R.id.admin_project_sv_index);

        mTvYearAmount = (TextView) findViewById(R.id.admin_project_tv_year_amount);
        mTvYearAmountUnit = (TextView) findViewById(R.id.admin_project_tv_year_amount_unit);
        mTvAllContractAmount = (TextView) findViewById(R.id.admin_project_tv_all_contract_amount);
        mTvAllContractAmountUnit = (TextView) findViewById(R.id.admin_project_tv_all_contract_amount_unit);
        mTvStartProjectNum = (TextView) findViewById(R.id.admin_project_tv_start_project_num);
        mTvOnGuardNum = (TextView) findViewById(R.id.admin_project_tv_on_guard_num);
        mTvCanOffGuardNum = (TextView) findViewById(R.id.admin_project_tv_can_off_guard_num);
        tv_aq_num = (TextView) findViewById(R.id.tv_aq_num);
        tv_lj_num = (TextView) findViewById(R.id.tv_lj_num);
        tv_today_num = (TextView) findViewById(R.id.tv_today_num);
        tv_zl_num = (TextView) findViewById(R.id.tv_zl_num);
        mLvProjectDynamic = (NoScrollListView) findViewById(R.id.admin_project_lv_project_dynamic);

        mProjectOverListAdapter=new ProjectOverListAdapter(mContext,mList);
        mLvProjectDynamic.setAdapter(mProjectOverListAdapter);
        // The non-scrolling list is made unfocusable so it does not take focus from the
        // surrounding content.
        mLvProjectDynamic.setFocusable(false);


        mRlSearch = findViewById(R.id.admin_project_rl_search);

        mStaffList = new ArrayList<>();
        mLvStaff = (AbPullListView) findViewById(R.id.admin_project_lv_staff);
        // Each result list starts with pull-to-refresh and load-more off, and disposeResult turns
        // load-more on per response. All three share one empty view, and onSelectType keeps only
        // one of them visible at a time.
        mLvStaff.setPullRefreshEnable(false);
        mLvStaff.setPullLoadEnable(false);
        mLvStaff.setEmptyView(findViewById(R.id.admin_project_ll_empty));
        mStaffAdapter = new SearchStaffAdapter(mContext, mStaffList);
        mLvStaff.setAdapter(mStaffAdapter);

        mWorkDynamicsList = new ArrayList<>();
        mLvDynamic = (AbPullListView) findViewById(R.id.admin_project_lv_dynamic);
        mLvDynamic.setPullRefreshEnable(false);
        mLvDynamic.setPullLoadEnable(false);
        mLvDynamic.setEmptyView(findViewById(R.id.admin_project_ll_empty));
        mWorkDynamicsAdapter = new WorkDynamicsAdapter(mContext, mWorkDynamicsList);
        mLvDynamic.setAdapter(mWorkDynamicsAdapter);

        mDocumentList = new ArrayList<>();
        mLvDocument = (AbPullListView) findViewById(R.id.admin_project_lv_document);
        mLvDocument.setPullRefreshEnable(false);
        mLvDocument.setPullLoadEnable(false);
        mLvDocument.setEmptyView(findViewById(R.id.admin_project_ll_empty));
        mDocumentAdapter = new SearchDocumentAdapter(mContext, mDocumentList);
        mLvDocument.setAdapter(mDocumentAdapter);
    }

    private void setListener() {
        // Touching the field makes it focusable again, because leaving search mode turns focus
        // off, and enters search mode. Returning false lets the field still handle the touch
        // itself.
        mEtSearchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                toggleSearch(true);
                return false;
            }
        });

        // Only these views route to onClick; the search field is handled by the touch listener
        // above.
        int[] resIds = new int[]{R.id.admin_project_ib_back, R.id.admin_project_tv_search_category,
                R.id.admin_project_ib_search, R.id.admin_project_rl_project, R.id.admin_project_rl_staff,R.id.admin_project_tv_more_dynamic};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvProjectDynamic.setOnItemClickListener(this);
        mLvStaff.setAbOnListViewListener(this);
        mLvStaff.setOnItemClickListener(this);
        mLvDynamic.setAbOnListViewListener(this);
        mLvDynamic.setOnItemClickListener(this);
        mLvDocument.setAbOnListViewListener(this);
        mLvDocument.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click first closes the soft keyboard when some view holds focus.
        if (getActivity().getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.admin_project_ib_back:
                toggleSearch(false);
                break;
            case R.id.admin_project_tv_search_category:
                showSelectTypeDialog();
                break;
            case R.id.admin_project_ib_search:
                // The field is read at click time, and doSearch restarts paging at page one.
                toggleSearch(true);
                mKeyword = mEtSearchContent.getText().toString();
                doSearch();
                break;
            case R.id.admin_project_rl_project: {
                switchActivity(ProjectListActivity.class, null);
            }
            break;
            case R.id.admin_project_rl_staff: {
                switchActivity(StaffListActivity.class, null);
            }
            break;
            case R.id.admin_project_tv_more_dynamic: {
                switchActivity(OverViewListActivity.class, null);
            }
                break;
            default:
                break;
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(mContext);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mCategoryList);
        dialog.setSelectedType(mSelectedCategory);
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // Changing category shows only the matching list and clears all three adapters, so results
        // from the previous category never show under the new one. A new search is needed to fill
        // the list.
        mSelectedCategory = type;
        mTvSearchCategory.setText(type.getName());

        mLvStaff.setVisibility(View.GONE);
        mLvDynamic.setVisibility(View.GONE);
        mLvDocument.setVisibility(View.GONE);

        if (type.getId() == 1) {
            mLvStaff.setVisibility(View.VISIBLE);
        } else if (type.getId() == 2) {
            mLvDynamic.setVisibility(View.VISIBLE);
        } else if (type.getId() == 3) {
            mLvDocument.setVisibility(View.VISIBLE);
        }

        mStaffAdapter.clear();
        mWorkDynamicsAdapter.clear();
        mDocumentAdapter.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped list decides the target screen. Most branches fill extra and set cls, and one
        // launch happens at the end. The document branch starts its own screen with a separate
        // bundle and leaves cls null, so that screen is not started twice.
        Bundle extra = new Bundle();
        Class cls = null;
        if (parent == mLvDynamic) {
            // Pull-list positions are treated as one past the data index, so position 1 maps to
            // mWorkDynamicsList.get(0). The dashboard list below uses position directly.
            Dynamic dynamic = mWorkDynamicsList.get(position - 1);
            // The dynamic's type selects a detail screen and the key its link id is passed under.
            // Types with no case here, such as 1, 6, 9 or 10, leave cls null, and nothing opens.
            switch (dynamic.getType()) {
                case 2: {
                    extra.putLong("project_brief_id", dynamic.getLinkId());
                    cls = ProjectBriefDetailActivity.class;
                    break;
                }
                case 3: {
                    extra.putLong("meeting_id", dynamic.getLinkId());
                    cls = MeetingDetailActivity.class;
                    break;
                }
                case 4: {
                    extra.putLong("patrol_id", dynamic.getLinkId());
                    cls = PatrolDetailActivity.class;
                    break;
                }
                case 5: {
                    // The process screen receives a Process built from the link id, together with
                    // the owning project id.
                    extra.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
                    extra.putLong("project_id", dynamic.getProjectId());
                    cls = ProcessInfoActivity.class;
                    break;
                }
                case 7: {
                    extra.putLong("side_id", dynamic.getLinkId());
                    // The side type comes as text in the details and is parsed to a number. For
                    // example "3" opens concrete pouring details, while 8, 9 and 10 all open
                    // tunnel initial support, and any other value leaves cls null.
                    int sideType = NumberParser.parseInt(dynamic.getDetails().getType());
                    if (sideType == 1) {
                        cls = SidePileFoundationDetailActivity.class;
                    } else if (sideType == 2) {
                        cls = SideWetJetPileDetailActivity.class;
                    } else if (sideType == 3) {
                        cls = SideConcretePouringDetailActivity.class;
                    } else if (sideType == 4) {
                        cls = SideWaterStabilizedBaseDetailActivity.class;
                    } else if (sideType == 5) {
                        cls = SideAsphaltSurfaceCourseDetailActivity.class;
                    } else if (sideType == 6) {
                        cls = SideStretchDrawDetailActivity.class;
                    } else if (sideType == 7) {
                        cls = SideMudjackDetailActivity.class;
                    } else if (sideType == 8 || sideType == 9 || sideType == 10) {
                        cls = SideTunnelInitialSupportDetailActivity.class;
                    }
                    break;
                }
                case 8: {
                    extra.putLong("training_id", dynamic.getLinkId());
                    cls = TrainingDetailActivity.class;
                    break;
                }
                case 11: {
                    extra.putLong("check_id", dynamic.getLinkId());
                    cls = CheckDetailActivity.class;
                    break;
                }
                case 12: {
                    extra.putLong("risk_id", dynamic.getLinkId());
                    cls = RiskFollowingActivity.class;
                    break;
                }
                case 13: {
                    // This screen takes both ids as strings rather than longs, so link id 42 is
                    // passed as "42".
                    extra.putString("ssp_id", String.valueOf(dynamic.getLinkId()));
                    extra.putString("project_id", String.valueOf(dynamic.getProjectId()));
                    cls = SSPDetailActivity.class;
                    break;
                }
                default:
                    break;
            }
        } else if (parent == mLvProjectDynamic) {
            // Dashboard activity rows carry their project id as a string, which opens that
            // project's leader dynamics.
            extra.putString("project_id", mList.get(position).getId());
            cls = LeaderDynamicActivity.class;
        } else if (parent == mLvStaff) {
            extra.putLong("staff_id", mStaffList.get(position - 1).getId());
            cls = StaffDetailActivity.class;
        } else if (parent == mLvDocument) {
            OwnSearch document = mDocumentList.get(position - 1);
            Bundle extras = new Bundle();
            extras.putString("doc_file_title", document.getName());
            extras.putString("doc_file_url", document.getUrl());
            switchActivity(FileReaderActivity.class, extras);
        }

        if (cls != null) {
            switchActivity(cls, extra);
        }
    }


    /**
     * Pull-to-refresh is turned off on all three result lists in initView and never turned back
     * on, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent. disposeResult steps it back if that
        // page fails, which keeps mPage in line with the pages actually shown.
        mPage++;
        loadData(API.OWNER_SEARCH,false);
    }

    private void doSearch(){
        // Resetting to page one makes disposeResult clear the visible list and call stopRefresh
        // rather than stopLoadMore.
        mPage=1;
        loadData(API.OWNER_SEARCH,true);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the signed-in user's id and token; the parameters for each API
        // follow.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        API api=param.getApi();
        switch (api){
            case OVERVIEWLIST:
                // The dashboard asks for a fixed first page of four activity entries.
                param.addParam("num",4);
                param.addParam("page",1);
                break;
            case OWNER_SEARCH:
                // An empty keyword is left out, so the search is sent with only type and paging.
                if(!TextUtils.isEmpty(mKeyword)){
                    param.addParam("keyword",mKeyword);
                }
                // The type sent is the selected category id, and disposeResult later routes the
                // response by the type the body reports.
                param.addParam("type",mSelectedCategory.getId());
                param.addParam("num",TAKE_COUNT);
                param.addParam("page",mPage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Every response, including overview ones, stops all three lists. mPage alone decides
        // whether a refresh or a load-more is ended.
        if(mPage==1){
            mLvStaff.stopRefresh();
            mLvDynamic.stopRefresh();
            mLvDocument.stopRefresh();
        }else {
            mLvStaff.stopLoadMore();
            mLvDynamic.stopLoadMore();
            mLvDocument.stopLoadMore();
        }

        // A null response means the request failed.
        if(response==null){//失败
            // Undoing the increment from onLoadMore makes the next load-more retry the page that
            // failed; a failed page 3 leaves mPage at 2.
            if(api==API.OWNER_SEARCH && mPage>1){
                mPage--;
            }
            // While the first screen is loading, a failure shows the full failure page. Once
            // content has loaded, a failure only shows a toast.
            if(mStatusLayout.isLoadContent()){
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            }else {
                showRichToast(R.mipmap.ic_request_error,R.string.request_error);
            }
        }else {
            switch (api){
                case OVERVIEWLIST:{
                    OverViewListVO overViewListVO=fromJson(response, OverViewListVO.class);
                    // On success the two counters are filled and the dashboard list is replaced.
                    // Content is then marked as loaded, so later failures become toasts.
                    if(overViewListVO.getResultCode()== ResponseCode.SUCCESS.getValue()){
                        tv_lj_num.setText(overViewListVO.getBody().getCumulative_num());
                        tv_today_num.setText(overViewListVO.getBody().getToday_trends_num());
                         mList.clear();
                        mList.addAll(overViewListVO.getBody().getList());
                        mProjectOverListAdapter.notifyDataSetChanged();
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    }else if(mStatusLayout.isLoadContent()){
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                }
                break;
                case OWNER_SEARCH: {
                    ResultOwnSearch resultOwnSearch=fromJson(response, ResultOwnSearch.class);
                    if(resultOwnSearch.isSuccess()){
                        ResultOwnSearch.Data data=resultOwnSearch.getBody();
                        // The body reports which category it holds, and only that list is updated.
                        // On page 1 the list is cleared first, so a new search replaces old
                        // results, while later pages append.
                        int type=data.getType();
                        if(type==1){//人员
                            if(mPage==1){
                                mStaffList.clear();
                            }
                            List<OwnSearch> staffList=data.getList();
                            if(staffList.size()>0){
                                mStaffList.addAll(staffList);
                            }
                            mStaffAdapter.notifyDataSetChanged();

                            // A full page of 15, matching the "num" sent in initParams, may have
                            // more behind it, so load-more stays on. Any shorter page ends paging.
                            mLvStaff.setPullLoadEnable(staffList.size()==TAKE_COUNT);

                        }else if(type==2){//动态
                            if(mPage==1){
                                mWorkDynamicsList.clear();
                            }

                            // Each search hit holds its own list of dynamics, and these are
                            // flattened into one list. Load-more below compares the flattened
                            // count, not the number of hits, with the page size.
                            List<OwnSearch> dynamicList=data.getList();
                            List<Dynamic> newList=new ArrayList<>();
                            for(OwnSearch ownSearch: dynamicList){
                                newList.addAll(ownSearch.getDynamic());
                            }
                            if(newList.size()>0){
                                mWorkDynamicsList.addAll(newList);
                            }
                            mWorkDynamicsAdapter.notifyDataSetChanged();

                            mLvDynamic.setPullLoadEnable(newList.size()==TAKE_COUNT);

                        }else if(type==3){//文件
                            if(mPage==1){
                                mDocumentList.clear();
                            }

                            List<OwnSearch> documentList=data.getList();
                            if(documentList.size()>0){
                                mDocumentList.addAll(documentList);
                            }
                            mDocumentAdapter.notifyDataSetChanged();

                            mLvDocument.setPullLoadEnable(documentList.size()==TAKE_COUNT);

                        }

                        // Any successful search marks content as loaded, so later failures show a
                        // toast instead of the failure page.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    }else if(mPage>1){
                        mPage--;
                    }
                }
                break;
                case OVERVIEW: {
                    OverViewVO overViewVO=fromJson(response,OverViewVO.class);
                    // The overview list is requested only after the overview itself succeeds. A
                    // failed or non-success overview shows the failure page while the first
                    // screen is loading.
                    if(overViewVO.getResultCode()== ResponseCode.SUCCESS.getValue()){
                        // A null body skips filling the numbers, but the list request below is
                        // still made.
                        if(overViewVO.getBody()!=null){
                            setContent(overViewVO.getBody());
                        }
                        loadData(API.OVERVIEWLIST,false);
                    }else if(mStatusLayout.isLoadContent()){
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                }
                break;
            }
        }
    }

    private void setContent(OverViewVO.BodyBean bodyBean) {
        // Counts are set as text directly, while the two money figures are parsed as floats and
        // animated. A year amount of "12.5" animates to 12.5, with its unit shown beside it.
        tv_aq_num.setText(bodyBean.getSafety_num());
        tv_zl_num.setText(bodyBean.getQuality_num());
        NumAnim.startAnim(mTvYearAmount, Float.parseFloat(bodyBean.getYearMoney()));
        mTvYearAmountUnit.setText(bodyBean.getYearMoneyUnit());
        NumAnim.startAnim(mTvAllContractAmount, Float.parseFloat(bodyBean.getAllContractAmount()));
        mTvAllContractAmountUnit.setText(bodyBean.getAllContractAmountUnit());
        mTvStartProjectNum.setText(bodyBean.getStart_project());
        mTvOnGuardNum.setText(bodyBean.getOn_guard());
        mTvCanOffGuardNum.setText(bodyBean.getWithdraw_the_gang());
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Turning load-content back on means a failure after reconnecting shows the failure page
        // again. When disconnected, only the status changes and nothing is requested.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.OVERVIEW,false);
        }
    }

    @Override
    public void onReload() {
        // Reload restarts the same overview-then-list sequence as init, showing the loading state
        // and sending failures to the failure page.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.OVERVIEW,false);
    }

    /**
     * Reports whether the search panel is showing; exitSearch returns to the dashboard.
     */
    public boolean isSearchStatus() {
        return isSearchStatus;
    }

    public void exitSearch() {
        // Leaving search also clears the field and all result lists, besides bringing back the
        // dashboard.
        toggleSearch(false);
    }

    /**
     * Entering search shows the back button and sets the search bar's left margin to zero. Leaving
     * it hides the button, restores both x60 margins, clears the field and results, and makes the
     * field unfocusable until it is touched again.
     */
    private void toggleSearch(boolean startSearch) {
        if (startSearch) {
            mIbBack.setVisibility(View.VISIBLE);
            setMargins(mLlSearch, 0, 0, getResources().getDimensionPixelSize(R.dimen.x60), 0);
            isSearchStatus = true;
            mSvContent.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
        } else {
            mEtSearchContent.setFocusable(false);
            mEtSearchContent.setFocusableInTouchMode(false);
            mEtSearchContent.setText("");
            mStaffAdapter.clear();
            mWorkDynamicsAdapter.clear();
            mDocumentAdapter.clear();
            mIbBack.setVisibility(View.GONE);
            setMargins(mLlSearch, getResources().getDimensionPixelSize(R.dimen.x60), 0,
                    getResources().getDimensionPixelSize(R.dimen.x60), 0);
            isSearchStatus = false;
            mSvContent.setVisibility(View.VISIBLE);
            mRlSearch.setVisibility(View.GONE);
        }
    }

    private void setMargins (View v, int l, int t, int r, int b) {
        // Margins change only when the view's layout params support them; otherwise the call does
        // nothing. requestLayout is needed so the new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}

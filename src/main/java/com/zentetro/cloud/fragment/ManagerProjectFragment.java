/*
 * Shows the manager's home page for the selected project: a two-page pager of plan and progress
 * figures, a grid of function tiles, a list of staff who can be removed, the latest questions and
 * an unread-message badge. Data moves through DataLoadFragment: loadData sends a request,
 * initParams fills its parameters and disposeResult handles the reply, and each reply starts the
 * next request in a fixed chain. The chosen project lives in the shared Config.selectedProject,
 * which every project-scoped request reads, so it must be set before those requests go out.
 * Project, function and company lists are also written to local DAOs, and loadLocalData reads the
 * project and function caches when the network is down. Choosing a project in the popup posts a
 * ProjectRefreshEvent, which this fragment receives itself to reload that project's data.
 */
package com.zentetro.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.activity.AddRiskTraceActivity;
import com.zentetro.cloud.activity.AnswerActivity;
import com.zentetro.cloud.activity.ApprovalActivity;
import com.zentetro.cloud.activity.AskQuestionActivity;
import com.zentetro.cloud.activity.ChecksActivity;
import com.zentetro.cloud.activity.CustomCaptureActivity;
import com.zentetro.cloud.activity.DocumentTypeActivity;
import com.zentetro.cloud.activity.DynamicsActivity;
import com.zentetro.cloud.activity.MeasurementActivity;
import com.zentetro.cloud.activity.MeetingActivity;
import com.zentetro.cloud.activity.MonthScheduleActivity;
import com.zentetro.cloud.activity.MsgActivity;
import com.zentetro.cloud.activity.NoticeActivity;
import com.zentetro.cloud.activity.PatrolActivity;
import com.zentetro.cloud.activity.ProcessActivity;
import com.zentetro.cloud.activity.ProjectBriefActivity;
import com.zentetro.cloud.activity.ProjectDetailActivity;
import com.zentetro.cloud.activity.QuestionDetailActivity;
import com.zentetro.cloud.activity.ReportLibActivity;
import com.zentetro.cloud.activity.ScheduleActivity;
import com.zentetro.cloud.activity.SecurityActivity;
import com.zentetro.cloud.activity.SideActivity;
import com.zentetro.cloud.activity.StaffActivity;
import com.zentetro.cloud.activity.StaffRemoveDetailActivity;
import com.zentetro.cloud.activity.TrainingActivity;
import com.zentetro.cloud.adapter.CanRemoveStaffAdapter;
import com.zentetro.cloud.adapter.FunctionItemAdapter;
import com.zentetro.cloud.adapter.QAAdapter;
import com.zentetro.cloud.adapter.VPAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.db.dao.FunctionDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.UserProjectDao;
import com.zentetro.cloud.model.Banner;
import com.zentetro.cloud.model.CanRemoveStaff;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProjectRefreshEvent;
import com.zentetro.cloud.model.Qcode;
import com.zentetro.cloud.model.Question;
import com.zentetro.cloud.model.SSPCntRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TodoCntRefreshEvent;
import com.zentetro.cloud.model.UserProject;
import com.zentetro.cloud.result.ResultBanner;
import com.zentetro.cloud.result.ResultFunctionList;
import com.zentetro.cloud.result.ResultNeedDoCnt;
import com.zentetro.cloud.result.ResultQuestionList;
import com.zentetro.cloud.result.ResultRemoveList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultUnreadSSPCnt;
import com.zentetro.cloud.result.ResultUserProject;
import com.zentetro.cloud.util.PreferencesUtil;
import com.zentetro.cloud.view.ProjectSelectPopup;
import com.zentetro.cloud.view.ProjectSelectView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.cptr.PullToRefreshBase;
import com.zentetro.common.view.cptr.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks, pager page changes, project choice, popup dismissal, item clicks in all three lists, QA
 * answer actions and status-layout reload all call back into this one object, so each callback
 * tells its sources apart by view id or by parent view.
 */
public class ManagerProjectFragment extends DataLoadFragment implements View.OnClickListener
        , ViewPager.OnPageChangeListener
        , ProjectSelectView.OnProjectSelectListener
        , PopupWindow.OnDismissListener
        , AdapterView.OnItemClickListener
        , QAAdapter.OnQaActionListener, StatusLayout.OnReloadListener {
    /**
     * Dropdown opened under the action bar; its content is mProjectSelectView, set once in
     * initView.
     */
    private PopupWindow mPopupWindow;

    private ProjectSelectView mProjectSelectView;

    /**
     * Anchor for the project popup, so the list opens right below it.
     */
    private View mRlAb;
    /**
     * Shows LOADING, LOAD_FAILED or SUCCESS over the content. Its load-content flag, read in
     * disposeResult, decides whether a failed request shows the failure page or only a toast or
     * the end of a pull-to-refresh.
     */
    private StatusLayout mStatusLayout;

    private TextView mTvTitle;
    private TextView mTvPercent;
    private TextView mTvMonth1;
    private TextView mTvContractNo1;
    private TextView mTvStartTime1;

    private TextView mTvMonth2;
    private TextView mTvMonthSum;
    private TextView mTvDaySum;
    private TextView mTvContractNo2;
    private TextView mTvStartTime2;
    /**
     * Unread-message badge, hidden when the count is zero or missing.
     */
    private TextView un_read_msg;

    /**
     * Pager pages in order, plan figures first and dynamics second; initDots sizes mDots from this
     * list, so the pages must be added before it runs.
     */
    private List<View> mViews = new ArrayList<View>();
    /**
     * Backing list shared with mFunctionItemAdapter; it is cleared and refilled in place and never
     * reassigned, so the adapter always sees the same list. The staff and question lists below
     * follow the same rule.
     */
    private List<FunctionItem> mFunctionItemList;
    private FunctionItemAdapter mFunctionItemAdapter;
    private List<CanRemoveStaff> mCanRemoveStaffList;
    private CanRemoveStaffAdapter mCanRemoveStaffAdapter;
    private List<Question> mQAItemList;
    private QAAdapter mQAAdapter;

    private View mLlRemoveStaff;
    /**
     * mDots[i] marks page i; only the dot at mCurrentIndex is enabled.
     */
    private ImageView[] mDots;
    private int mCurrentIndex;
    /**
     * Last company list from a PROJECT_COMPANY reply; the stored copy is the one written to
     * selectTypeDao.
     */
    List<SelectType> mCompanyList;
    private ViewPager mViewPager;
    private NoScrollGridView mGvFunction;
    private NoScrollListView mLvRemoveStaff;
    private NoScrollListView mLvQA;
    private PullToRefreshScrollView scrollView;

    /**
     * Taken from SCApplication in init and used to cache projects, functions and companies for
     * offline use.
     */
    FunctionDao funDao;
    SelectTypeDao selectTypeDao;
    UserProjectDao userProjectDao;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_manager_project;
    }

    @Override
    protected void init() {
        // The DAOs are set before any load can start, since disposeResult and loadLocalData both
        // use them.
        funDao = SCApplication.functionDao;
        userProjectDao = SCApplication.projectDao;
        selectTypeDao = SCApplication.selectTypeDao;
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment restarts the whole chain from the project list when online;
        // offline nothing is loaded here.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            loadData(API.USER_PROJECT, false);
        }

    }

    /**
     * Offline fallback: fills the title and function grid from the cache for the current user,
     * always taking the first cached project rather than the saved choice. With no cached projects
     * nothing changes, so the status layout keeps whatever state it had. The banner, staff and
     * question lists are not read from the cache and stay as last shown.
     */
    private void loadLocalData() {
        List<UserProject> projectList = null;
        try {
            projectList = userProjectDao.queryProjectById(F.mUser.getId());
            if(projectList.size() > 0) {
                mProjectSelectView.setProjects(projectList);
                Config.selectedProject = projectList.get(0);
                mTvTitle.setText(Config.selectedProject.getProjectName());
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setSelected(true);
                List<FunctionItem> functionItems = funDao.queryFunctionById(F.mUser.getId(), Config.selectedProject.getId());
                mFunctionItemList.clear();
                mFunctionItemList.addAll(functionItems);
                mFunctionItemAdapter.notifyDataSetChanged();
                mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                // Clearing the load-content flag makes later failures show a toast or end a
                // refresh instead of showing the failure page.
                mStatusLayout.setLoadContent(false);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mRlAb = findViewById(R.id.manager_project_rl_ab);
        mTvTitle = (TextView) findViewById(R.id.manager_project_tv_title);

        mPopupWindow = new ProjectSelectPopup(mContext);
        mProjectSelectView = new ProjectSelectView(mContext);
        mPopupWindow.setContentView(mProjectSelectView);

        mStatusLayout = (StatusLayout) findViewById(R.id.manager_project_status_layout);
        // Stays in LOADING until the first chain succeeds or fails.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        View mRlVp = findViewById(R.id.manager_project_rl_vp);
        // The pager area keeps a 1125 to 1148 width-to-height ratio of the screen width; for
        // example, a 1080-pixel-wide screen gives 1080 / 1125 * 1148 = 1102.08, cast down to 1102
        // pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , (int) (F.mDisplayWidth / 1125.0 * 1148.0));
        mRlVp.setLayoutParams(layoutParams);
        mViewPager = (ViewPager) findViewById(R.id.manager_project_view_pager);
        // Inflated with no parent so the pager adapter can place the view. Page one holds the plan
        // percentage, month caption, contract number and start time; its plan and detail areas
        // open screens through onClick.
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.manager_project_vp_1, null);
        mViews.add(view1);
        mTvPercent = (TextView) view1.findViewById(R.id.manager_project_tv_percent);
        mTvMonth1 = (TextView) view1.findViewById(R.id.manager_project_tv_month_1);
        mTvContractNo1 = (TextView) view1.findViewById(R.id.manager_project_tv_contract_no_1);
        mTvStartTime1 = (TextView) view1.findViewById(R.id.manager_project_tv_start_time_1);
        view1.findViewById(R.id.manager_project_ll_plan).setOnClickListener(this);
        view1.findViewById(R.id.manager_project_ll_detail_1).setOnClickListener(this);
        // Page two holds the monthly and daily dynamics totals with the same contract fields; its
        // dynamics and detail areas also route through onClick.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.manager_project_vp_2, null);
        mViews.add(view2);
        mTvMonth2 = (TextView) view2.findViewById(R.id.manager_project_tv_month_2);
        mTvMonthSum = (TextView) view2.findViewById(R.id.manager_project_tv_month_sum);
        mTvDaySum = (TextView) view2.findViewById(R.id.manager_project_tv_day_sum);
        mTvContractNo2 = (TextView) view2.findViewById(R.id.manager_project_tv_contract_no_2);
        mTvStartTime2 = (TextView) view2.findViewById(R.id.manager_project_tv_start_time_2);
        view2.findViewById(R.id.manager_project_ll_dynamic).setOnClickListener(this);
        view2.findViewById(R.id.manager_project_ll_detail_2).setOnClickListener(this);

        // The adapter gets the finished page list; initDots, called next, takes its dot count from
        // the same list.
        mViewPager.setAdapter(new VPAdapter(mViews));
        initDots();

        mFunctionItemList = new ArrayList<FunctionItem>();
        mGvFunction = (NoScrollGridView) findViewById(R.id.manager_project_gv_function);
        mFunctionItemAdapter = new FunctionItemAdapter(mContext, mFunctionItemList);
        mGvFunction.setAdapter(mFunctionItemAdapter);
        mGvFunction.setFocusable(false);

        // Section around the removable-staff list, hidden in disposeResult when that list is
        // empty.
        mLlRemoveStaff = findViewById(R.id.manager_project_ll_remove_staff);

        mCanRemoveStaffList = new ArrayList<CanRemoveStaff>();
        mLvRemoveStaff = (NoScrollListView) findViewById(R.id.manager_project_lv_demobilized);
        mCanRemoveStaffAdapter = new CanRemoveStaffAdapter(mContext, mCanRemoveStaffList);
        mLvRemoveStaff.setAdapter(mCanRemoveStaffAdapter);
        mLvRemoveStaff.setFocusable(false);
        mQAItemList = new ArrayList<Question>();

        mLvQA = (NoScrollListView) findViewById(R.id.manager_project_lv_qa);
        mQAAdapter = new QAAdapter(mContext, mQAItemList);
        mLvQA.setAdapter(mQAAdapter);
        mLvQA.setFocusable(false);
        un_read_msg = (TextView) findViewById(R.id.un_read_msg);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);

    }

    /**
     * Adds one dot per pager page, all disabled, then enables the first to match page 0; with the
     * two pages here this makes two dots.
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.manager_project_dots);
        mDots = new ImageView[mViews.size()];
        for (int i = 0; i < mViews.size(); i++) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.project_guide_dot, null);
            ll.addView(v);
            mDots[i] = (ImageView) v.findViewById(R.id.dot);
            mDots[i].setEnabled(false);
        }

        mCurrentIndex = 0;
        mDots[mCurrentIndex].setEnabled(true);
    }

    /**
     * Ignores positions outside the pages and a repeat of the current page. Otherwise it enables
     * the new dot before disabling the old one; moving from page 0 to 1 enables mDots[1], disables
     * mDots[0] and sets mCurrentIndex to 1.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > mViews.size() - 1 || mCurrentIndex == position) {
            return;
        }

        mDots[position].setEnabled(true);
        mDots[mCurrentIndex].setEnabled(false);
        mCurrentIndex = position;
    }

    /**
     * Wires every callback to this fragment; it needs initView to have run first, because it uses
     * the views and adapters made there.
     */
    private void setListener() {
        int[] ids = new int[]{
                R.id.manager_project_tv_title
                , R.id.manager_project_btn_message
                , R.id.scan_qc_code_btn
                , R.id.question
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
        mViewPager.addOnPageChangeListener(this);
        mProjectSelectView.setOnProjectSelectListener(this);
        mPopupWindow.setOnDismissListener(this);
        mGvFunction.setOnItemClickListener(this);
        mLvRemoveStaff.setOnItemClickListener(this);
        mLvQA.setOnItemClickListener(this);
        mQAAdapter.setOnQaActionListener(this);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down refresh restarts the chain from the project list; offline it ends at
                // once. A pull-up does nothing.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    loadData(API.USER_PROJECT, false);
                } else {
                    scrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_qc_code_btn:
                // forSupportFragment routes the scan result back to this fragment's
                // onActivityResult. The scan looks for QR formats only, uses the custom capture
                // screen and camera 0, beeps on a hit and keeps the barcode image.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(ManagerProjectFragment.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                integrator.setCaptureActivity(CustomCaptureActivity.class);
                integrator.setPrompt("请扫描二维码");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();// 开始扫描
                break;
            case R.id.manager_project_tv_title:
                // Marks the current project in the list before showing it; the arrow icon flips
                // here and flips back in onDismiss.
                mProjectSelectView.setSelectedProject(Config.selectedProject);
                mPopupWindow.showAsDropDown(mRlAb, 0, 0);
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi_whi, 0);
                break;
            case R.id.manager_project_btn_message:
                switchActivity(MsgActivity.class, null);
                break;
            case R.id.question:
                switchActivity(AskQuestionActivity.class, null);
                break;
            case R.id.manager_project_ll_plan:
                switchActivity(MonthScheduleActivity.class, null);
                break;
            case R.id.manager_project_ll_detail_1:
            case R.id.manager_project_ll_detail_2:
                switchActivity(ProjectDetailActivity.class, null);
                break;
            case R.id.manager_project_ll_dynamic:
                switchActivity(DynamicsActivity.class, null);
                break;

        }
    }

    /**
     * One handler for all three lists, told apart by the parent view; a single Bundle carries
     * whichever ids the target screen needs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        if (parent == mGvFunction) {
            FunctionItem functionItem = mFunctionItemList.get(position);
            // Tiles are routed by the function id the server sent, and an id outside 1 to 15 opens
            // nothing. Only tile 6 passes an extra, the project id stored on the tile itself.
            switch (functionItem.getId()) {
                case 1: // 人员
                    switchActivity(StaffActivity.class, null);
                    break;
                case 2: // 日程
                    switchActivity(ScheduleActivity.class, null);
                    break;
                case 3: // 测量
                    switchActivity(MeasurementActivity.class, null);
                    break;
                case 4: // 安全
                    switchActivity(SecurityActivity.class, null);
                    break;
                case 5: // 过程
                    switchActivity(ProcessActivity.class, null);
                    break;
                case 6: // 旁站
                    extra.putLong("project_id", functionItem.getProject_id());
                    switchActivity(SideActivity.class, extra);
                    break;
                case 7: // 巡检
                    switchActivity(PatrolActivity.class, null);
                    break;
                case 8: // 审批
                    switchActivity(ApprovalActivity.class, null);
                    break;
                case 9: // 通知
                    switchActivity(NoticeActivity.class, null);
                    break;
                case 10: // 检查
                    switchActivity(ChecksActivity.class, null);
                    break;
                case 11: // 会议
                    switchActivity(MeetingActivity.class, null);
                    break;
                case 12: // 培训
                    switchActivity(TrainingActivity.class, null);
                    break;
                case 13: // 资料
                    switchActivity(DocumentTypeActivity.class, null);
                    break;
                case 14: // 概况
                    switchActivity(ProjectBriefActivity.class, null);
                    break;
                case 15: // 报告
                    switchActivity(ReportLibActivity.class, null);
                    break;
            }
        } else if (parent == mLvRemoveStaff) {
            // A staff row supplies its user id, and the project id comes from the global
            // selection.
            extra.putLong("staff_id", mCanRemoveStaffList.get(position).getUserId());
            extra.putLong("project_id", Config.selectedProject.getId());
            switchActivity(StaffRemoveDetailActivity.class, extra);
        } else if (parent == mLvQA) {
            extra.putLong("question_id", mQAItemList.get(position).getId());
            switchActivity(QuestionDetailActivity.class, extra);
        }
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        switch (param.getApi()) {
            // This case has no break: it adds is_read and then gets project_id from the cases
            // below.
            case UN_READ_MSG:
                param.addParam("is_read", 1);
            case BANNER:
            case FUNCTION_LIST:
            case REMOVE_LIST:
            case COUNT_NEED_DO:
            case SSP_UNREAD_NUM:
                if (Config.selectedProject != null)
                    param.addParam("project_id", Config.selectedProject.getId());
                break;
            // The question list asks for page 1 with 3 items and sends no project id.
            case QUESTION_LIST:
                param.addParam("num", 3);
                param.addParam("page", 1);
                break;
            case PROJECT_COMPANY:
                if (Config.selectedProject != null)
                    param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response means the request failed. The refresh indicator stops, then the user
        // sees the failure page during a first load or a retry, or only a toast once content is
        // up.
        if (response == null) {
            scrollView.onRefreshComplete();
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
            return;
        }
        // Results drive a chain. USER_PROJECT starts BANNER, PROJECT_COMPANY and UN_READ_MSG. A
        // successful BANNER starts FUNCTION_LIST, the function list starts REMOVE_LIST, and that
        // starts QUESTION_LIST, which starts COUNT_NEED_DO and SSP_UNREAD_NUM. A failed step, or
        // an empty project list, stops every request after it and ends a pull-to-refresh.
        switch (api) {
            // Read as raw JSON: resultCode 1 means success and body.num holds the unread count;
            // any other resultCode shows the server's resultMessage as a toast.
            case UN_READ_MSG:
                JSONObject data = JSON.parseObject(response);
                if (data.getIntValue("resultCode") == 1) {
                    JSONObject jj = data.getJSONObject("body");
                    if (jj != null && jj.getIntValue("num") > 0) {
                        un_read_msg.setVisibility(View.VISIBLE);
                        // Counts above 99 show as 99+; for example 150 shows 99+ and 7 shows 7.
                        if (jj.getIntValue("num") > 99)
                            un_read_msg.setText("99+");
                        else
                            un_read_msg.setText("" + jj.getIntValue("num"));
                    } else
                        un_read_msg.setVisibility(View.GONE);
                } else
                    showToast(data.getString("resultMessage"));
                break;
            case BANNER:
                // Fills both pager pages, and both repeat the same contract number and start time.
                ResultBanner resultBanner = fromJson(response, ResultBanner.class);
                if (resultBanner.isSuccess()) {
                    Banner banner = resultBanner.getBody();
                    Banner.Dynamic dynamic = banner.getDynamic();
                    Banner.Project project = banner.getProject();

                    // The month label is the server's month number plus the month character,
                    // reused for the plan and dynamics captions.
                    String month = banner.getNowMonth() + "月";

                    mTvPercent.setText(banner.getPlan());
                    mTvMonth1.setText(month + "份计划");
                    mTvContractNo1.setText(project.getContractNumber());
                    mTvStartTime1.setText(project.getStartTime());

                    mTvMonth2.setText(month + "动态");
                    mTvMonthSum.setText(dynamic.getMonth());
                    mTvDaySum.setText(dynamic.getToday());
                    mTvContractNo2.setText(project.getContractNumber());
                    mTvStartTime2.setText(project.getStartTime());

                    loadData(API.FUNCTION_LIST, false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else {
                    scrollView.onRefreshComplete();
                }
                break;
            case FUNCTION_LIST:
                ResultFunctionList resultFunctionList = fromJson(response, ResultFunctionList.class);
                if (resultFunctionList.isSuccess()) {
                    mFunctionItemList.clear();
                    List<FunctionItem> functionItems = resultFunctionList.getBody();
                    // An empty function list leaves the grid cleared; the chain goes on either way.
                    if (functionItems.size() > 0) {
                        try {
                            // The server list is cached only when no functions are stored for this
                            // user and project, so once rows exist, later lists leave them as they
                            // are. Each item gets the user and project ids before insertion so
                            // loadLocalData can find it. A database error is printed and the grid
                            // still shows the server list.
                            List<FunctionItem> funList = funDao.queryFunctionById(F.mUser.getId(), Config.selectedProject.getId());
                            if (funList == null || funList.size() == 0) {
                                for (int i = 0; i < functionItems.size(); i++) {
                                    FunctionItem item = functionItems.get(i);
                                    item.setUser_id(F.mUser.getId());
                                    item.setProject_id(Config.selectedProject.getId());
                                    funDao.insertFun(item);
                                }
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        mFunctionItemList.addAll(functionItems);
                    }
                    mFunctionItemAdapter.notifyDataSetChanged();
                    loadData(API.REMOVE_LIST, false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else {
                    scrollView.onRefreshComplete();
                }
                break;
            case REMOVE_LIST:
                ResultRemoveList resultRemoveList = fromJson(response, ResultRemoveList.class);
                if (resultRemoveList.isSuccess()) {
                    // An empty list clears the rows, and the visibility check below then hides the
                    // whole section.
                    mCanRemoveStaffList.clear();

                    List<CanRemoveStaff> removeStaffList = resultRemoveList.getBody();
                    if (removeStaffList.size() > 0)
                        mCanRemoveStaffList.addAll(removeStaffList);
                    mCanRemoveStaffAdapter.notifyDataSetChanged();
                    mLlRemoveStaff.setVisibility(mCanRemoveStaffList.isEmpty() ? View.GONE : View.VISIBLE);
                    loadData(API.QUESTION_LIST, false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else {
                    scrollView.onRefreshComplete();
                }
                break;
            case COUNT_NEED_DO:
                ResultNeedDoCnt resultCountNeedDo = fromJson(response, ResultNeedDoCnt.class);
                if (resultCountNeedDo.isSuccess()) {
                    // The to-do count is posted as an event for its subscribers; a failed reply is
                    // ignored and posts nothing.
                    EventBus.getDefault().post(new TodoCntRefreshEvent(resultCountNeedDo.getBody().getNumber()));
                }
                break;
            case SSP_UNREAD_NUM:
                ResultUnreadSSPCnt resultUnreadSSPCnt = fromJson(response, ResultUnreadSSPCnt.class);
                if (resultUnreadSSPCnt.isSuccess()) {
                    // The unread count is posted the same way; this reply ends the chain whether
                    // or not it succeeded.
                    EventBus.getDefault().post(new SSPCntRefreshEvent(resultUnreadSSPCnt.getBody().getNumber()));
                }
                // The pull-to-refresh indicator is cleared here, when the last link of the chain
                // answers, or where the chain stops earlier.
                scrollView.onRefreshComplete();
                break;
            case QUESTION_LIST:
                ResultQuestionList resultQuestionList = fromJson(response, ResultQuestionList.class);
                if (resultQuestionList.isSuccess()) {
                    mQAItemList.clear();

                    List<Question> questionList = resultQuestionList.getBody().getList();
                    if (questionList.size() > 0)
                        mQAItemList.addAll(questionList);
                    mQAAdapter.notifyDataSetChanged();
                    loadData(API.COUNT_NEED_DO, false);
                    loadData(API.SSP_UNREAD_NUM, false);
                    // The content is marked loaded once the question list is in, without waiting
                    // for the two counts sent just before.
                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    mStatusLayout.setLoadContent(false);
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else {
                    scrollView.onRefreshComplete();
                }
                break;
            case PROJECT_COMPANY:
                ResultSelectType resultSelectCompany = fromJson(response, ResultSelectType.class);
                if (resultSelectCompany.isSuccess()) {
                    // Replaces the cached companies for the selected project: stored rows of type
                    // 3 for that project are removed, then each new entry is stored with the
                    // project id and type 3. A database error is only printed.
                    mCompanyList = resultSelectCompany.getBody();
                    try {
                        List<SelectType> mList = selectTypeDao.queryTypeById(Config.selectedProject.getId(), 3);
                        selectTypeDao.clearAll(mList);
                        for (SelectType selectType : mCompanyList) {
                            selectType.setProject_id(Config.selectedProject.getId());
                            selectType.setType(3);
                            selectTypeDao.insertSelectType(selectType);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case USER_PROJECT:
                ResultUserProject resultUserProject = fromJson(response, ResultUserProject.class);
                // An empty project list takes the failure path: nothing further can load.
                if (resultUserProject.isSuccess() && resultUserProject.getBody().size() > 0) {
                    List<UserProject> projectList = resultUserProject.getBody();
                    if (projectList.size() > 0) {
                        try {
                            // The user's cached projects are deleted and the fresh list inserted,
                            // each tagged with the user id, so the cache mirrors the server list;
                            // a database error is logged and the screen still uses the server
                            // list.
                            List<UserProject> userProjectList = userProjectDao.queryProjectById(F.mUser.getId());
                            if (userProjectList.size() > 0) {
                                userProjectDao.deleteProjectList(userProjectList);
                            }
                            for (int i = 0; i < projectList.size(); i++) {
                                UserProject project = projectList.get(i);
                                project.setUser_id(F.mUser.getId());
                                userProjectDao.inserProject(project);
                            }
                        } catch (SQLException e) {
                            Log.e("SQLiteError", e.getMessage().toString());
                        }
                        mProjectSelectView.setProjects(projectList);
                        // The choice saved by onProjectSelect is matched by project name, and the
                        // first equal name wins. If the saved name no longer appears in the list,
                        // or nothing was saved, the first project is used.
                        JSONObject object = PreferencesUtil.getInstatnce(getActivity()).getProject();
                        if (object != null) {
                            Boolean isFind = false;
                            for (UserProject project : projectList) {
                                if (project.getProjectName().equals(object.getString("projectName"))) {
                                    Config.selectedProject = project;
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                Config.selectedProject = projectList.get(0);
                            }
                        } else {
                            Config.selectedProject = projectList.get(0);
                        }
                        // The title follows selectedProject, which must be set before the requests
                        // below, because initParams reads it for their project_id.
                        mTvTitle.setText(Config.selectedProject.getProjectName());
                        mTvTitle.setVisibility(View.VISIBLE);
                        mTvTitle.setSelected(true);

                        // Three requests start here; only BANNER continues the chain, and the
                        // other two end at their own replies.
                        loadData(API.BANNER, false);
                        loadData(API.PROJECT_COMPANY, false);
                        loadData(API.UN_READ_MSG, false);

                    }
                } else if (mStatusLayout.isLoadContent()) {
                    mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                } else {
                    scrollView.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot row in step with the page shown.
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onProjectSelect(UserProject project) {
        // The global selection changes first, so the requests started by the event read the new
        // project. The choice is saved as JSON, and the next USER_PROJECT reply restores it by
        // name.
        Config.selectedProject = project;
        mPopupWindow.dismiss();
        mTvTitle.setText(project.getProjectName());
        PreferencesUtil.getInstatnce(getActivity()).saveProject(JSON.toJSONString(project));
        // This fragment is registered for this event itself, so its onEventMainThread reloads the
        // data for the new project.
        EventBus.getDefault().post(new ProjectRefreshEvent());
    }

    @Override
    public void onDismiss() {
        // Puts the down arrow back however the popup closes, whether by a choice or otherwise.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala_whi, 0);
    }

    @Override
    public void onQaAnswer(int position) {
        Bundle extra = new Bundle();
        extra.putLong("question_id", mQAItemList.get(position).getId());
        switchActivity(AnswerActivity.class, extra);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy unregisters it, so project-change events reach this
        // fragment for its whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, as the onEventMainThread name tells it. It restarts
     * at BANNER (with the project's companies and unread count) and skips USER_PROJECT, so the
     * project list and the current selection stay as they are.
     */
    public void onEventMainThread(ProjectRefreshEvent event) {
        loadData(API.BANNER, true);
        loadData(API.PROJECT_COMPANY, false);
        loadData(API.UN_READ_MSG, false);
    }

    /**
     * 网络变化之后的处理
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // On reconnect the full load starts over with the failure page enabled; when the
        // connection drops, the cached data fills the screen.
        if (isConnected) {
            mStatusLayout.updateStatus(LayoutStatus.LOADING);
            mStatusLayout.setLoadContent(true);
            loadData(API.USER_PROJECT, false);
        } else {
            loadLocalData();
        }
    }

    @Override
    public void onReload() {
        // Retry from the failure page: flags a content load again so that a new failure shows the
        // page once more, then restarts from the project list.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.USER_PROJECT, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "取消扫码", Toast.LENGTH_LONG).show();
            } else {
                // 扫描得到的字符串
                String json = result.getContents();
                // The scanned text is read as Qcode JSON. Only the "riskSource" function is acted
                // on, and only when its id is a decimal number.
                Qcode qcode = null;
                try {
                    qcode = fromJson(json, Qcode.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // A parse failure, a null function or an unknown function all fall to default,
                // which does nothing; switching on an empty string instead of null avoids the
                // exception a null switch value would throw.
                switch (qcode == null || qcode.getFunction() == null ? "" : qcode.getFunction()) {
                    case "riskSource":
                        Bundle extra = new Bundle();
                        try {
                            // A non-numeric id leaves the switch before the risk screen opens.
                            extra.putLong("risk_id", Long.parseLong(qcode.getId()));
                        } catch (NumberFormatException e) {
                            break;
                        }
                        switchActivity(AddRiskTraceActivity.class, extra);
                        break;
                    default:
                        break;
                }
                // The raw scan text is logged for every scan that returned content, whether or not
                // it matched.
                Log.e("Scanned: ", result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

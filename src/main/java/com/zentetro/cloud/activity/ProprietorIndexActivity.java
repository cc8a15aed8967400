/*
 * Drives the owner home screen. It requests an index summary for the user's project, fills the
 * month and year plan pages, the report notices and the badge counts, then loads a short
 * project-dynamic list and the unread SSP count. Each of these requests is issued from the
 * previous one's successful result. A search mode swaps the content for three result lists (staff,
 * dynamics, documents), shows one of them by the chosen category, and pages through them with
 * mPage. initParams adds per-API request parameters, and disposeResult handles every response; the
 * unread count reaches its badge through an EventBus post back to this activity.
 */
package com.zentetro.cloud.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ProjectDynamicAdapter;
import com.zentetro.cloud.adapter.SearchDocumentAdapter;
import com.zentetro.cloud.adapter.SearchStaffAdapter;
import com.zentetro.cloud.adapter.VPAdapter;
import com.zentetro.cloud.adapter.WorkDynamicsAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.LogoutEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.OwnSearch;
import com.zentetro.cloud.model.OwnerIndex;
import com.zentetro.cloud.model.SSPCntRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.StandByNumber;
import com.zentetro.cloud.model.UserProject;
import com.zentetro.cloud.model.WorkDynamics;
import com.zentetro.cloud.result.ResultDynamicList;
import com.zentetro.cloud.result.ResultOwnSearch;
import com.zentetro.cloud.result.ResultOwnerIndex;
import com.zentetro.cloud.result.ResultUnreadSSPCnt;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SProgressBar;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NumberParser;
import com.zentetro.common.view.MyToast;
import com.zentetro.common.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 业主首页
 * 
 */
public class ProprietorIndexActivity extends CheckVersionActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener, OnSelectTypeListener, AbOnListViewListener {

	private ImageButton mIbUser;
	
	private TextView mTvSearchCategory;
	
	private EditText mEtSearchContent;
	
	private StatusLayout mStatusLayout;
	
	private View mSvContent;

	private TextView mTvSelectProject;
	
	// 月度计划执行进度
	private ViewPager mViewPager;
	/**
	 * Pages of the plan ViewPager in order: index 0 is the month page and index 1 the year page.
	 * initDots sizes mDots from this list, so the list must be filled before initDots runs.
	 */
	private List<View> mViews = new ArrayList<View>();

	private SProgressBar mPbMonthProgress;

	private TextView mTvMonthTxt;
	private TextView mTvMonthComplete;
	private TextView mTvMonthPlan;

	private SProgressBar mPbYearProgress;
	private TextView mTvYearTxt;
	private TextView mTvYearComplete;
	private TextView mTvYearPlan;
	
	private TextView mTvDailyReportDate;
	private TextView mTvMonthlyReportPeriod;
	
	private TextView mTvSSPCnt;
	
	/**
	 * One dot per pager page; only the dot at mCurrentIndex is enabled, which marks the visible
	 * page.
	 */
	private ImageView[] mDots;
	private int mCurrentIndex;
	
	private NoScrollListView mLvProjectDynamic;

	private ProjectDynamicAdapter mProjectDynamicAdapter;
	
	private List<Dynamic> mProjectDynamicList;
	
	private View mRlSearch;
	
	private AbPullListView mLvStaff;
	
	private AbPullListView mLvDynamic;
	
	private AbPullListView mLvDocument;
	
	private SearchStaffAdapter mStaffAdapter;
	
	private List<OwnSearch> mStaffList;
	
	private WorkDynamicsAdapter mWorkDynamicsAdapter;
	
	private List<Dynamic> mWorkDynamicsList;
	
	private SearchDocumentAdapter mDocumentAdapter;
	
	private List<OwnSearch> mDocumentList;
	
	/**
	 * Search categories with ids 1, 2 and 3. The selected id is sent as the search type and
	 * decides which result list is visible.
	 */
	private List<SelectType> mCategoryList;
	
	private SelectType mSelectedCategory;
	
	/**
	 * Set only by a successful OWNER_INDEX response. The DYNAMIC_LIST and SSP_UNREAD_NUM
	 * parameters and the SSP click read its project id.
	 */
	private OwnerIndex mOwnerIndex;
	
	/**
	 * True while the search panel replaces the home content. It decides what the user button and
	 * back press do, and which request a reload repeats.
	 */
	private boolean isSearchStatus;
	
	/**
	 * Snapshot of the search box taken when the search button is pressed. Load-more pages reuse it
	 * even if the text has changed since.
	 */
	private String mKeyword;
	
	/**
	 * One-based page of the current search. doSearch resets it, onLoadMore increments it, and a
	 * failed search page rolls it back.
	 */
	private int mPage = 1;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_proprietor_index;
	}

	/**
	 * initView must run before setListener, because the listeners attach to views it looks up. The
	 * OWNER_INDEX load then starts the request chain that fills the screen.
	 */
	@Override
	protected void init() {
		setBackEnable(false);
		
		initView();
		
		setListener();
		
		loadData(API.OWNER_INDEX, false);
	}
	
	/**
	 * Badge counters for approvals, notices and meetings, filled from the index summary in
	 * setContent.
	 */
	private TextView sp_num,notice_num,meeting_num;

	private void initView() {
		mIbUser = (ImageButton) findViewById(R.id.proprietor_index_ib_user);
		mTvSearchCategory = (TextView) findViewById(R.id.proprietor_index_tv_search_category);
		mCategoryList = new ArrayList<SelectType>();
		mCategoryList.add(new SelectType(1L, "人员"));
		mCategoryList.add(new SelectType(2L, "动态"));
		mCategoryList.add(new SelectType(3L, "文件"));
		// Defaults to the first entry (id 1), so a search made before any category is chosen
		// requests staff.
		mSelectedCategory = mCategoryList.get(0);

		mEtSearchContent = (EditText) findViewById(R.id.proprietor_index_et_search_content);
		mStatusLayout = (StatusLayout) findViewById(R.id.proprietor_index_status_layout);
		// Stays in LOADING until the index chain reaches a successful DYNAMIC_LIST or a request
		// fails.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		
		mSvContent = findViewById(R.id.proprietor_index_sv_index);

		mTvSelectProject = (TextView) findViewById(R.id.proprietor_index_tv_project);

		mViewPager = (ViewPager) findViewById(R.id.proprietor_index_view_pager);
		
		Drawable drawable = getResources().getDrawable(R.drawable.progress_indicator_bg);
		// Bounds are the drawable's intrinsic size widened by 5 px; for example, 20 x 12 gives a
		// 25 x 12 rect. Only the month bar gets this indicator.
		Rect rect = new Rect(0, 0, drawable.getIntrinsicWidth() + 5, drawable.getIntrinsicHeight());
		drawable.setBounds(rect);
		
		View viewMonth = LayoutInflater.from(this).inflate(R.layout.proprietor_index_vp_month, null);
		mViews.add(viewMonth);
		
		mPbMonthProgress = (SProgressBar) viewMonth.findViewById(R.id.proprietor_index_pb_month_progress);
		// A max of 100 lets setContent pass its percent values straight in.
		mPbMonthProgress.setMax(100);
		mPbMonthProgress.setProgressIndicator(drawable);

		mTvMonthTxt = (TextView) viewMonth.findViewById(R.id.proprietor_index_tv_month_txt);
		mTvMonthComplete = (TextView) viewMonth.findViewById(R.id.proprietor_index_tv_month_complete);
		mTvMonthPlan = (TextView) viewMonth.findViewById(R.id.proprietor_index_tv_month_plan);

		// 添加点击事件
		viewMonth.findViewById(R.id.proprietor_index_ll_month).setOnClickListener(this);
		
		View viewYear = LayoutInflater.from(this).inflate(R.layout.proprietor_index_vp_year, null);
		mViews.add(viewYear);
		mPbYearProgress = (SProgressBar) viewYear.findViewById(R.id.proprietor_index_pb_year_progress);
		mPbYearProgress.setMax(100);
		mTvYearTxt = (TextView) viewYear.findViewById(R.id.proprietor_index_tv_year_txt);
		mTvYearComplete = (TextView) viewYear.findViewById(R.id.proprietor_index_tv_year_complete);
		mTvYearPlan = (TextView) viewYear.findViewById(R.id.proprietor_index_tv_year_plan);
		viewYear.findViewById(R.id.proprietor_index_ll_year).setOnClickListener(this);
		
		mViewPager.setAdapter(new VPAdapter(mViews));
		
		initDots();
		
		mProjectDynamicList = new ArrayList<Dynamic>();

		mLvProjectDynamic = (NoScrollListView) findViewById(R.id.proprietor_index_lv_project_dynamic);
		
		mProjectDynamicAdapter = new ProjectDynamicAdapter(this, mProjectDynamicList);

		mLvProjectDynamic.setAdapter(mProjectDynamicAdapter);
		mLvProjectDynamic.setFocusable(false);
		
		mTvDailyReportDate = (TextView) findViewById(R.id.proprietor_index_tv_daily_report_date);
		mTvMonthlyReportPeriod = (TextView) findViewById(R.id.proprietor_index_tv_monthly_report_period);
		
		mTvSSPCnt = (TextView) findViewById(R.id.proprietor_index_tv_ssp_cnt);

		//搜索结果
		mRlSearch = findViewById(R.id.proprietor_index_rl_search);
		
		mStaffList = new ArrayList<OwnSearch>();
		mLvStaff = (AbPullListView) findViewById(R.id.proprietor_index_lv_staff);
		// Pull-to-refresh and load-more start disabled. Load-more is switched on later only when a
		// search returns a full page. All three lists share one empty view.
		mLvStaff.setPullRefreshEnable(false);
		mLvStaff.setPullLoadEnable(false);
		mLvStaff.setEmptyView(findViewById(R.id.proprietor_index_ll_empty));
		
		mStaffAdapter = new SearchStaffAdapter(this, mStaffList);
		
		mLvStaff.setAdapter(mStaffAdapter);
		
		mWorkDynamicsList = new ArrayList<Dynamic>();
		mLvDynamic = (AbPullListView) findViewById(R.id.proprietor_index_lv_dynamic);
		mLvDynamic.setPullRefreshEnable(false);
		mLvDynamic.setPullLoadEnable(false);
		mLvDynamic.setEmptyView(findViewById(R.id.proprietor_index_ll_empty));
		
		mWorkDynamicsAdapter = new WorkDynamicsAdapter(this, mWorkDynamicsList);
		mLvDynamic.setAdapter(mWorkDynamicsAdapter);
		
		mDocumentList = new ArrayList<OwnSearch>();
		mLvDocument = (AbPullListView) findViewById(R.id.proprietor_index_lv_document);
		mLvDocument.setPullRefreshEnable(false);
		mLvDocument.setPullLoadEnable(false);
		mLvDocument.setEmptyView(findViewById(R.id.proprietor_index_ll_empty));
		
		mDocumentAdapter = new SearchDocumentAdapter(this, mDocumentList);
		
		mLvDocument.setAdapter(mDocumentAdapter);
		
		sp_num = (TextView) findViewById(R.id.sp_num);
		notice_num = (TextView) findViewById(R.id.notice_num);
		meeting_num = (TextView)findViewById(R.id.meeting_num);
	}
	
	/**
	 * 初始化点点
	 */
	private void initDots() {
		// Inflates one dot per entry in mViews into the dots container, disables every dot, then
		// enables dot 0 to match the pager's first page.
		LinearLayout ll = (LinearLayout) findViewById(R.id.proprietor_index_dots);
		
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.project_guide_dot, null);
			
			ll.addView(v);

			mDots[i] = (ImageView) v.findViewById(R.id.dot);
			mDots[i].setEnabled(false);// 不可用状态
		}

		mCurrentIndex = 0;
		mDots[mCurrentIndex].setEnabled(true);
	}
	
	/**
	 * 当前质点
	 * 
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Ignores out-of-range positions and the already-current page. Otherwise it enables the
		// new dot before disabling the old one, so exactly one dot stays enabled.
		if (position < 0 || position > mViews.size() - 1 || mCurrentIndex == position)
			return;
		
		mDots[position].setEnabled(true);// 可用状态
		mDots[mCurrentIndex].setEnabled(false);
		mCurrentIndex = position;
	}
	
	private void setListener() {
		// Touching the search box enters search mode. Focusability is turned back on here because
		// cancelling search turns it off.
		mEtSearchContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				
				
				mIbUser.setImageResource(R.mipmap.ic_owner_back);
				isSearchStatus = true;
				mSvContent.setVisibility(View.GONE);
				mRlSearch.setVisibility(View.VISIBLE);
				
				// Returning false leaves the touch unconsumed, so the EditText still handles it as
				// usual (cursor placement, keyboard).
				return false;
			}
		});
		
		// Every one of these views routes its clicks to onClick, which switches on the view id.
		int[] ids = {
				R.id.proprietor_index_ib_user,
				R.id.proprietor_index_tv_search_category,
				R.id.proprietor_index_ib_search,
				
				R.id.proprietor_index_tv_project,
				R.id.proprietor_index_tv_more_dynamic,
				
				R.id.proprietor_index_ll_daily_report,
				R.id.proprietor_index_ll_monthly_report,
				R.id.proprietor_index_ll_meeting,
				R.id.proprietor_index_ll_notification,
				R.id.proprietor_index_ll_approval,
				R.id.proprietor_index_ll_project_brief,
				R.id.proprietor_index_ll_report_doc,
				
				R.id.proprietor_index_ll_ssp
		};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		
		mStatusLayout.setOnReloadListener(this);
		
		mViewPager.addOnPageChangeListener(this);
		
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

		// Hides the soft keyboard before any click action when some view holds focus.
		if (getCurrentFocus() != null) {
			hideSoftInput();
		}
		
		Bundle extra = new Bundle();

		switch (v.getId()) {
		case R.id.proprietor_index_ib_user:// 切换用户
		
			// Cancelling search turns off the box's focusability, which drops the cursor. It also
			// clears the box and all three result adapters, then shows the home content again.
			// onBackPressed repeats the same steps.
			if (isSearchStatus) {// 取消搜索
				mEtSearchContent.setFocusable(false);
				mEtSearchContent.setFocusableInTouchMode(false);
				mEtSearchContent.setText("");
				
				mStaffAdapter.clear();
				mWorkDynamicsAdapter.clear();
				mDocumentAdapter.clear();
				
				mIbUser.setImageResource(R.mipmap.icon_head);
				isSearchStatus = false;
				mSvContent.setVisibility(View.VISIBLE);
				mRlSearch.setVisibility(View.GONE);
				
			} else {
				showLogoutDialog();
			}
			break;
		case R.id.proprietor_index_tv_search_category:// 类别
			
			showSelectTypeDialog();
			break;
		case R.id.proprietor_index_ib_search:// 搜索
			mIbUser.setImageResource(R.mipmap.ic_owner_back);
			isSearchStatus = true;
			mSvContent.setVisibility(View.GONE);
			mRlSearch.setVisibility(View.VISIBLE);
			
			// The keyword is captured here and not read again during paging.
			mKeyword = mEtSearchContent.getText().toString();
			doSearch();
			break;
		case R.id.proprietor_index_tv_project:// 项目选择

			switchActivity(ProjectDetailActivity.class, null);
			break;
		case R.id.proprietor_index_tv_more_dynamic:// 动态

			switchActivity(ProjectDynamicActivity.class, null);
			break;

		case R.id.proprietor_index_ll_approval:// 审批

			switchActivity(ApprovalActivity.class, null);
			break;
		case R.id.proprietor_index_ll_notification:// 通知
			switchActivity(NoticeActivity.class, null);
			break;
		case R.id.proprietor_index_ll_project_brief:
			
			switchActivity(WisdomListActivity.class, null);
			break;
			
		case R.id.proprietor_index_ll_ssp:
			// Reads the project id from mOwnerIndex, so this click relies on OWNER_INDEX having
			// succeeded.
			extra.putLong("project_id", mOwnerIndex.getProjectId());
			switchActivity(SSPActivity.class, extra);
			break;
		case R.id.proprietor_index_ll_daily_report:// 监理日报

			// Daily and monthly reports share one list screen, which is told apart by report_type
			// 1 or 2 and given its title.
			extra.putString("report_title", "监理日报");
			extra.putInt("report_type", 1);
			switchActivity(ReportListActivity.class, extra);
			break;
		case R.id.proprietor_index_ll_monthly_report:// 监理月报

			extra.putString("report_title", "监理月报");
			extra.putInt("report_type", 2);
			switchActivity(ReportListActivity.class, extra);
			break;
		case R.id.proprietor_index_ll_meeting:// 会议
			switchActivity(MeetingActivity.class, null);
			break;
		case R.id.proprietor_index_ll_report_doc:// 资料
			switchActivity(ReportDocActivity.class, null);
			break;
		case R.id.proprietor_index_ll_month:// 月度计划
			switchActivity(ScheduleActivity.class, null);
			break;
		case R.id.proprietor_index_ll_year:// 年度计划

			switchActivity(YearScheduleActivity.class, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog reports the user's choice back through onSelectType, since this activity is its
	 * listener.
	 */
	private void showSelectTypeDialog() {
		SelectTypeDialog dialog = new SelectTypeDialog(this);
		
		dialog.setOnSelectTypeListener(this);
		
		dialog.setTypes(mCategoryList);
		dialog.setSelectedType(mSelectedCategory);
		
		dialog.show();
	}

	@Override
	public void onSelectType(SelectType type) {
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
		
		Bundle extra = new Bundle();
		
		Class<?> cls = null;
		
		// Both dynamic lists share one type-to-screen mapping below.
		if (parent == mLvProjectDynamic || parent == mLvDynamic) {
			// 项目动态/人员动态
			
			Dynamic dynamic = null;
			if (parent == mLvProjectDynamic) {
				
				// The embedded project list indexes its data directly. The pull list at 502 is
				// shifted by one, so for example position 1 reads element 0.
				dynamic = mProjectDynamicList.get(position);
			} else {
				
				dynamic = mWorkDynamicsList.get((position - 1));
			}
			
			// Each dynamic type opens a detail screen and passes the dynamic's link id under a
			// type-specific key. Types without a case leave cls null, so the tap opens nothing.
			switch (dynamic.getType()) {
			case 2:// 智慧简报
				
				extra.putLong("project_brief_id", dynamic.getLinkId());
				cls = ProjectBriefDetailActivity.class;
				break;
			case 3:// 会议
				
				extra.putLong("meeting_id", dynamic.getLinkId());
				cls = MeetingDetailActivity.class;
				break;
			case 4:
				
				extra.putLong("patrol_id", dynamic.getLinkId());
				cls = PatrolDetailActivity.class;
				break;
			case 5:// 质量监控
				// 监控循环
				extra.putParcelable("process", new com.zentetro.cloud.model.Process(dynamic.getLinkId()));
				cls = ProcessInfoActivity.class;
				break;
			case 7:
				
				int type;
				extra.putLong("side_id", dynamic.getLinkId());
				// For this type the screen is picked by the detail type parsed from its text.
				// Values 8 to 10 share one screen, and any other value opens nothing even though
				// side_id was set.
				type = NumberParser.parseInt(dynamic.getDetails().getType());
					
				if (type == 1) {
					cls = SidePileFoundationDetailActivity.class;
				} else if (type == 2) {
					cls = SideWetJetPileDetailActivity.class;
				} else if (type == 3) {
					cls = SideConcretePouringDetailActivity.class;
				} else if (type == 4) {
					cls = SideWaterStabilizedBaseDetailActivity.class;
				} else if (type == 5) {
					cls = SideAsphaltSurfaceCourseDetailActivity.class;
				} else if (type == 6) {
					cls = SideStretchDrawDetailActivity.class;
				} else if (type == 7) {
					cls = SideMudjackDetailActivity.class;
				} else if (type == 8 || type == 9 || type == 10) {
					// 洞口爆破 临时仰拱 二衬混凝土/台车
					cls = SideTunnelInitialSupportDetailActivity.class;
				}
				break;
			case 8:// 培训
				
				extra.putLong("training_id", dynamic.getLinkId());
				cls = TrainingDetailActivity.class;
				break;
			case 11:
				
				extra.putLong("check_id", dynamic.getLinkId());
				cls = CheckDetailActivity.class;
				break;
			default:
				break;
			}
		} else if (parent == mLvStaff) {
			// 人员信息
			extra.putLong("staff_id", mStaffList.get((position - 1)).getId());
			extra.putLong("project_id", Config.selectedProject.getId());
			
			cls = StaffDetailActivity.class;
		} else if (parent == mLvDocument) {// 文件
			// Documents open the file reader directly with their own bundle. cls stays null, so
			// the shared launch at the end is skipped.
			OwnSearch document = mDocumentList.get((position - 1));
			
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
	 * Left empty; pull-to-refresh is disabled on all three search lists.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {

		// The page is incremented before loadData because initParams reads mPage. If that page
		// fails, disposeResult rolls it back; for example, a failed page 3 returns mPage to 2, so
		// the next pull asks for 3 again.
		mPage++;
		// 加载下一页，不重置页码
		loadData(API.OWNER_SEARCH, false);
	}
	
	private void doSearch() {
		// A new search restarts at page 1. disposeResult then replaces the list contents instead
		// of appending.
		mPage = 1;
		
		loadData(API.OWNER_SEARCH, false);
	}
	
	@Override
	protected void initParams(MParam param) {
		// Every request carries the user id and auth token; the switch below adds per-API
		// parameters.
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		
		switch (param.getApi()) {
		case DYNAMIC_LIST:// 项目动态
			
			// The home screen asks only for the first page of 4 project dynamics.
			param.addParam("project_id", mOwnerIndex.getProjectId());
			param.addParam("num", 4);
			param.addParam("page", 1);
			break;
		case SSP_UNREAD_NUM:// 未读SSP条数
			
			param.addParam("project_id", mOwnerIndex.getProjectId());
			break;
		case OWNER_SEARCH:
			
			// Searches use the project saved by setContent, so a search relies on the index load
			// having succeeded first.
			param.addParam("project_id", Config.selectedProject.getId());
			
			if (!TextUtils.isEmpty(mKeyword)) {
				
				param.addParam("keyword", mKeyword);
			}
			
			// The category id tells the server which kind of result to return, and the response
			// echoes it back as its type.
			param.addParam("type", mSelectedCategory.getId());
			param.addParam("num", TAKE_COUNT);
			param.addParam("page", mPage);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		super.disposeResult(api, result);
		
		// Stops the indicators on all three lists for any response. mPage decides which: page 1
		// ends a refresh, and a later page ends a load-more.
		if (mPage == 1) {
			
			mLvStaff.stopRefresh();
			mLvDynamic.stopRefresh();
			mLvDocument.stopRefresh();
		} else {
			
			mLvStaff.stopLoadMore();
			mLvDynamic.stopLoadMore();
			mLvDocument.stopLoadMore();
		}
		
		// A null result means the request failed. A search page past the first is rolled back so
		// it can be retried. isLoadContent chooses a full-screen failure state while a
		// whole-screen load is pending, and a toast otherwise.
		if (result == null) {
			if (api == API.OWNER_SEARCH && mPage > 1) {
				mPage--;
			}
			
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
			
		} else {
			
			switch (api) {
			case OWNER_INDEX:
				
				ResultOwnerIndex resultOwnerIndex = fromJson(result, ResultOwnerIndex.class);
				
				// An empty body takes the failure path, as DYNAMIC_LIST reads its project id.
				if (resultOwnerIndex.isSuccess() && resultOwnerIndex.getBody() != null) {
					mOwnerIndex = resultOwnerIndex.getBody();
					
					if (mOwnerIndex != null) {
						setContent();
					}
					
					// The next step of the chain runs only after the project id is known.
					loadData(API.DYNAMIC_LIST, false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case DYNAMIC_LIST:// 项目动态
				
				ResultDynamicList resultProjectDynamicList = fromJson(result, ResultDynamicList.class);
				
				if (resultProjectDynamicList.isSuccess()) {
					// Replaces the project dynamics with the new page. The body groups dynamics,
					// so each group's items are appended in order to flatten them.
					mProjectDynamicList.clear();
					
					List<WorkDynamics> projectDynamicList = resultProjectDynamicList.getBody().getList();
					
					for (WorkDynamics workDynamics : projectDynamicList) {
						
						mProjectDynamicList.addAll(workDynamics.getDynamic());
					}
					
					mProjectDynamicAdapter.notifyDataSetChanged();
					
					// Requests the unread count and marks the screen loaded here, so the content
					// shows before the count returns. Clearing loadContent makes later failures
					// show a toast instead of the failure layout.
					loadData(API.SSP_UNREAD_NUM, false);
					
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				}
				break;
			case SSP_UNREAD_NUM:// 未读SSP条数
				
				ResultUnreadSSPCnt resultUnreadSSPCnt = fromJson(result, ResultUnreadSSPCnt.class);
				
				if (resultUnreadSSPCnt.isSuccess()) {
					
					// The count is posted rather than set directly. onEventMainThread in this
					// activity, and any other subscriber, updates from the event.
					EventBus.getDefault().post(new SSPCntRefreshEvent(resultUnreadSSPCnt.getBody().getNumber()));
				}
				break;
			case OWNER_SEARCH:
				
				ResultOwnSearch resultOwnSearch = fromJson(result, ResultOwnSearch.class);
				if (resultOwnSearch.isSuccess()) {
					ResultOwnSearch.Data data = resultOwnSearch.getBody();
					// The response's own type decides which list receives the results, independent
					// of the category currently selected.
					int type = data.getType();
					
					if (type == 1) {// 人员
						// Page 1 replaces the staff list and later pages append to it.
						if (mPage == 1) {
							mStaffList.clear();
						}
						
						List<OwnSearch> staffList = data.getList();
						if (staffList.size() > 0) {
							mStaffList.addAll(staffList);
						}
						mStaffAdapter.notifyDataSetChanged();
						
						// Load-more stays enabled only when a full page arrived. For example, with
						// a page size of N, N items enable it and N-1 disable it.
						mLvStaff.setPullLoadEnable(staffList.size() == TAKE_COUNT);
						
					} else if (type == 2) {// 动态
						if (mPage == 1) {
							mWorkDynamicsList.clear();
						}
						
						List<OwnSearch> dynamicList = data.getList();
						int dynamicCount = 0;
						for (OwnSearch ownSearch : dynamicList) {
							mWorkDynamicsList.addAll(ownSearch.getDynamic());
							dynamicCount += ownSearch.getDynamic().size();
						}
						
						mWorkDynamicsAdapter.notifyDataSetChanged();
						
						// A page holds 15 dynamics, grouped by day, so the flattened dynamics
						// are counted, not the groups.
						mLvDynamic.setPullLoadEnable(dynamicCount == TAKE_COUNT);
					} else if (type == 3) {// 文件
						if (mPage == 1) {
							mDocumentList.clear();
						}
						
						List<OwnSearch> documentList = data.getList();
						if (documentList.size() > 0) {
							mDocumentList.addAll(documentList);
						}
						mDocumentAdapter.notifyDataSetChanged();
						
						mLvDocument.setPullLoadEnable(documentList.size() == TAKE_COUNT);
						
					}
					
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else if (mPage > 1) {
					mPage--;
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void setContent() {
		
		// Stores the project in a shared Config field; searches and staff taps read their project
		// id from it.
		Config.selectedProject = new UserProject(mOwnerIndex.getProjectId(), mOwnerIndex.getProjectName());
		
		mTvSelectProject.setText(mOwnerIndex.getProjectName());
		
		mTvMonthTxt.setText(mOwnerIndex.getMonthText());
		// The percent is truncated by the int cast, so 67.9 shows as 67.
		mPbMonthProgress.setProgress((int) mOwnerIndex.getMonthPercent());
		// Amounts are shown as the getter's value concatenated after a yuan sign, without further
		// formatting.
		mTvMonthComplete.setText("￥" + mOwnerIndex.getMonthActualValue());
		mTvMonthPlan.setText("￥" + mOwnerIndex.getMonthPlanValue());
		mTvYearTxt.setText(mOwnerIndex.getYearText());
		mPbYearProgress.setProgress((int) mOwnerIndex.getYearPercent());
		mTvYearComplete.setText("￥" + mOwnerIndex.getYearActualValue());
		mTvYearPlan.setText("￥" + mOwnerIndex.getYearPlanValue());
		
		mTvDailyReportDate.setText(mOwnerIndex.getDailyReportNotice());
		mTvMonthlyReportPeriod.setText(mOwnerIndex.getMonthReportNotice());
		
		//模块提示
		StandByNumber standByNumber = mOwnerIndex.getStandbynumber();
		// Each badge shows its count and is visible only when the count is above zero. INVISIBLE
		// keeps its layout space.
		sp_num.setText(standByNumber.getApproval()+"");
		sp_num.setVisibility(standByNumber.getApproval()>0?View.VISIBLE:View.INVISIBLE);
		notice_num.setText(standByNumber.getInstructions()+"");
		notice_num.setVisibility(standByNumber.getInstructions()>0?View.VISIBLE:View.INVISIBLE);
		meeting_num.setText(standByNumber.getMeeting()+"");
		meeting_num.setVisibility(standByNumber.getMeeting()>0?View.VISIBLE:View.INVISIBLE);
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {

		// Marks a whole-screen load so that a failure shows the failure layout. When connected, it
		// repeats the search or the index chain, whichever mode is active; when disconnected, it
		// only shows that state.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		
		if (isConnected) {
			
			if (isSearchStatus) {
				
				doSearch();
			} else {
				
				loadData(API.OWNER_INDEX, false);
			}
		}
	}

	@Override
	public void onReload() {
		// Same as reconnecting: shows LOADING and repeats whichever request the current mode
		// needs.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		
		if (isSearchStatus) {
			
			doSearch();
		} else {
			
			loadData(API.OWNER_INDEX, false);
		}
	}

	// 月度计划

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		
		// Keeps the enabled dot in step with the selected pager page.
		setCurrentDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	private void showLogoutDialog() {
		
		// The right button confirms the logout and the left button only closes the dialog.
		showNewAlertDialog("退出登录？", "取消", "确定", new OnNewClickListener() {
			
			@Override
			public void onRightClick() {
				logout();
			}
			
			@Override
			public void onLeftClick() {
				
			}
		});
	}
	
	private void logout() {
		
		// Clears the session first, then broadcasts LogoutEvent so subscribed activities, this one
		// included, finish. It then opens the login screen.
		F.logout(this);
		
		EventBus.getDefault().post(new LogoutEvent());
		
		switchActivityAndFinish(LoginActivity.class, null);
	}
	
	@Override
	public void onBackPressed() {
		if (isSearchStatus) {// 取消搜索
			mEtSearchContent.setFocusable(false);
			mEtSearchContent.setFocusableInTouchMode(false);
			mEtSearchContent.setText("");
			
			mStaffAdapter.clear();
			mWorkDynamicsAdapter.clear();
			mDocumentAdapter.clear();

			mIbUser.setImageResource(R.mipmap.icon_head);
			isSearchStatus = false;
			mSvContent.setVisibility(View.VISIBLE);
			mRlSearch.setVisibility(View.GONE);
		} else {
			// Outside search mode, back does not leave right away; exitBy2Click asks for a second
			// press.
			exitBy2Click();
		}
	}
	
	/**
	 * Volatile because the Timer thread clears it while the main thread reads it.
	 */
	private volatile boolean isExit;

	private void exitBy2Click() {
		// The first press sets the flag, shows a hint and schedules a reset after 2000 ms. A
		// second press inside that window exits. The task cancels its own Timer so that the
		// Timer's thread ends.
		if (isExit) {

			exit();
		} else {

			isExit = true;

			showToast(R.string.press_again_to_exit);

			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		}
	}

	private void exit() {
		// Finishes and cancels any toast, then calls System.exit after 1000 ms through a Handler
		// on the calling thread's looper.
		finish();
		MyToast.cancelToast();

		new Handler().postDelayed(new Runnable() {
			public void run() {

				System.exit(0);
			}
		}, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy. The onEventMainThread handlers receive
		// LogoutEvent and SSPCntRefreshEvent on the main thread.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(LogoutEvent event) {
		// Closes this screen when any logout is broadcast.
		finish();
	}
	
	public void onEventMainThread(SSPCntRefreshEvent event) {
		
		int number = event.getNumber();
		
		// Shows the unread SSP count, and hides the badge for zero or less while keeping its
		// space.
		mTvSSPCnt.setText("" + number);
		mTvSSPCnt.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
}

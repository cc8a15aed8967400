/*
 * Shows schedule progress for the selected project in one of two modes: a month view
 * (SCHEDULE_MONTH, with a progress summary and a list) or a year view (SCHEDULE_YEAR_LIST list).
 * isYearData chooses which API onRefresh and onLoadMore call. A second filter, the contract stages
 * from PROJECT_COMPANY_CONTRACT, narrows both lists through company_id. One PopupWindow hosts
 * either selector view, and mSortType records which one is open so onSelectType and onDismiss act
 * on the right one. Changing either filter reloads from page 1. Tapping a row opens a month or
 * detail screen with year, month and company extras.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MonthScheduleAdapter;
import com.zentetro.cloud.adapter.YearScheduleAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.MonthSchedule;
import com.zentetro.cloud.model.ScheduleRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.YearSchedule;
import com.zentetro.cloud.result.ResultScheduleMonth;
import com.zentetro.cloud.result.ResultScheduleYear;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.RoundProgressBar;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.StatusLayout.OnReloadListener;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends DataLoadActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnSelectTypeListener, OnReloadListener,
		PopupWindow.OnDismissListener, AbOnListViewListener {

	private StatusLayout mStatusLayout;
	/**
	 * One page counter is shared by both lists; switching mode goes through onReload, which resets
	 * it to 1.
	 */
	private int mPage = 1;
	// main content
	private View mLlSort, mLlThisYear, mLlThisMonth;
	private TextView mTvStage, mTvYear;
	// year schedule
	private AbPullListView mLvYearSchedule;
	private List<YearSchedule> mYearScheduleList;
	private YearScheduleAdapter mYearScheduleAdapter;
	// month progress summary
	private RoundProgressBar mRbProgress;
	private TextView tvMonth, tvPlan, tvActual;
	// month schedule
	private AbPullListView mLvMonthSchedule;
	private List<MonthSchedule> mMonthScheduleList;
	private MonthScheduleAdapter mMonthScheduleAdapter;
	// popup window
	private PopupWindow mPopupWindow;
	private SelectTypeView mSelectStageView;
	private SelectType mSelectStage;
	private SelectTypeView mSelectYearView;
	private List<SelectType> mYearList;
	private SelectType mSelectYear;
	/**
	 * False by default, so the screen starts in month mode until the year entry (id 1) is picked.
	 */
	private boolean isYearData = false;
	private SortType mSortType;
	private List<SelectType> mStageList;
	/**
	 * Set when the stage selector is tapped before the stage list has loaded, so the popup opens
	 * once the response arrives.
	 */
	private boolean mNeedShowDialog;
	/**
	 * Year and month from the last month response, passed on when a month-list row is tapped.
	 */
	private int mCurrentYear, mCurrentMonth;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_schedule;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// Both requests start together: the stage list for the selector, and month data because
		// isYearData starts false.
		loadData(API.PROJECT_COMPANY_CONTRACT, false);
		loadData(API.SCHEDULE_MONTH, false);
	}

	private void initView() {
		// main content
		mLlSort = findViewById(R.id.schedule_ll_sort);
		mLlThisYear = findViewById(R.id.schedule_ll_this_year);
		mLlThisMonth = findViewById(R.id.schedule_ll_this_month);
		mTvStage = (TextView) findViewById(R.id.schedule_tv_stage);
		mTvYear = (TextView) findViewById(R.id.schedule_tv_year);

		// Users whose type is 7 get no stage selector, so mSelectStage stays null and company_id
		// comes only from Config.companyId.
		findViewById(R.id.schedule_rl_stage).setVisibility(
				F.mUser.getType() == 7 ? View.GONE : View.VISIBLE);
		findViewById(R.id.schedule_stage_divider).setVisibility(
				F.mUser.getType() == 7 ? View.GONE : View.VISIBLE);

		mStatusLayout = (StatusLayout) findViewById(R.id.schedule_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		// pop up window
		mPopupWindow = new SelectTypePopup(ScheduleActivity.this);

		mSelectStageView = new SelectTypeView(ScheduleActivity.this);

		mSelectYearView = new SelectTypeView(ScheduleActivity.this);
		mYearList = new ArrayList<SelectType>();
		// Ids matter: onSelectType treats id 1 as year mode and any other id as month mode.
		mYearList.add(new SelectType(2, "本月"));
		mYearList.add(new SelectType(1, "本年"));
		mSelectYearView.setTypes(mYearList);

		// year schedule
		mYearScheduleList = new ArrayList<YearSchedule>();
		mLvYearSchedule = (AbPullListView) findViewById(R.id.schedule_lv_year);
		mLvYearSchedule.setPullRefreshEnable(true);
		mLvYearSchedule.setPullLoadEnable(false);
		mLvYearSchedule.setEmptyView(findViewById(R.id.schedule_ll_year_empty));
		mYearScheduleAdapter = new YearScheduleAdapter(ScheduleActivity.this,
				mYearScheduleList);
		mLvYearSchedule.setAdapter(mYearScheduleAdapter);

		// month progress summary
		mRbProgress =  (RoundProgressBar) findViewById(R.id.schedule_pb_progress);
		tvMonth = (TextView) findViewById(R.id.schedule_tv_month);
		tvPlan = (TextView) findViewById(R.id.schedule_tv_plan);
		tvActual = (TextView) findViewById(R.id.schedule_tv_actual);

		// month schedule
		mMonthScheduleList = new ArrayList<MonthSchedule>();
		mLvMonthSchedule = (AbPullListView) findViewById(R.id.schedule_lv_plan);
		mLvMonthSchedule.setPullRefreshEnable(true);
		mLvMonthSchedule.setPullLoadEnable(false);
		mLvMonthSchedule.setEmptyView(findViewById(R.id.schedule_ll_month_empty));
		mMonthScheduleAdapter = new MonthScheduleAdapter(ScheduleActivity.this,
				mMonthScheduleList);
		mLvMonthSchedule.setAdapter(mMonthScheduleAdapter);
	}

	/**
	 * 增加监听事件
	 */
	private void setListener() {
		int[] resIds = { R.id.ab_btn_back, R.id.schedule_btn_year_schedule,
				R.id.schedule_rl_stage, R.id.schedule_rl_year };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		mSelectStageView.setOnSelectTypeListener(this);
		mSelectYearView.setOnSelectTypeListener(this);
		mStatusLayout.setOnReloadListener(this);
		mPopupWindow.setOnDismissListener(this);
		mLvYearSchedule.setAbOnListViewListener(this);
		mLvYearSchedule.setOnItemClickListener(this);
		mLvMonthSchedule.setAbOnListViewListener(this);
		mLvMonthSchedule.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.schedule_btn_year_schedule:
			Bundle extra = new Bundle();
			if (mSelectStage != null) {
				extra.putLong("company_id", mSelectStage.getId());
			}
			switchActivity(YearScheduleActivity.class, extra);
			break;
		case R.id.schedule_rl_stage:
			mSortType = SortType.STAGE;
			// The stage list can still be null if the initial request has not returned or has
			// failed; a new request is sent and the popup is deferred to disposeResult.
			if (mStageList == null) {
				mNeedShowDialog = true;
				loadData(API.PROJECT_COMPANY_CONTRACT, false);
			} else {
				showSelectTypePopup();
			}
			break;
		case R.id.schedule_rl_year:
			mSortType = SortType.YEAR_MONTH;
			// The year/month choices are a fixed local list, so the popup opens at once.
			showSelectTypePopup();

			break;
		default:
			break;
		}
	}

	/**
	 * Marks the current choice, swaps the chosen selector into the shared popup, drops it below
	 * the sort bar and switches the arrow icon to shouqi. onDismiss switches it back to xiala.
	 */
	private void showSelectTypePopup() {
		switch (mSortType) {
		case STAGE:
			mSelectStageView.setSelectedType(mSelectStage);
			mPopupWindow.setContentView(mSelectStageView);
			mPopupWindow.showAsDropDown(mLlSort, 0, 0);
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.shouqi, 0);
			break;
		case YEAR_MONTH:
			mSelectYearView.setSelectedType(mSelectYear);
			mPopupWindow.setContentView(mSelectYearView);
			mPopupWindow.showAsDropDown(mLlSort, 0, 0);
			mTvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.shouqi, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectType(SelectType type) {
		mPopupWindow.dismiss();
		switch (mSortType) {
		case STAGE:
			// Picking the entry already selected only closes the popup, so no reload happens.
			if (mSelectStage != null && mSelectStage.getId() == type.getId()) {
				return;
			}
			mSelectStage = type;
			// Id 0 is the entry prepended in disposeResult; it shows the fixed default label
			// instead of its name.
			mTvStage.setText(type.getId() == 0 ? "施工合同段" : type.getName());
			break;
		case YEAR_MONTH:
			if (mSelectYear != null && mSelectYear.getId() == type.getId()) {
				return;
			}
			mSelectYear = type;
			mTvYear.setText(type.getName());
			// Showing one section and hiding the other keeps the visible list matched to the API
			// that onRefresh will call.
			isYearData = type.getId() == 1 ? true : false;
			mLlThisYear.setVisibility(isYearData ? View.VISIBLE : View.GONE);
			mLlThisMonth.setVisibility(isYearData ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
		onReload();
	}

	@Override
	public void onDismiss() {
		switch (mSortType) {
		case STAGE:
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.xiala, 0);
			break;
		case YEAR_MONTH:
			mTvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.xiala, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle extra = new Bundle();
		if (parent == mLvYearSchedule) {
			// List positions are offset by one from indexes in the backing list, so position 1
			// reads item 0.
			YearSchedule yearSchedule = mYearScheduleList.get(position - 1);
			extra.putInt("schedule_year", yearSchedule.getYear());
			extra.putInt("schedule_month", yearSchedule.getMonth());
			extra.putLong("company_id", yearSchedule.getCompanyId());
			switchActivity(MonthScheduleActivity.class, extra);
		} else if (parent == mLvMonthSchedule) {
			MonthSchedule monthSchedule = mMonthScheduleList.get(position - 1);
			// Month rows carry no date of their own, so the year and month of the last month
			// response are sent.
			extra.putInt("schedule_year", mCurrentYear);
			extra.putInt("schedule_month", mCurrentMonth);
			extra.putString("unit_project", monthSchedule.getfName());
			if (mSelectStage != null) {
				extra.putLong("company_id",	mSelectStage.getId());
			}
			switchActivity(MonthScheduleDetailActivity.class, extra);
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(isYearData ? API.SCHEDULE_YEAR_LIST : API.SCHEDULE_MONTH,false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(isYearData ? API.SCHEDULE_YEAR_LIST : API.SCHEDULE_MONTH,false);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case PROJECT_COMPANY_CONTRACT:
			param.addParam("project_id", Config.selectedProject.getId());
			break;
		case SCHEDULE_YEAR_LIST:
		case SCHEDULE_MONTH:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("project_id", Config.selectedProject.getId());
			// company_id precedence: a selected non-zero stage, else a non-zero Config.companyId,
			// else none. For example, with the all entry (id 0) selected and Config.companyId 5,
			// company_id is 5.
			if (mSelectStage != null && mSelectStage.getId() != 0) {
				param.addParam("company_id", mSelectStage.getId());
			} else if (Config.companyId != 0) {
				param.addParam("company_id", Config.companyId);
			}
			param.addParam("num", TAKE_COUNT);
			param.addParam("page", mPage);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// Both lists have their indicators stopped whichever API answered; mPage decides whether
		// it was a refresh or a load-more.
		if (mPage == 1) {
			mLvYearSchedule.stopRefresh();
			mLvMonthSchedule.stopRefresh();
		} else {
			mLvYearSchedule.stopLoadMore();
			mLvMonthSchedule.stopLoadMore();
		}
		if (response == null) {
			// The contract request is not paged, so its failure must not roll back the list page.
			if (mPage > 1 && api != API.PROJECT_COMPANY_CONTRACT) {
				mPage--;
			}
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case PROJECT_COMPANY_CONTRACT:
				ResultSelectType resultSelectStage = fromJson(response, ResultSelectType.class);
				if (resultSelectStage.isSuccess()) {
					mStageList = resultSelectStage.getBody();
					// Prepended at index 0 as the all entry. Its id 0 is what initParams treats as
					// no stage filter.
					mStageList.add(0, new SelectType(0, "全部"));
					mSelectStageView.setTypes(mStageList);
					if (mNeedShowDialog) {
						showSelectTypePopup();
						// Cleared so later stage-list responses do not reopen the popup.
						mNeedShowDialog = false;
					}
				}
				break;
			case SCHEDULE_YEAR_LIST:
				ResultScheduleYear resultScheduleYear = fromJson(response,
						ResultScheduleYear.class);
				if (resultScheduleYear.isSuccess()) {
					if (mPage == 1) {
						mYearScheduleList.clear();
					}
					List<YearSchedule> yearSchedules = resultScheduleYear
							.getBody().getList();
					if (yearSchedules.size() > 0) {
						mYearScheduleList.addAll(yearSchedules);
					}
					mYearScheduleAdapter.notifyDataSetChanged();

					// Load-more is on only when a full TAKE_COUNT page came back; a shorter page
					// means the list has ended.
					mLvYearSchedule.setPullLoadEnable(yearSchedules.size() == TAKE_COUNT);

					// 通知status layout切换成功状态
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else if (mPage > 1) {
					mPage--;
				}
				break;
			case SCHEDULE_MONTH:
				ResultScheduleMonth resultScheduleMonth = fromJson(response,
						ResultScheduleMonth.class);
				if (resultScheduleMonth.isSuccess()) {
					if (mPage == 1) {
						mMonthScheduleList.clear();
					}
					ResultScheduleMonth.Data data = resultScheduleMonth.getBody();
					// The cast truncates any fraction of the percentage before it goes to the
					// progress bar.
					mRbProgress.setProgress((int) data.getPercent());
					mCurrentYear = data.getYear();
					mCurrentMonth = data.getMonth();
					tvMonth.setText(mCurrentMonth +"月计划");
					tvPlan.setText(data.getMonthPlan() + "");
					tvActual.setText(data.getMonthActual() + "");

					List<MonthSchedule> monthSchedules =  data.getList();
					// The summary fields above are refreshed on every month response, load-more
					// pages included.
					if (monthSchedules.size() > 0) {
						mMonthScheduleList.addAll(monthSchedules);
					}
					// Called even for an empty page, because page 1 may just have cleared the
					// list.
					mMonthScheduleAdapter.notifyDataSetChanged();

					mLvMonthSchedule.setPullLoadEnable(monthSchedules.size() == TAKE_COUNT);

					// 通知status layout切换成功状态
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// After the first success, later failures leave the content in place.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread when a ScheduleRefreshEvent is posted; it refreshes
	 * whichever mode is current.
	 */
	public void onEventMainThread(ScheduleRefreshEvent event) {
		onRefresh();
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Routes the result of the coming refresh to the status layout; without a connection only
		// the disconnected state is shown.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING
				: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			onRefresh();
		}
	}

	@Override
	public void onReload() {
		// Also called after a filter change, so each new selection shows the loading layout and
		// starts again from page 1.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		onRefresh();
	}
}

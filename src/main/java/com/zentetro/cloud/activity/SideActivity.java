/*
 * Shows a filterable list of side records for one project, merging drafts saved on the device with
 * pages fetched from the server. At startup, drafts are loaded from the local DAO and, when
 * online, four requests fetch the three filter option lists and the first page of records. Each
 * filter header opens a shared popup; picking a new value reloads from page 1, and initParams adds
 * the active filters to the list request. disposeResult routes every response by API, and on page
 * 1 it rebuilds the list as local drafts first, then server rows. An EventBus refresh event
 * triggers a reload, or a draft-only reload when offline.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.SideAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.SortType;
import com.zentetro.cloud.db.dao.AddSideDao;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.Side;
import com.zentetro.cloud.model.SideAddModel;
import com.zentetro.cloud.model.SideRefreshEvent;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultSideList;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;
import com.zentetro.common.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SideActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener, OnSelectTypeListener, PopupWindow.OnDismissListener {

	private View mLlSort;
	private TextView mTvStage;
	private TextView mTvType;
	private TextView mTvStatus;
	private StatusLayout mStatusLayout;
	private AbPullListView mLvSide;
	private SideAdapter mSideAdapter;
	/**
	 * Current server page for the list request; it is reset to 1 on refresh, raised on load-more
	 * and lowered again when that page fails.
	 */
	private int mPage = 1;

	private PopupWindow mPopupWindow;
	private SelectTypeView mSelectStageView;
	private SelectTypeView mSelectTypeView;
	private SelectTypeView mSelectStatusView;

	private List<SelectType> mStageList;
	private List<SelectType> mTypeList;
	private List<SelectType> mStatusList;
	private List<Side> mSideList;

	private SelectType mSelectStage;
	private SelectType mSelectType;
	private SelectType mSelectStatus;

	/**
	 * Records which filter header was tapped last, so the popup, the selection callback and the
	 * dismiss callback all act on the same filter.
	 */
	private SortType mSortType;
	/**
	 * Set when a filter header is tapped before its options have loaded, so that the popup opens
	 * once the response arrives.
	 */
	private boolean mNeedShowDialog;

	private long project_id;

	private AddSideDao dao;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_side;
	}

	@Override
	protected void init() {
		Bundle extras=getIntent().getExtras();
		// project_id is only sent with the contract-section request; the list request takes its
		// project from Config.selectedProject instead.
		project_id=extras.getLong("project_id");
		Log.i("xunao","project_id==>"+project_id);
		initView();
		setListener();
		// Drafts are shown before any network call, so offline users still see their unsent
		// records; this needs initView to have assigned dao and mSideAdapter first.
		loadLocalData();
		if (NetworkUtil.isNetworkConnected(this)) {
			mStatusLayout.updateStatus(LayoutStatus.LOADING);
			loadData(API.PROJECT_COMPANY_CONTRACT, false);
			loadData(API.SIDE_TYPE_ALL, false);
			loadData(API.SIDE_STATUS, false);
			loadData(API.SIDE_LIST, false);
		}
	}
	/**
	 * Turns each saved draft of the current user into a Side with status -1, which onItemClick
	 * uses to send it back to the add screen instead of a detail screen.
	 */
	private void loadLocalData(){
		try {
			if (mSideList == null) {
				mSideList = new ArrayList<>();
			}
			// Clearing first keeps drafts from doubling when this runs again on reload or refresh;
			// if the query throws, the list stays empty after this clear.
			mSideList.clear();
			List<SideAddModel> list = dao.queryDataByUserId(F.mUser.getId());
			for (SideAddModel sideAddModel: list) {
				Side side = new Side();
				side.setId(sideAddModel.getId());
				side.setCanSubmit(1);
				side.setfName(sideAddModel.getSelectedUnitProjectName());
				side.setlName(sideAddModel.getSelectedSubProjectName());
				side.setProcessName(sideAddModel.getSelectedProcessName());
				side.setStatus(-1);
				side.setStatusName("待提交");
				side.setCreateTime(sideAddModel.getCreatTime());
				mSideList.add(side);
			}
			mSideAdapter.notifyDataSetChanged();
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		// dao must be set here, before loadLocalData runs in init.
		dao = SCApplication.addSideDao;
		mLlSort = findViewById(R.id.side_ll_sort);
		mTvStage = (TextView) findViewById(R.id.side_tv_stage);
		mTvType = (TextView) findViewById(R.id.side_tv_type);
		mTvStatus = (TextView) findViewById(R.id.side_tv_status);
		mStatusLayout = (StatusLayout) findViewById(R.id.side_status_layout);

		mPopupWindow = new SelectTypePopup(this);
		mSelectStageView = new SelectTypeView(this);
		mSelectTypeView = new SelectTypeView(this);
		mSelectStatusView = new SelectTypeView(this);

		mSideList = new ArrayList<>();
		mLvSide = (AbPullListView) findViewById(R.id.side_lv_side);
		mLvSide.setPullRefreshEnable(true);
		// Load-more stays off until a full page arrives, as disposeResult decides.
		mLvSide.setPullLoadEnable(false);
		mLvSide.setEmptyView(findViewById(R.id.side_ll_empty));
		mSideAdapter = new SideAdapter(this, mSideList);
		mLvSide.setAdapter(mSideAdapter);
	}

	private void setListener() {
		int[] resIds = { R.id.ab_btn_back, R.id.side_btn_add, R.id.side_rl_stage, R.id.side_rl_type, R.id.side_rl_status };
		for (int resId : resIds) {
			findViewById(resId).setOnClickListener(this);
		}
		mSelectStageView.setOnSelectTypeListener(this);
		mSelectTypeView.setOnSelectTypeListener(this);
		mSelectStatusView.setOnSelectTypeListener(this);
		mStatusLayout.setOnReloadListener(this);
		mPopupWindow.setOnDismissListener(this);
		mLvSide.setAbOnListViewListener(this);
		mLvSide.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.side_btn_add:
			switchActivity(AddSideActivity.class, null);
			break;
		case R.id.side_rl_stage:
			mSortType = SortType.STAGE;
			// Options not loaded yet: fetch them and let disposeResult open the popup when they
			// arrive.
			if (mStageList == null) {
				mNeedShowDialog = true;
				loadData(API.PROJECT_COMPANY_CONTRACT, false);
			} else {
				showSelectTypePopup();
			}
			break;
		case R.id.side_rl_type:
			mSortType = SortType.SIDE_TYPE;
			if (mTypeList == null) {
				mNeedShowDialog = true;
				loadData(API.SIDE_TYPE_ALL, false);
			} else {
				showSelectTypePopup();
			}
			break;
		case R.id.side_rl_status:
			mSortType = SortType.STATUS;
			if (mStatusList == null) {
				mNeedShowDialog = true;
				loadData(API.SIDE_STATUS, false);
			} else {
				showSelectTypePopup();
			}
			break;
        default:
            break;
		}
	}

	/**
	 * Shares one popup between the three filters by swapping its content view, after marking the
	 * current choice.
	 */
	private void showSelectTypePopup() {
		switch (mSortType) {
		case STAGE:
			mSelectStageView.setSelectedType(mSelectStage);
			mPopupWindow.setContentView(mSelectStageView);
			mPopupWindow.showAsDropDown(mLlSort, 0, 0);
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
			break;
		case SIDE_TYPE:
			mSelectTypeView.setSelectedType(mSelectType);
			mPopupWindow.setContentView(mSelectTypeView);
			mPopupWindow.showAsDropDown(mLlSort, 0, 0);
			mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
			break;
		case STATUS:
			mSelectStatusView.setSelectedType(mSelectStatus);
			mPopupWindow.setContentView(mSelectStatusView);
			mPopupWindow.showAsDropDown(mLlSort, 0, 0);
			mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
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
			// Choosing the value already selected only closes the popup, with no reload; a new
			// value updates the header text and falls through to onReload.
			if (mSelectStage == null || mSelectStage.getId() != type.getId()) {
				mSelectStage = type;
				// Id 0 is the "all" entry that disposeResult puts in front of each option list, so
				// the header goes back to its default label.
				mTvStage.setText(type.getId() == 0 ? "施工合同段" : type.getName());
			} else {
				return;
			}
			break;
		case SIDE_TYPE:
			if (mSelectType == null || mSelectType.getId() != type.getId()) {
				mSelectType = type;
				mTvType.setText(type.getId() == 0 ? "旁站内容" : type.getName());
			} else {
				return;
			}
			break;
		case STATUS:
			if (mSelectStatus == null || mSelectStatus.getId() != type.getId()) {
				mSelectStatus = type;
				mTvStatus.setText(type.getId() == 0 ? "状态" : type.getName());
			} else {
				return;
			}
			break;
        default:
            break;
		}
		onReload();
	}

	@Override
	public void onDismiss() {
		// Restores the icon on whichever header opened the popup.
		switch (mSortType) {
		case STAGE:
			mTvStage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
			break;
		case SIDE_TYPE:
			mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
			break;
		case STATUS:
			mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
			break;
        default:
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is not a data row here, so list position n maps to index n-1 of mSideList.
		Side side = mSideList.get(position - 1);
		Bundle extra = new Bundle();
		extra.putLong("side_id", side.getId());
		Class<?> cls = null;
		int status = side.getStatus();
		int type = side.getType();
		// Status -1 marks a local draft built by loadLocalData; it reopens in the add screen with
		// its DAO id.
		if (side.getStatus() == -1) {
			// 本地缓存无网络状态
			extra.putLong("id", side.getId());
			extra.putBoolean("is_unconnect", true);
			cls = AddSideActivity.class;
		} else if (side.getCanSubmit() == 1 && (status == 1 || status == 4)) {
			// 修改/重报界面
			extra.putInt("side_can_submit", side.getCanSubmit());
			extra.putInt("side_type", type);
			// Types 1 to 10 each map to a screen; 8, 9 and 10 share one. Any other type leaves cls
			// null, so the tap does nothing.
			if (type == 1)
				cls = SidePileFoundationActivity.class;
			else if (type == 2)
				cls = SideWetJetPileActivity.class;
			else if (type == 3)
				cls = SideConcretePouringActivity.class;
			else if (type == 4)
				cls = SideWaterStabilizedBaseActivity.class;
			else if (type == 5)
				cls = SideAsphaltSurfaceCourseActivity.class;
			else if (type == 6)
				cls = SideStretchDrawActivity.class;
			else if (type == 7)
				cls = SideMudjackActivity.class;
			else if (type == 8 || type == 9 || type == 10)
				cls = SideTunnelInitialSupportActivity.class;
		} else {
			// 旁站数据明细界面
			extra.putInt("side_status", status);
			// All remaining server records open a read-only detail screen of the same type, which
			// also receives the status.
			if (type == 1)
				cls = SidePileFoundationDetailActivity.class;
			else if (type == 2)
				cls = SideWetJetPileDetailActivity.class;
			else if (type == 3)
				cls = SideConcretePouringDetailActivity.class;
			else if (type == 4)
				cls = SideWaterStabilizedBaseDetailActivity.class;
			else if (type == 5)
				cls = SideAsphaltSurfaceCourseDetailActivity.class;
			else if (type == 6)
				cls = SideStretchDrawDetailActivity.class;
			else if (type == 7)
				cls = SideMudjackDetailActivity.class;
			else if (type == 8 || type == 9 || type == 10)
				cls = SideTunnelInitialSupportDetailActivity.class;
		}
		if (cls != null)
			switchActivity(cls, extra);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.SIDE_LIST, false);
	}

	@Override
	public void onLoadMore() {
		// A failed page request rolls the page number back in disposeResult.
		mPage++;
		loadData(API.SIDE_LIST, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case PROJECT_COMPANY_CONTRACT:
			param.addParam("project_id", project_id);
			break;
		case SIDE_STATUS:
			param.addParam("type", F.mUser.getType());
			break;
		case SIDE_LIST:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("project_id", Config.selectedProject.getId());
			// A null selection or id 0 ("all") sends no filter for that field, so the server
			// returns every value.
			if (mSelectStage != null && mSelectStage.getId() != 0)
				param.addParam("company_id", mSelectStage.getId());
			if (mSelectType != null && mSelectType.getId() != 0)
				param.addParam("type", mSelectType.getId());
			if (mSelectStatus != null && mSelectStatus.getId() != 0)
				param.addParam("status", mSelectStatus.getId());
			// For example, with TAKE_COUNT 10 and mPage 3, the request asks for the third block of
			// 10 rows.
			param.addParam("num", TAKE_COUNT);
			param.addParam("page", mPage);
			break;
        default:
            break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// mPage tells which gesture started the request, so the right indicator is stopped; the
		// three option requests hit this too.
		if (mPage == 1)
			mLvSide.stopRefresh();
		else
			mLvSide.stopLoadMore();

		if (result == null) {
			// A failed load-more gives its page back, so the next attempt asks for the same page
			// again.
			if (api == API.SIDE_LIST && mPage > 1)
				mPage--;
			// While the status layout is still in loading-content mode, the failure replaces the
			// whole view; after the first success, a toast is shown instead.
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case PROJECT_COMPANY_CONTRACT:
				ResultSelectType resultSelectStage = fromJson(result, ResultSelectType.class);
				if (resultSelectStage.isSuccess()) {
					mStageList = resultSelectStage.getBody();
					// Prepending id 0 gives every option list an "all" entry, which initParams
					// treats as no filter.
					mStageList.add(0, new SelectType(0, "全部"));
					mSelectStageView.setTypes(mStageList);
					if (mNeedShowDialog) {
						showSelectTypePopup();
						mNeedShowDialog = false;
					}
				}

				break;
			case SIDE_TYPE_ALL:
				ResultSelectType resultSelectType = fromJson(result, ResultSelectType.class);
				if (resultSelectType.isSuccess()) {
					mTypeList = resultSelectType.getBody();
					mTypeList.add(0, new SelectType(0, "全部"));
					mSelectTypeView.setTypes(mTypeList);
					if (mNeedShowDialog) {
						showSelectTypePopup();
						mNeedShowDialog = false;
					}
				}
				break;
			case SIDE_STATUS:
				ResultSelectType resultSelectStatus = fromJson(result,ResultSelectType.class);
				if (resultSelectStatus.isSuccess()) {
					mStatusList = resultSelectStatus.getBody();
					mStatusList.add(0, new SelectType(0, "全部"));
					mSelectStatusView.setTypes(mStatusList);

                    if (mNeedShowDialog) {
                        showSelectTypePopup();
                        mNeedShowDialog = false;
                    }
				}
				break;

            case SIDE_LIST: {
                ResultSideList resultSideList = fromJson(result,ResultSideList.class);
                if (resultSideList.isSuccess()) {
                    if (mPage == 1) {
                        mSideList.clear();
						// On page 1, the list is rebuilt as drafts first, then the server rows are
						// appended below them.
						loadLocalData();
                    }
                    List<Side> body = resultSideList.getBody().getList();
                    if (body.size() > 0) {
                        mSideList.addAll(body);
                    }
                    mSideAdapter.notifyDataSetChanged();
                    // A full page suggests more may exist: with TAKE_COUNT 10, 10 rows enables
                    // load-more and 7 disables it.
                    mLvSide.setPullLoadEnable(body.size() == TAKE_COUNT);

                    mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                    // After the first successful list load, later failures only show a toast.
                    mStatusLayout.setLoadContent(false);
                } else if (mPage > 1) {
                    mPage--;
                }
                break;
            }
            default:
			break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and removal in onDestroy bound event delivery to this activity's
		// lifetime.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread, since the method name follows its main-thread
	 * convention; it reloads from the server, or only the drafts when offline.
	 */
	public void onEventMainThread(SideRefreshEvent event) {
		if (NetworkUtil.isNetworkConnected(this)) {
			onRefresh();
		}else{
			loadLocalData();
		}
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Does nothing unless the device is currently online; then the isConnected flag picks the
		// loading or disconnected state, and only a connected state refreshes.
		if(NetworkUtil.isNetworkConnected(this)){
			mStatusLayout.setLoadContent(true);
			mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
			if (isConnected) {
				onRefresh();
			}
		}
	}

	@Override
	public void onReload() {
		// Used by the status layout's retry and by a filter change; when offline it can only
		// refresh the local drafts.
		if(NetworkUtil.isNetworkConnected(this)) {
			mStatusLayout.setLoadContent(true);
			mStatusLayout.updateStatus(LayoutStatus.LOADING);
			onRefresh();
		}else{
			loadLocalData();
		}
	}

}

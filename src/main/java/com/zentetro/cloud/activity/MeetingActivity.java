/*
 * Shows the meeting list for the selected project, filtered by meeting type and sorted by time,
 * with pull-to-refresh and paged load-more. init wires the views and listeners, then requests the
 * type list and the first page of meetings. initParams builds each list request from the shared
 * state mPage, mSelectType and mIsReverse, and disposeResult handles the replies to both requests.
 * Every full reload goes through onReload and then onRefresh, which resets mPage to 1. The status
 * layout's load-content flag decides whether a failed list request shows the failure layout or
 * only a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.MeetingAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.AddMeetingSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Meeting;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultMeetingList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.SelectTypePopup;
import com.zentetro.cloud.view.SelectTypeView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议
 *
 */
public class MeetingActivity extends DataLoadActivity implements View.OnClickListener, //
	StatusLayout.OnReloadListener, AbOnListViewListener, AdapterView.OnItemClickListener, OnSelectTypeListener, //
	PopupWindow.OnDismissListener {

	private TextView mBtnAdd; // 新建
	private TextView mTvType; // 会议类型
	private TextView mTvTimeSort; // 时间排序
	private View mLlSort; // 排序和角标
	private PopupWindow mPopupWindow; // 弹出框
	private SelectTypeView mSelectTypeView; // 会议类型列表
	/**
	 * True sends order=1 (newest first); the time-sort click flips it and reloads.
	 */
	private boolean mIsReverse = true; // 是否倒序
	/**
	 * Set when the type button is tapped before types have loaded, so the popup opens once the
	 * reply arrives.
	 */
	private boolean mNeedShowDialog; // 是否需要显示列表,首次加载好后直接显示
	private StatusLayout mStatusLayout;
	private AbPullListView mLvMeeting; // 会议列表

	private SelectType mSelectType;
	private List<Meeting> mMeetingList;
	private List<SelectType> mTypeList;
	private MeetingAdapter mMeetingAdapter;
	/**
	 * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and a failed
	 * load-more rolls it back.
	 */
	private int mPage = 1; // 第几页数据

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_meeting;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The two requests are independent, so the type list is usually ready before the user
		// opens the type popup.
		loadData(API.MEETING_TYPE, false);
		loadData(API.MEETING_LIST, false);
	}

	private void initView() {
		mBtnAdd = (TextView) findViewById(R.id.meeting_btn_add);
		// 用户类型为7或9时隐藏新建按钮
		mBtnAdd.setVisibility(F.mUser.getType() == 7 || F.mUser.getType() == 9 ? View.INVISIBLE : View.VISIBLE);
		mLlSort = findViewById(R.id.meeting_ll_sort);
		mPopupWindow = new SelectTypePopup(this);
		mSelectTypeView = new SelectTypeView(this);
		// Picks made in this view return through onSelectType, which also closes the popup.
		mPopupWindow.setContentView(mSelectTypeView);
		mTvType = (TextView) findViewById(R.id.meeting_tv_type);
		mTvTimeSort = (TextView) findViewById(R.id.meeting_tv_time_sort);
		mStatusLayout = (StatusLayout) findViewById(R.id.meeting_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING); // 首次进来是加载状态
		mMeetingList = new ArrayList<Meeting>();
		mLvMeeting = (AbPullListView) findViewById(R.id.meeting_lv_meeting);
		mLvMeeting.setPullRefreshEnable(true);
		// Load-more stays off until a page comes back with a full TAKE_COUNT items.
		mLvMeeting.setPullLoadEnable(false);
		mLvMeeting.setEmptyView(findViewById(R.id.meeting_ll_empty));
		mMeetingAdapter = new MeetingAdapter(this, mMeetingList);
		mLvMeeting.setAdapter(mMeetingAdapter);
	}

	private void setListener() {
		int[] resIds = { //
		R.id.ab_btn_back, R.id.meeting_btn_add, //
			R.id.meeting_rl_type, R.id.meeting_rl_time_sort };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mLvMeeting.setAbOnListViewListener(this);
		mLvMeeting.setOnItemClickListener(this);
		mSelectTypeView.setOnSelectTypeListener(this);
		mPopupWindow.setOnDismissListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ab_btn_back:
				finish();
				break;
			case R.id.meeting_btn_add:
				switchActivity(AddMeetingActivity.class, null);
				break;
			case R.id.meeting_rl_type: // 类型
				// mTypeList stays null until a MEETING_TYPE request succeeds, so request it again
				// and defer the popup via mNeedShowDialog.
				if (mTypeList == null) { // 如果没有会议类型
					mNeedShowDialog = true;
					loadData(API.MEETING_TYPE, false);
				}
				else {
					showSelectTypePopup();
				}
				break;
			case R.id.meeting_rl_time_sort: // 时间排序
				// 正序还是逆序,交替出现上箭头和下箭头
				mTvTimeSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsReverse ? R.mipmap.shouqi
					: R.mipmap.xiala, 0);
				// The icon is set from the old value, then the flag flips: when it was true, the
				// arrow becomes shouqi and ascending order (2) is requested.
				mIsReverse = !mIsReverse;
				onReload(); // 这里不用分开,直接调用刷新
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so tapped position 1 maps to mMeetingList index 0.
		Meeting meeting = mMeetingList.get(position - 1); // 第一个是header
		Bundle bundle = new Bundle();
		bundle.putLong("meeting_id", meeting.getId());
		switchActivity(MeetingDetailActivity.class, bundle);
	}

	private void showSelectTypePopup() {
		mSelectTypeView.setTypes(mTypeList);
		mSelectTypeView.setSelectedType(mSelectType);
		mPopupWindow.showAsDropDown(mLlSort, 0, 0);
		mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.shouqi, 0);
	}

	@Override
	public void onSelectType(SelectType type) {
		mPopupWindow.dismiss(); // 关闭
		// Picking the type that is already selected only closes the popup; the first pick always
		// reloads because mSelectType starts null.
		if (mSelectType == null || mSelectType.getId() != type.getId()) { // 切换类型
			mSelectType = type;
			// Id 0 is the "全部" entry added in disposeResult, so the label returns to its default
			// text.
			mTvType.setText(type.getId() == 0 ? "会议类型" : type.getName());
			onReload();
		}
	}

	@Override
	public void onDismiss() {
		mTvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.xiala, 0);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadData(API.MEETING_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.MEETING_LIST, false);
	}

	@Override
	protected void initParams(MParam mParam) {
		switch (mParam.getApi()) {
			case MEETING_LIST:
				mParam.addParam("user_id", F.mUser.getId());
				mParam.addParam("auth_token", F.mUser.getAuthToken());
				mParam.addParam("project_id", Config.selectedProject.getId());
				// With no type, or id 0, the type parameter is left out and all types are listed.
				if (mSelectType != null && mSelectType.getId() != 0) {
					mParam.addParam("type", mSelectType.getId());
					// 0为全部类型(假类型)
				}
				mParam.addParam("num", TAKE_COUNT); // 每页显示的数目
				mParam.addParam("mPage", mPage);
				mParam.addParam("order", mIsReverse ? 1 : 2); // 倒序为1,正序为2
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// The refresh or load-more indicator stops before the result is checked, so it also ends
		// when the request fails.
		if (api == API.MEETING_LIST) {
			if (mPage == 1) {
				mLvMeeting.stopRefresh();
			}
			else {
				mLvMeeting.stopLoadMore();
			}
		}
		if (result == null) { // 请求错误
			// Undo onLoadMore's increment so the next load-more retries the same page: if page 3
			// fails, mPage returns to 2 and the next load-more asks for 3 again.
			if (api == API.MEETING_LIST && mPage > 1) {
				mPage--;
			}
			// Only onReload and showNetworkConnection set this flag, so only their failures
			// replace the content with the failure layout.
			if (api == API.MEETING_LIST && mStatusLayout.isLoadContent()) { // 点击刷新
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			}
			else { // 非错误界面发起的请求
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
			return;
		}
		switch (api) {
			case MEETING_LIST:
				ResultMeetingList result1 = fromJson(result, ResultMeetingList.class);
				if (result1.isSuccess()) {
					if (mPage == 1) { // 刷新的
						mMeetingList.clear();
					}
					List<Meeting> meetingList = result1.getBody().getList();
					if (meetingList.size() > 0) {
						mMeetingList.addAll(meetingList);
					}
					mMeetingAdapter.notifyDataSetChanged();
					// A page of TAKE_COUNT items may have more after it; a shorter page is the
					// last one, so load-more is turned off.
					mLvMeeting.setPullLoadEnable(meetingList.size() == TAKE_COUNT);
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Clearing the flag makes later failed pulls or load-mores show a toast
					// instead of the failure page.
					mStatusLayout.setLoadContent(false);
				}
				break;
			case MEETING_TYPE:
				ResultSelectType result2 = fromJson(result, ResultSelectType.class);
				if (result2.isSuccess()) {
					mTypeList = result2.getBody();
					// The "全部" entry with id 0 goes at index 0; onSelectType and initParams treat
					// id 0 as no filter.
					mTypeList.add(0, new SelectType(0, "全部")); // 会议类型中添加全部
					if (mTypeList.size() > 0) { // 会议类型
						mSelectTypeView.setTypes(mTypeList);
					}
					// The popup was requested by a type click that came before the types arrived.
					if (mNeedShowDialog) {
						showSelectTypePopup();
						mNeedShowDialog = false;
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregistering in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers this on the main thread, so the list can reload from page 1 directly after
	 * a meeting is added.
	 */
	public void onEventMainThread(AddMeetingSuccessEvent event) {
		onRefresh();
	}

	@Override
	protected void showNetworkConnection(boolean connected) {
		// Marks this as a content load, so a failure shows the disconnect or failure layout rather
		// than a toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(connected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
		if (connected) { // 如果已连上网络
			onRefresh();
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true); // 表示读取内容
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		onRefresh();
	}

}

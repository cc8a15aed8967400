/*
 * Shows the paged question list and reloads it with the filters returned by
 * QuestionFilterActivity. The filter fields stay null until a filter result arrives. For each
 * QUESTION_LIST request, initParams sends mPage and only the filters that are set. Each reply,
 * whether from the first load, a filter, load-more, reload, reconnect or a QuestionRefreshEvent,
 * goes through disposeResult. There page 1 replaces the list, later pages are appended, and a
 * failed page is rolled back. Tapping a question opens QuestionDetailActivity with its id.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.Question2Adapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Question;
import com.zentetro.cloud.model.QuestionRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultQuestionList;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表页面
 */
public class QuestionsActivity extends DataLoadActivity implements
		View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener,
		StatusLayout.OnReloadListener {

	private StatusLayout mStatusLayout;
	private AbPullListView mLvQuestions;

	// 条件筛选
	private SelectType mSelectedCondition;
	// 类型筛选
	private SelectType mSelectedType;
	// 开始时间
	private String mStartTime;
	// 结束时间
	private String mEndTime;
	// 关键字
	private String mKeyword;

	private List<Question> mQuestionList;
	private Question2Adapter mQuestionAdapter;

	/**
	 * The 1-based page to request. onLoadMore raises it first, and a failure lowers it back.
	 */
	private int mPage = 1;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_questions;
	}

	@Override
	protected void init() {
		initView();
		setListener();
		// The first page is loaded with no filters, because all filter fields start null.
		loadData(API.QUESTION_LIST, false);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.questions_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mQuestionList = new ArrayList<>();
		mLvQuestions = (AbPullListView) findViewById(R.id.questions_lv_questions);
		mLvQuestions.setPullRefreshEnable(false);
		mLvQuestions.setPullLoadEnable(false);
		// The empty view appears whenever the adapter holds no questions, for example when a
		// filter matches nothing.
		mLvQuestions.setEmptyView(findViewById(R.id.questions_ll_empty));
		mQuestionAdapter = new Question2Adapter(this, mQuestionList);
		mLvQuestions.setAdapter(mQuestionAdapter);
	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		int[] resIds = { R.id.ab_btn_back, R.id.questions_btn_filter,
				R.id.questions_btn_ask };
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mLvQuestions.setAbOnListViewListener(this);
		mLvQuestions.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.questions_btn_filter:
			// The choice comes back in onActivityResult under RequestCode.QUESTION_FILTER.
			switchActivityForResult(QuestionFilterActivity.class,RequestCode.QUESTION_FILTER, null);
			break;
		case R.id.questions_btn_ask:
			switchActivity(AskQuestionActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有头部，位置需减一
		Question question = mQuestionList.get(position - 1);
		Bundle extra = new Bundle();
		// The key matches the one QuestionDetailActivity.loadExtraData reads.
		extra.putLong("question_id", question.getId());
		switchActivity(QuestionDetailActivity.class, extra);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen keeps the current filters. On RESULT_OK every field is
		// overwritten, so a criterion left unset in the new result clears the one applied before.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode.QUESTION_FILTER:
				mSelectedCondition = (SelectType) data
						.getParcelableExtra("filter_condition");
				mSelectedType = (SelectType) data.getParcelableExtra("filter_type");
				mStartTime = data.getStringExtra("filter_start_time");
				mEndTime = data.getStringExtra("filter_end_time");
				mKeyword = data.getStringExtra("filter_keyword");
				// A new filter starts again at page 1, so the reply replaces the old list.
				mPage = 1;
				loadData(API.QUESTION_LIST, true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// Also called for a QuestionRefreshEvent; page 1 makes the reply clear the list.
		mPage = 1;
		loadData(API.QUESTION_LIST, false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		loadData(API.QUESTION_LIST, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case QUESTION_LIST:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("num", TAKE_COUNT);
			param.addParam("page", mPage);
			if (mSelectedCondition != null) {
				param.addParam("require", mSelectedCondition.getId());
			}
			if (mSelectedType != null) {
				param.addParam("type", mSelectedType.getId());
			}
			if (mStartTime != null) {
				param.addParam("start_time", mStartTime);
			}
			if (mEndTime != null) {
				param.addParam("end_time", mEndTime);
			}
			if (!TextUtils.isEmpty(mKeyword)) {
				param.addParam("key_word", mKeyword);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// Stops whichever indicator matches the request: refresh for page 1, load-more for later
		// pages.
		if (mPage == 1) {
			mLvQuestions.stopRefresh();
		} else {
			mLvQuestions.stopLoadMore();
		}
		if (result == null) {
			// For example, if page 4 fails, mPage goes back to 3 and the next load-more asks for
			// page 4 again.
			if (mPage > 1) {
				mPage--;
			}
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error,R.string.request_error);
			}
		} else {
			switch (api) {
			case QUESTION_LIST:
				ResultQuestionList resultQuestionList = fromJson(result,ResultQuestionList.class);
				if (resultQuestionList.isSuccess()) {
					if (mPage == 1) {
						mQuestionList.clear();
					}
					List<Question> newList = resultQuestionList.getBody().getList();
					if (newList.size() > 0) {
						mQuestionList.addAll(newList);
					}
					mQuestionAdapter.notifyDataSetChanged();
					// Load-more stays on only when a full TAKE_COUNT page came back. A short page,
					// or an empty one, means the end was reached.
					mLvQuestions.setPullLoadEnable(newList.size() == TAKE_COUNT);
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// After the first success, later failures show toasts and leave the list in
					// view.
					mStatusLayout.setLoadContent(false);
				} else {
					// A rejected reply is rolled back like a network failure, and the server's
					// message is shown as well.
					if (mPage > 1) {
						mPage--;
					}
					showToast(resultQuestionList.getMsg());
					if (mStatusLayout.isLoadContent()) {
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Marks the screen as loading content, so a failure during this reload shows the failed
		// layout.
		mStatusLayout.setLoadContent(true);
		mStatusLayout
				.updateStatus(isConnected ? LayoutStatus.LOADING
						: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.QUESTION_LIST, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.QUESTION_LIST, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so events reach only a live
		// activity and the bus holds no reference to it afterwards.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 接收问题刷新事件
	public void onEventMainThread(QuestionRefreshEvent event) {
		// Runs on the main thread and reloads from page 1 with the current filters still applied.
		onRefresh();
	}
}

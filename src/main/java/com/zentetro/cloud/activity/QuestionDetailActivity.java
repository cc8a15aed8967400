/*
 * Shows one question with its answers below it. init reads the question id from the launching
 * extras, puts a QuestionDetailView above the answer list and requests the question detail. Every
 * reply comes back through disposeResult, and a successful detail reply fills the header and then
 * requests the first answer page. mPage and mAnswerPos are set by the callbacks that start a
 * request and are read again by initParams when the request is built. A reload tap, a restored
 * connection or a QuestionRefreshEvent from the EventBus runs the same chain again from page 1.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AnswerAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Answer;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.QuestionDetail;
import com.zentetro.cloud.model.QuestionRefreshEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultAnswerList;
import com.zentetro.cloud.result.ResultQuestionDetail;
import com.zentetro.cloud.view.QuestionDetailView;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.cloud.view.pullview.AbPullListView;
import com.zentetro.cloud.view.pullview.listener.AbOnListViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情页
 */
public class QuestionDetailActivity extends DataLoadActivity implements
		View.OnClickListener, AbOnListViewListener, QuestionDetailView.OnQuestionActionListener,
		StatusLayout.OnReloadListener, AnswerAdapter.OnAnswerActionListener {

	private StatusLayout mStatusLayout;
	private AbPullListView mLvAnswer;

	private QuestionDetailView mHeader;
	
	/**
	 * Stays 0 when the activity starts without extras, because the assignment only happens when a
	 * Bundle is present; getLong also returns 0 when the key is missing.
	 */
	private long mQuestionId;
	private QuestionDetail mQuestionDetail;

	private List<Answer> mAnswerList;
	private AnswerAdapter mAnswerAdapter;
	
	/**
	 * The 1-based answer page to request next. onLoadMore raises it before the request, and a
	 * failed load-more lowers it again, so the same page is asked for on the next try.
	 */
	private int mPage = 1;

	/**
	 * The index in mAnswerList of the answer whose praise is being toggled. It must be set before
	 * the ADD_PRAISE request, because initParams and disposeResult both read it.
	 */
	private int mAnswerPos;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_question_detail;
	}

	@Override
	protected void init() {
		// Must run before the request below, because initParams sends mQuestionId as the question
		// id.
		loadExtraData();
		initView();
		setListener();
		// Only the detail is requested here; disposeResult requests the answer list once the
		// detail succeeds.
		loadData(API.QUESTION_DETAIL, false);
	}

	/**
	 * 加载外部数据
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mQuestionId = bundle.getLong("question_id");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mStatusLayout = (StatusLayout) findViewById(R.id.question_detail_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);

		mAnswerList = new ArrayList<>();
		mLvAnswer = (AbPullListView) findViewById(R.id.question_detail_lv_answer);
		// Both pull gestures start off. disposeResult turns load-more on after a full page of
		// answers, and pull-to-refresh is never turned on, which is why onRefresh is empty.
		mLvAnswer.setPullRefreshEnable(false);
		mLvAnswer.setPullLoadEnable(false);
		mHeader = new QuestionDetailView(this);
		mLvAnswer.addHeaderView(mHeader);
		mAnswerAdapter = new AnswerAdapter(this, mAnswerList);
		mLvAnswer.setAdapter(mAnswerAdapter);
	}

	/**
	 * 设置点击监听
	 */
	private void setListener() {
		for (int id : new int[] {R.id.ab_btn_back,R.id.question_detail_btn_reply}) {
			findViewById(id).setOnClickListener(this);
		}
		mHeader.setOnQuestionActionListener(this);
		mLvAnswer.setAbOnListViewListener(this);
		mStatusLayout.setOnReloadListener(this);
		mAnswerAdapter.setOnAnswerActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		case R.id.question_detail_btn_reply:
			answerQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * 回复问题
	 */
	private void answerQuestion() {
		// Passes on the same extras, including question_id, so the answer screen works on this
		// question.
		switchActivity(AnswerActivity.class, getIntent().getExtras());
	}

	@Override
	public void onReply() {
		answerQuestion();
	}

	@Override
	public void onAnswerPraise(int postion) {
		// The position is stored first, so that initParams can pick this answer when it builds the
		// praise request.
		mAnswerPos = postion;
		loadData(API.ADD_PRAISE,false);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// For example, after page 1 has loaded this asks for page 2. disposeResult lowers it back
		// to 1 if that request fails.
		mPage++;
		loadData(API.ANSWER_LIST, false);
	}

	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
		case QUESTION_DETAIL:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("id", mQuestionId);
			break;
		case ANSWER_LIST:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("id", mQuestionId);
			param.addParam("page", mPage);
			param.addParam("num", TAKE_COUNT);
			break;
		case ADD_PRAISE:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			// The answer is looked up again by the stored position, so the list must not change
			// between onAnswerPraise and the building of this request.
			param.addParam("id", mAnswerList.get(mAnswerPos).getId());
			// 已赞则取消(2)，否则点赞(1)
			param.addParam("type", mAnswerList.get(mAnswerPos).isPraised()? 2:1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		// Only load-more raises mPage above 1, so only then is there a load-more indicator to
		// stop.
		if (mPage > 1) {
			mLvAnswer.stopLoadMore();
		}
		// A null result means the request failed. For an answer page past the first, the page is
		// rolled back: if page 3 fails, mPage returns to 2 and the next load-more asks for page 3
		// again.
		if (result == null) {
			if (api == API.ANSWER_LIST && mPage > 1) {
				mPage--;
			}
			// isLoadContent is true while the whole screen is still loading (after a reload or a
			// reconnect, and until the first answer list succeeds), so the failure replaces the
			// content. Once content is shown, a failure only brings up a toast.
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error,R.string.request_error);
			}
		} else {
			switch (api) {
			case QUESTION_DETAIL:
				ResultQuestionDetail resultQuestionDetail = fromJson(result,ResultQuestionDetail.class);
				if (resultQuestionDetail.isSuccess()) {
					mQuestionDetail = resultQuestionDetail.getBody();
					mHeader.setQuestionDetail(mQuestionDetail);
					// The answers are fetched only after the question itself has loaded.
					loadData(API.ANSWER_LIST, false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else {
					showRichToast(R.mipmap.ic_request_error,R.string.request_error);
				}
				break;
			case ANSWER_LIST:
				ResultAnswerList resultAnswerList = fromJson(result,ResultAnswerList.class);
				if (resultAnswerList.isSuccess()) {
					// Page 1 replaces the list, and later pages are appended to it.
					if (mPage == 1) {
						mAnswerList.clear();
					}
					List<Answer> newList = resultAnswerList.getBody().getList();
					if (newList.size() > 0) {
						mAnswerList.addAll(newList);
					}
					mAnswerAdapter.notifyDataSetChanged();
					// A page holding exactly TAKE_COUNT answers may have more behind it, so
					// load-more stays on. A shorter page, even an empty one, turns it off.
					mLvAnswer.setPullLoadEnable(newList.size() == TAKE_COUNT);
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// From here on, failures show toasts and leave the answers in view.
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else if (mPage > 1) {
					// A rejected load-more page is rolled back with no message. A rejected page 1
					// leaves mPage at 1.
					mPage--;
				}
				break;
			case ADD_PRAISE:
				Result resultPraise = fromJson(result,Result.class);
				if (resultPraise.isSuccess()) {
					// Only the local answer is changed; the list is not fetched again after a
					// praise.
					mAnswerList.get(mAnswerPos).updatePraise();
					mAnswerAdapter.notifyDataSetChanged();
				} else {
					showToast(resultPraise.getMsg());
				}
				break;
			default:
				break;
			}
		}
	}
	

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// Marks the screen as loading content again, so a failure during this reload shows the
		// failed layout instead of a toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout
				.updateStatus(isConnected ? LayoutStatus.LOADING: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			// Reset because the chain starts from the detail again, and the page 1 answer reply
			// clears the old list.
			mPage = 1;
			loadData(API.QUESTION_DETAIL,false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mPage = 1;
		loadData(API.QUESTION_DETAIL, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the bus delivers events only while
		// this activity exists and holds no reference to it after it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 接收问题刷新事件
	public void onEventMainThread(QuestionRefreshEvent event) {
		// EventBus calls onEventMainThread methods on the main thread, so the views can be touched
		// safely. The same detail-then-page-1 chain runs as in onReload, but the status layout is
		// left as it is.
		mPage = 1;
		loadData(API.QUESTION_DETAIL, false);
	}
}

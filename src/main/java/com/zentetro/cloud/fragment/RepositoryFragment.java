/*
 * Shows a repository home screen with two short lists: latest questions and hot-search materials.
 * Both lists are filled from one KNOWLEDGE_INDEX request. initView builds each adapter over a list
 * owned by the fragment, and disposeResult clears and refills those same lists in place before
 * notifying the adapters, so the adapters are never rebuilt. The StatusLayout's load-content flag
 * decides how a failure shows: while it is set, the page switches to a failed state, and once
 * content has loaded it is cleared so later failures only show a toast. Buttons and rows open the
 * matching activities.
 */
package com.zentetro.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.AskQuestionActivity;
import com.zentetro.cloud.activity.MaterialActivity;
import com.zentetro.cloud.activity.MaterialDetailActivity;
import com.zentetro.cloud.activity.QuestionDetailActivity;
import com.zentetro.cloud.activity.QuestionsActivity;
import com.zentetro.cloud.adapter.MaterialAdapter;
import com.zentetro.cloud.adapter.QuestionAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.Material;
import com.zentetro.cloud.model.ProjectRefreshEvent;
import com.zentetro.cloud.model.Question;
import com.zentetro.cloud.result.ResultKnowledgeIndex;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RepositoryFragment extends DataLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener, StatusLayout.OnReloadListener {

    private StatusLayout mStatusLayout;
    private NoScrollListView mLvLatestQuestions, mLvHotSearchMaterial;
    private List<Question> mLatestQuestions;
    private List<Material> mHotSearchMaterials;
    private QuestionAdapter mLatestQuestionsAdapter;
    private MaterialAdapter mMaterialAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_repository;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.repository_status_layout);
        // Starts in the loading state; the first successful KNOWLEDGE_INDEX response with a body
        // switches it to SUCCESS.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mLatestQuestions = new ArrayList<>();
        mLvLatestQuestions = (NoScrollListView) findViewById(R.id.repository_lv_latest_questions);
        mLatestQuestionsAdapter = new QuestionAdapter(mContext, mLatestQuestions);
        mLvLatestQuestions.setAdapter(mLatestQuestionsAdapter);
        // Keeps the list view itself from taking focus.
        mLvLatestQuestions.setFocusable(false);

        mHotSearchMaterials = new ArrayList<>();
        mLvHotSearchMaterial = (NoScrollListView) findViewById(R.id.repository_lv_hot_search_material);
        mMaterialAdapter = new MaterialAdapter(mContext, mHotSearchMaterials);
        mLvHotSearchMaterial.setAdapter(mMaterialAdapter);
        mLvHotSearchMaterial.setFocusable(false);
    }

    private void setListener() {
        int resIds[] = {
                R.id.repository_ib_material, R.id.repository_ib_questions, R.id.repository_ib_ask,
                R.id.manager_repository_tv_more_questions, R.id.manager_repository_tv_all_material
        };
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mLvLatestQuestions.setOnItemClickListener(this);
        mLvHotSearchMaterial.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Two pairs of ids lead to the same screens: the questions button and the more-questions
        // text both open QuestionsActivity, and the material button and the all-material text both
        // open MaterialActivity.
        switch (v.getId()) {
            case R.id.repository_ib_material:
                switchActivity(MaterialActivity.class, null);
                break;
            case R.id.repository_ib_questions:
                switchActivity(QuestionsActivity.class, null);
                break;
            case R.id.repository_ib_ask:
                switchActivity(AskQuestionActivity.class, null);
                break;
            case R.id.manager_repository_tv_more_questions:
                switchActivity(QuestionsActivity.class, null);
                break;
            case R.id.manager_repository_tv_all_material:
                switchActivity(MaterialActivity.class, null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extra = new Bundle();
        // Tells the two lists apart by identity. Position indexes straight into the matching
        // backing list, and the row's id goes to the detail screen under question_id or
        // material_id.
        if (parent == mLvLatestQuestions) {
            extra.putLong("question_id", mLatestQuestions.get(position).getId());
            switchActivity(QuestionDetailActivity.class, extra);
        } else if (parent == mLvHotSearchMaterial) {
            extra.putLong("material_id", mHotSearchMaterials.get(position).getId());
            switchActivity(MaterialDetailActivity.class, extra);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the index on every resume, so coming back from a detail or ask screen refreshes
        // both lists.
        loadData(API.KNOWLEDGE_INDEX, false);
    }

    @Override
    protected void initParams(MParam param) {
        // Only KNOWLEDGE_INDEX gets parameters, the current user's id and auth token from F.mUser;
        // any other API leaves param unchanged.
        switch (param.getApi()) {
            case KNOWLEDGE_INDEX:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response counts as a failed request.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case KNOWLEDGE_INDEX:
                    ResultKnowledgeIndex resultKnowledgeIndex = fromJson(response, ResultKnowledgeIndex.class);
                    if (resultKnowledgeIndex.isSuccess()) {
                        ResultKnowledgeIndex.Data data = resultKnowledgeIndex.getBody();
                        // A successful reply with a null body changes nothing, and the status
                        // layout keeps its current state.
                        if (data != null) {
                            // Each list is cleared before refilling, so a null or empty list from
                            // the server empties that section instead of keeping the old rows.
                            mLatestQuestions.clear();
                            List<Question> questionList = data.getQuestion();
                            if (questionList != null && questionList.size() > 0) {
                                mLatestQuestions.addAll(questionList);
                            }
                            mLatestQuestionsAdapter.notifyDataSetChanged();

                            mHotSearchMaterials.clear();
                            List<Material> materialList = data.getHot();
                            if (materialList != null && materialList.size() > 0) {
                                mHotSearchMaterials.addAll(materialList);
                            }
                            mMaterialAdapter.notifyDataSetChanged();

                            mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                            // Clearing the flag makes later failures show a toast instead of
                            // replacing the loaded content.
                            mStatusLayout.setLoadContent(false);
                        }
                    } else {
                        // An unsuccessful reply always shows the server's message. The failed page
                        // appears only while no content has loaded yet.
                        showToast(resultKnowledgeIndex.getMsg());
                        if (mStatusLayout.isLoadContent()) {
                            mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Sets the flag again so a failure right after reconnecting shows the failed page. When
        // disconnected, only the disconnect state is shown and no request is sent.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.KNOWLEDGE_INDEX, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.KNOWLEDGE_INDEX, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the bus holds this fragment
        // only during that span; the ProjectRefreshEvent handler is called on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ProjectRefreshEvent event) {

    }
}

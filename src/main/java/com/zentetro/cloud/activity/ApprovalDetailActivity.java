/*
 * Shows one approval request fetched from the server by its id, lets an eligible user pass or
 * return it with a typed opinion, and opens its attachments as images or documents. init reads the
 * intent extras, binds the views, wires the listeners and then requests APPROVAL_DETAIL. The
 * overridden initParams and disposeResult are the per-API hooks for building a request and
 * handling its response: a detail response is rendered by setContent, while a successful
 * APPROVAL_CHECK posts refresh events and closes the screen. The agree and reject buttons set
 * mAuditStatus before a confirm dialog sends APPROVAL_CHECK. The StatusLayout loadContent flag
 * decides whether a failure replaces the page with a failed state or only shows a toast.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.ApprovalProgressAdapter;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.ApprovalDetail;
import com.zentetro.cloud.model.ApprovalProgress;
import com.zentetro.cloud.model.ApprovalRefreshEvent;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.TodoCompleteEvent;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultApprovalDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 审批详情界面
 * API APPROVAL_DETAIL APPROVAL_CHECK
 * Fields mApprovalId mStatusId
 * Views mParent
 */
public class ApprovalDetailActivity extends FixPositionActivity implements View.OnClickListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {
    /**
     * Both come from intent extras and stay 0 when none are given, which hides the audit controls
     * in initView.
     */
    private int mStatusId, mCanAudit;
    /**
     * Approval id sent as "id" with every request.
     */
    private long mApprovalId;
    /**
     * 1 means agree and 2 means reject; onClick sets it before the confirm dialog, and initParams
     * sends it as "status".
     */
    private int mAuditStatus;
    /**
     * Both fades last 500 ms (set in initView); out fades the photo viewer background when the
     * viewer closes.
     */
    AlphaAnimation in = new AlphaAnimation(0.0f, 1f);
    AlphaAnimation out = new AlphaAnimation(1f, 0.0f);
    private StatusLayout mStatusLayout;
    private View mLlAction;
    private TextView mTvName, mTvCompany, mTvType, mTvContent;
    /**
     * mGvAttachment lists the request's own attachments, while checkAtta lists the files returned
     * as examine_file.
     */
    private NoScrollGridView mGvAttachment, checkAtta;
    private AttachmentAdapter mAttachmentAdapter;
    /**
     * Kept so that onItemClick can map a tapped grid position straight back to its Attachment;
     * each adapter is built from the same array, so the indexes line up.
     */
    private Attachment[] mAttachmentArray, checkAttaArray;

    private NoScrollListView mLvProgress;
    private ApprovalProgressAdapter mApprovalProgressAdapter;
    /**
     * The adapter holds this same list instance, so setContent refills it in place instead of
     * replacing it.
     */
    private List<ApprovalProgress> mApprovalProgressList;

    private ApprovalDetail mApprovalDetail;
    /**
     * Optional sections that setContent hides when their data is empty.
     */
    private LinearLayout ll_check_idea, ll_check_atta, ll_yz_check_idea, ll_opinion;
    private TextView check_idea, yz_check_idea;
    private EditText opinion;

    //图片浏览
    private ViewPager mPhotoPager;
    private CirclePageIndicator mIndicator;
    /**
     * mParent holds the photo viewer, and its visibility decides what the back key does; mBg is
     * the backdrop that fades out.
     */
    private View mParent, mBg;
    /**
     * One PhotoView per picture, handed out by the pager adapter by position.
     */
    private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
    /**
     * Info that the viewer animates from when it opens and back to when it closes.
     */
    private Info infoTo;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_approval_detail;
    }

    @Override
    protected void init() {
        // Extras must be read first because initView uses mStatusId and mCanAudit for visibility,
        // and setListener needs the views initView binds.
        loadExtraData();
        initView();
        setListener();
        loadData(API.APPROVAL_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys give 0, which no visibility check treats as allowed.
            mApprovalId = bundle.getLong("approval_id");
            mStatusId = bundle.getInt("approval_status_id");
            mCanAudit = bundle.getInt("approval_can_audit");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.approval_detail_status_layout);
        // Starts in the loading state until disposeResult reports a result.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mLlAction = findViewById(R.id.approval_detail_ll_action);
        // Shown only when all three hold: user type 2, status 2 and can_audit 1; for example,
        // status 3 hides the buttons. The opinion box below uses the same test.
        mLlAction.setVisibility(F.mUser.getType() == 2 && mStatusId == 2 && mCanAudit == 1 ? View.VISIBLE : View.GONE);
        ll_opinion = (LinearLayout) findViewById(R.id.ll_opinion);
        ll_opinion.setVisibility(F.mUser.getType() == 2 && mStatusId == 2 && mCanAudit == 1 ? View.VISIBLE : View.GONE);

        mTvName = (TextView) findViewById(R.id.approval_detail_tv_name);
        mTvCompany = (TextView) findViewById(R.id.approval_detail_tv_company);
        mTvType = (TextView) findViewById(R.id.approval_detail_tv_type);
        mTvContent = (TextView) findViewById(R.id.approval_detail_tv_content);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.approval_detail_gv_attachment);
        mGvAttachment.setFocusable(false);
        // Created before the adapter so that the adapter wraps this exact list.
        mApprovalProgressList = new ArrayList<>();
        mLvProgress = (NoScrollListView) findViewById(R.id.approval_detail_lv_progress);
        mApprovalProgressAdapter = new ApprovalProgressAdapter(this, mApprovalProgressList);
        mLvProgress.setAdapter(mApprovalProgressAdapter);
        mLvProgress.setFocusable(false);
        ll_check_idea = (LinearLayout) findViewById(R.id.ll_check_idea);
        ll_check_atta = (LinearLayout) findViewById(R.id.ll_check_atta);
        check_idea = (TextView) findViewById(R.id.check_idea);
        checkAtta = (NoScrollGridView) findViewById(R.id.check_atta);
        checkAtta.setOnItemClickListener(this);
        ll_yz_check_idea = (LinearLayout) findViewById(R.id.ll_yz_check_idea);
        yz_check_idea = (TextView) findViewById(R.id.yz_check_idea);
        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // Converts a 15 dp gap to pixels; at density 2.0 that is 30 px.
        mPhotoPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        opinion = (EditText) findViewById(R.id.opinion);
    }

    private void setListener() {
        // These three buttons all route to onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.approval_detail_btn_reject, R.id.approval_detail_btn_agree};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.approval_detail_btn_reject:
                // Only records the choice; nothing is sent until the dialog is confirmed.
                mAuditStatus = 2;
                approvalCheck();
                break;
            case R.id.approval_detail_btn_agree:
                mAuditStatus = 1;
                approvalCheck();
                break;
        }
    }

    private void approvalCheck() {
        // The message wording follows mAuditStatus: 1 gives the pass wording and anything else the
        // return wording. Cancel does nothing.
        showNewAlertDialog("确认" + (mAuditStatus == 1 ? "通过" : "退回") + "？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Sends APPROVAL_CHECK with the current mAuditStatus and opinion text.
                loadData(API.APPROVAL_CHECK, true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tells the two grids apart by identity. Type 1 (image) opens the browser with every URL
        // of that grid, type 2 opens the file reader with the one URL, and other types are
        // ignored.
        if (parent == mGvAttachment) {
            Attachment item = mAttachmentArray[position];
            int fileType = item.getType();
            if (fileType == 1) {
                getUrl(position, mAttachmentArray);
            } else if (fileType == 2) {
                Bundle extras = new Bundle();
                extras.putString("doc_file_url", item.getUrl());
                switchActivity(FileReaderActivity.class, extras);
            }
        } else if (parent == checkAtta) {
            Attachment item = checkAttaArray[position];
            int fileType = item.getType();
            if (fileType == 1) {
                getUrl(position, checkAttaArray);
            } else if (fileType == 2) {
                Bundle extras = new Bundle();
                extras.putString("doc_file_url", item.getUrl());
                switchActivity(FileReaderActivity.class, extras);
            }
        }
    }

    /**
     * The parameter hides the field of the same name, so whichever grid's array is passed gets
     * serialized. For example, tapping the second of 3 attachments sends a JSON array of 3 URLs
     * with position 1.
     */
    private void getUrl(int position, Attachment[] mAttachmentArray) {
        JSONArray array = new JSONArray();
        for (Attachment model : mAttachmentArray) {
            array.add(model.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // Every request carries the user id, auth token and approval id.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mApprovalId);
        switch (param.getApi()) {
            case APPROVAL_CHECK:
                // Fields for the check only: the typed opinion, the inherited location values, and
                // status 1 or 2.
                param.addParam("opinion", opinion.getText().toString());
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("status", mAuditStatus);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response counts as a failure. During a full-page load it shows the failed state;
        // otherwise a toast keeps the current content visible.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case APPROVAL_DETAIL:
                    ResultApprovalDetail resultApprovalDetail = fromJson(response, ResultApprovalDetail.class);
                    // On success with a null body, the state still becomes SUCCESS with empty
                    // fields.
                    if (resultApprovalDetail.isSuccess()) {
                        mApprovalDetail = resultApprovalDetail.getBody();
                        if (mApprovalDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clears the flag so that later failures show a toast instead of replacing
                        // the loaded page.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                case APPROVAL_CHECK:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whatever the outcome; only on success are the
                    // two events posted to subscribers and the screen closed.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new ApprovalRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    private void setContent() {
        mTvName.setText(mApprovalDetail.getName());
        mTvCompany.setText(mApprovalDetail.getCompanyName());
        mTvType.setText(mApprovalDetail.getType());
        mTvContent.setText(mApprovalDetail.getContent());
        // A null or empty array clears the grid's adapter.
        mAttachmentArray = mApprovalDetail.getAttachment();
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        } else {
            mGvAttachment.setAdapter(null);
        }
        // An empty opinion hides its section; otherwise the text is filled in. The examine files
        // and owner reason below follow the same pattern.
        if (TextUtils.isEmpty(mApprovalDetail.getOpinion())) {
            ll_check_idea.setVisibility(View.GONE);
        } else {
            check_idea.setText(mApprovalDetail.getOpinion());
        }
        checkAttaArray = mApprovalDetail.getExamine_file();
        if (checkAttaArray != null && checkAttaArray.length > 0) {
            checkAtta.setAdapter(new AttachmentAdapter(this, checkAttaArray));
        } else {
            ll_check_atta.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mApprovalDetail.getOwner_reason())) {
            ll_yz_check_idea.setVisibility(View.GONE);
        } else {
            yz_check_idea.setText(mApprovalDetail.getOwner_reason());
        }
        // Replaces the progress entries in place, then notifies the adapter bound to this list.
        mApprovalProgressList.clear();
        mApprovalProgressList.addAll(mApprovalDetail.getList());
        mApprovalProgressAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one zoomable PhotoView per URL and makes the viewer visible. Tapping any photo fades
     * the backdrop and animates back to infoTo, then hides mParent. pics must not be empty,
     * because item 0 is read.
     */
    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (String pic : pics) {
            final PhotoView view = new PhotoView(this);
            view.enable();
            ImageLoaderUtil.display(pic, view);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBg.startAnimation(out);
                    view.animaTo(infoTo, new Runnable() {
                        @Override
                        public void run() {
                            mParent.setVisibility(View.GONE);
                        }
                    });
                }
            });
            viewContainer.add(view);
        }
        // Only the first photo animates in, matching setCurrentItem(0) below.
        viewContainer.get(0).animaFrom(infoTo);
        mPhotoPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The view itself is returned as the page key, which is what the identity test in
            // isViewFromObject expects.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPhotoPager.setCurrentItem(0);
        mIndicator.setViewPager(mPhotoPager);
        mParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the viewer is open, back closes it with the same animation as a tap instead of
        // finishing the activity.
        if (mParent.isShown()) {
            mBg.startAnimation(out);
            viewContainer.get(0).animaTo(infoTo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Marks this as a full-page load, so failures show the failed state; it reloads when
        // connected and otherwise shows the disconnected state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.APPROVAL_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Retry from the failed state, again as a full-page load.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.APPROVAL_DETAIL, false);
    }
}

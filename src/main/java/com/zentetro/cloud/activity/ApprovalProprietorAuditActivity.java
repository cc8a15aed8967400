/*
 * Loads one approval record by its id, shows its details and attachments, and lets the user submit
 * an audit result with a written opinion. init reads the id from the intent, binds views and
 * listeners, then requests the detail; the overridden initParams supplies each request's
 * parameters and disposeResult handles each response string. A successful detail response fills
 * the screen through setContent. Submit checks the opinion and result, asks for confirmation, then
 * sends the check request; on success it posts two EventBus events and closes. mAuditStatus and
 * mAuditOpinion are set from the UI and read later by initParams.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.ApprovalDetail;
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
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ApprovalProprietorAuditActivity extends FixPositionActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {
    /**
     * Read from the "approval_id" extra and sent as the "id" parameter of every request; it stays
     * 0 when the intent has no extras.
     */
    private long mApprovalId;
    private StatusLayout mStatusLayout;
    private TextView mTvCompany;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvContent;
    private NoScrollGridView mGvAttachment;
    private View mLlSpecialSupervision;
    private TextView mTvSpecialSupervision;
    private EditText mEtAuditOpinion;
    private RadioGroup mRgAuditResult;

    private ApprovalDetail mApprovalDetail;

    /**
     * 0 means no choice yet, 1 agree, 2 reject; submit is refused while it is 0, and initParams
     * sends it as "status".
     */
    private int mAuditStatus;
    /**
     * Copied from the input field when submit is pressed, so initParams sends the text as it was
     * at that moment rather than any later edit.
     */
    private String mAuditOpinion;

    /**
     * Indexed by grid position in onItemClick, so it must be the same array that was given to the
     * grid's adapter.
     */
    private Attachment[] mAttachmentArray;

    private AttachmentAdapter mAttachmentAdapter;

    private LinearLayout ll_check_idea;
    private TextView check_idea;
    private LinearLayout ll_check_atta;
    private NoScrollGridView checkAtta;
    /**
     * Second attachment set, taken from getExamine_file, and shown in its own grid with the same
     * tap handling as the main attachments.
     */
    private Attachment[] checkAttaArray;

    private ViewPager mPhotoPager; // 查看大图片
    private CirclePageIndicator mIndicator; // 页数指示器
    private ArrayList<PhotoView> viewContainer = new ArrayList<>(); // 保存大图片的VIew容器
    AlphaAnimation in = new AlphaAnimation(0, 1), out = new AlphaAnimation(1, 0);
    private Info infoTo; // 大图片显示的位置
    private View mParent; //查看大图片遮盖层
    private View mBg; //查看大图片背景

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_proprietor_approval_audit;
    }

    @Override
    protected void init() {
        // Order matters: the id must be read before loadData so initParams can send it, and views
        // must be bound before setListener, which uses the fields.
        loadExtraData();
        initView();
        setListener();
        loadData(API.APPROVAL_DETAIL, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mApprovalId = bundle.getLong("approval_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.approval_audit_status_layout);
        // The screen starts in the loading state until disposeResult reports success or failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCompany = (TextView) findViewById(R.id.approval_audit_tv_company);
        mTvName = (TextView) findViewById(R.id.approval_audit_tv_name);
        mTvTime = (TextView) findViewById(R.id.approval_audit_tv_time);
        mTvContent = (TextView) findViewById(R.id.approval_audit_tv_content);
        mGvAttachment = (NoScrollGridView) findViewById(R.id.approval_audit_gv_attachment);
        mGvAttachment.setFocusable(false);
        mLlSpecialSupervision = findViewById(R.id.approval_audit_ll_special_supervision);
        mLlSpecialSupervision.setVisibility(View.GONE);
        mTvSpecialSupervision = (TextView) findViewById(R.id.approval_audit_tv_special_supervision);

        mEtAuditOpinion = (EditText) findViewById(R.id.approval_audit_et_audit_opinion);
        mRgAuditResult = (RadioGroup) findViewById(R.id.approval_audit_rg_audit_result);

        ll_check_idea = (LinearLayout) findViewById(R.id.ll_check_idea);
        ll_check_atta = (LinearLayout) findViewById(R.id.ll_check_atta);
        check_idea = (TextView) findViewById(R.id.check_idea);
        checkAtta = (NoScrollGridView) findViewById(R.id.check_atta);
        checkAtta.setOnItemClickListener(this);

        mPhotoPager = (ViewPager) findViewById(R.id.pager);
        // The page gap is 15 dp converted to pixels; on a screen with density 2.0 that is 30 px.
        mPhotoPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // Both fades run for 500 ms; out fades the photo background when the photo overlay closes
        // in onBackPressed.
        in.setDuration(500);
        out.setDuration(500);
        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
    }

    private void setListener() {
        // Makes the opinion field focusable on the first touch; returning false lets the normal
        // touch handling run afterwards, so the cursor and keyboard still work.
        mEtAuditOpinion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        int[] resIds = new int[]{R.id.ab_btn_back, R.id.approval_audit_btn_cancel, R.id.approval_audit_btn_submit};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mGvAttachment.setOnItemClickListener(this);
        mRgAuditResult.setOnCheckedChangeListener(this);
    }

    public void onClick(View v) {
        // The soft keyboard is hidden before any button action, but only when some view has focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.approval_audit_btn_cancel:
                finish();
                break;
            case R.id.approval_audit_btn_submit:
                checkBeforeSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 单击【提交】按钮前，检测必填内容是否为空
     */
    private void checkBeforeSubmit() {
        // TextUtils.isEmpty only rejects null or zero-length text, so an opinion of spaces alone
        // passes this check.
        mAuditOpinion = mEtAuditOpinion.getText().toString();
        if (TextUtils.isEmpty(mAuditOpinion)) {
            showToast("请输入审核意见");
        } else if (mAuditStatus == 0) {
            showToast("请选择审核结果");
        } else {
            // Only the right button sends the check request; the left button does nothing.
            showNewAlertDialog("确认提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    loadData(API.OWNER_APPROVAL_CHECK, true);
                }
            });
        }
    }

    /**
     * Maps the chosen radio button to the status code sent to the server; any other id leaves the
     * previous value unchanged.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.approval_audit_rb_agree:
                mAuditStatus = 1;
                break;
            case R.id.approval_audit_rb_reject:
                mAuditStatus = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Both grids share this handler; parent tells which attachment array the position belongs to.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mGvAttachment) {
            Attachment attachment = mAttachmentArray[position];
            int type = attachment.getType();
            // Type 1 opens the attachment browser at the tapped index, type 2 opens the file
            // reader with that attachment's URL, and any other type is ignored.
            if (type == 1) {
                getUrl(position, mAttachmentArray);
            } else if (type == 2) {
                Bundle b = new Bundle();
                b.putString("doc_file_url", attachment.getUrl());
                switchActivity(FileReaderActivity.class, b);
            }
        } else if (parent == checkAtta) {
            Attachment attachment = checkAttaArray[position];
            int type = attachment.getType();
            if (type == 1) {
                getUrl(position, checkAttaArray);
            } else if (type == 2) {
                Bundle b = new Bundle();
                b.putString("doc_file_url", attachment.getUrl());
                switchActivity(FileReaderActivity.class, b);
            }
        }
    }

    private void getUrl(int position, Attachment[] att) {
        // Collects the URL of every attachment in the array, whatever its type, so the index
        // passed as "position" matches the tapped grid cell. For example, tapping the third of
        // four items sends a four-URL JSON array with position 2.
        com.alibaba.fastjson.JSONArray array = new JSONArray();
        for (Attachment a : att) {
            array.add(a.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", array.toJSONString());
        bundle.putInt("position", position);
        switchActivity(AttaBrowserActivity.class, bundle);
    }

    @Override
    protected void initParams(MParam param) {
        // User id, auth token and approval id go with every request; only the check request adds
        // more.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mApprovalId);
        switch (param.getApi()) {
            case OWNER_APPROVAL_CHECK:
                // Coordinates come from inherited fields; the status and opinion were set before
                // the confirm dialog appeared.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("status", mAuditStatus);
                param.addParam("opinion", mAuditOpinion);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String s) {
        // A null response means the request failed. While the load-content flag is set, the
        // failure replaces the page with the failed state; once the detail has loaded, a toast
        // shows it instead, so a failed submit does not hide the form.
        if (s == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case OWNER_APPROVAL_CHECK:
                    Result result = fromJson(s, Result.class);
                    // The server message is shown whether or not the check succeeded; the screen
                    // closes only on success.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // The two events let other screens refresh their lists after this approval
                        // has been handled.
                        EventBus.getDefault().post(new ApprovalRefreshEvent());
                        EventBus.getDefault().post(new TodoCompleteEvent());
                        finish();
                    }
                    break;
                case APPROVAL_DETAIL:
                    ResultApprovalDetail resultApprovalDetail = fromJson(s, ResultApprovalDetail.class);
                    if (resultApprovalDetail.isSuccess()) {
                        mApprovalDetail = resultApprovalDetail.getBody();
                        // A successful response with no body still switches to the success state,
                        // leaving the fields empty.
                        if (mApprovalDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing the flag routes later failures, such as a failed submit, to a
                        // toast instead of the full-page error.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setContent() {
        mTvCompany.setText(mApprovalDetail.getCompanyName());
        mTvName.setText(mApprovalDetail.getName());
        mTvTime.setText(mApprovalDetail.getCreateTime());
        mTvContent.setText(mApprovalDetail.getContent());
        mAttachmentArray = mApprovalDetail.getAttachment();
        // A null or empty attachment array clears the grid's adapter instead of keeping an earlier
        // one.
        if (mAttachmentArray != null && mAttachmentArray.length != 0) {
            mAttachmentAdapter = new AttachmentAdapter(this, mAttachmentArray);
            mGvAttachment.setAdapter(mAttachmentAdapter);
        } else {
            mGvAttachment.setAdapter(null);
        }
        mTvSpecialSupervision.setText(mApprovalDetail.getSpecialName());

        // The previous opinion row is hidden when the text is empty; otherwise it shows that text.
        if (TextUtils.isEmpty(mApprovalDetail.getOpinion())) {
            ll_check_idea.setVisibility(View.GONE);
        } else {
            check_idea.setText(mApprovalDetail.getOpinion());
        }

        checkAttaArray = mApprovalDetail.getExamine_file();
        // The audit attachment row is hidden when there are no audit files.
        if (checkAttaArray != null && checkAttaArray.length > 0) {
            checkAtta.setAdapter(new AttachmentAdapter(this, checkAttaArray));
        } else {
            ll_check_atta.setVisibility(View.GONE);
        }
    }

    private void browsePhotos(Info info, final String... pics) {
        infoTo = info;
        viewContainer.clear();
        for (final String pic : pics) {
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
        // While the photo overlay is showing, Back fades the background and animates the first
        // photo back to its saved position, then hides the overlay instead of closing the screen.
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
        // Setting the load-content flag first means a failure of the request started here is shown
        // as a full-page error; when disconnected, no request is sent and the page shows the
        // disconnect state.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.APPROVAL_DETAIL, false);
        }
    }

    public void onReload() {
        // Reload from the error page sets the flag again and repeats the detail request, so a
        // second failure also shows on the page.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.APPROVAL_DETAIL, false);
    }
}

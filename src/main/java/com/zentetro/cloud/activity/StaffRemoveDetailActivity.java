/*
 * Shows the details of a staff member removed from a project, fetched by a single USER_INFO
 * request keyed by the staff and project ids from the intent extras. init reads the extras, binds
 * the views, wires the clicks and starts the request. initParams fills in the request parameters,
 * and disposeResult parses the reply into mStaffDetail and fills the views through setContent.
 * StatusLayout's load-content flag decides how a failure appears: on the full-page status layout
 * while content is still loading, and only as a toast once details are on screen. The reload
 * button, a network change and a posted StaffDetailRefreshEvent each issue the same request again.
 */
package com.zentetro.cloud.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.StaffDetail;
import com.zentetro.cloud.model.StaffDetailRefreshEvent;
import com.zentetro.cloud.result.ResultStaffDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.PhoneUtil;
import com.zentetro.common.view.SelectableRoundedImageView;

import de.greenrobot.event.EventBus;

/**
 * 移除人员详情
 */
public class StaffRemoveDetailActivity extends DataLoadActivity implements View.OnClickListener,
        StatusLayout.OnReloadListener {

    /**
     * Filled by setContent from the loaded StaffDetail; the nickname and mobile number are each
     * shown in two separate views.
     */
    private TextView mTvName, mTvPhone, mTvName2, mTvPhone2, mTvJobNo, mTvGender,
            mTvStatus, mTvPosition, mTvTeam, mTvIntention, mTvRemoveTime;
    private SelectableRoundedImageView mImgAvatar;
    private StatusLayout mStatusLayout;


    /**
     * Both ids stay 0 when the intent has no extras or lacks the key, and they are sent to the
     * server as they are.
     */
    private long mStaffId;
    private long mProjectId;
    /**
     * Built once in initView and reused for every avatar display.
     */
    private DisplayImageOptions options;
    /**
     * Set only by a successful USER_INFO reply; the call and apply buttons read it, so their
     * actions depend on an earlier successful load.
     */
    private StaffDetail mStaffDetail;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_staff_remove_detail;
    }

    @Override
    protected void init() {
        // Extras must be read before the request, because the USER_INFO case in initParams sends
        // mStaffId and mProjectId. Views must be bound before setListener, which attaches to
        // mStatusLayout.
        loadExtraData();
        initView();
        setListener();
        loadData(API.USER_INFO, false);
    }

    private void loadExtraData() {
        // Bundle.getLong returns 0 for a missing key, so an absent id becomes 0 rather than an
        // error.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStaffId = bundle.getLong("staff_id");
            mProjectId = bundle.getLong("project_id");
        }
    }

    private void initView() {
        // The same placeholder covers loading, an empty URI and a failed load. RGB_565 drops alpha
        // and uses two bytes per pixel instead of four for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.touxiang_100)
                .showImageForEmptyUri(R.mipmap.touxiang_100)
                .showImageOnFail(R.mipmap.touxiang_100)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mStatusLayout = (StatusLayout) findViewById(R.id.staff_remove_detail_status_layout);
        // Stays in LOADING until disposeResult or showNetworkConnection replaces it.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mImgAvatar = (SelectableRoundedImageView) findViewById(R.id.staff_remove_detail_img_avatar);
        mTvName = (TextView) findViewById(R.id.staff_remove_detail_tv_name);
        mTvPhone = (TextView) findViewById(R.id.staff_remove_detail_tv_phone);
        mTvName2 = (TextView) findViewById(R.id.staff_remove_detail_tv_name2);
        mTvPhone2 = (TextView) findViewById(R.id.staff_remove_detail_tv_phone2);
        mTvJobNo = (TextView) findViewById(R.id.staff_remove_detail_tv_job_no);
        mTvGender = (TextView) findViewById(R.id.staff_remove_detail_tv_gender);
        mTvStatus = (TextView) findViewById(R.id.staff_remove_detail_tv_status);
        mTvPosition = (TextView) findViewById(R.id.staff_remove_detail_tv_position);
        mTvTeam = (TextView) findViewById(R.id.staff_remove_detail_tv_team);
        mTvIntention = (TextView) findViewById(R.id.staff_remove_detail_tv_intention);
        mTvRemoveTime = (TextView) findViewById(R.id.staff_remove_detail_tv_remove_time);
    }

    private void setListener() {
        // All three buttons go to onClick, which tells them apart by view id.
        int[] resIds = {
                R.id.ab_btn_back,
                R.id.staff_remove_detail_ib_call,
                R.id.staff_remove_detail_btn_apply,
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.staff_remove_detail_ib_call:
                // Asks for confirmation before dialing. The left button only closes the dialog,
                // and the right one passes the same number to PhoneUtil.call.
                showNewAlertDialog(
                        "拨打\n" + mStaffDetail.getMobile() + "？",
                        "取消",
                        "确认",
                        new OnNewClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                PhoneUtil.call(StaffRemoveDetailActivity.this, mStaffDetail.getMobile());
                            }
                        }
                );

                break;
            case R.id.staff_remove_detail_btn_apply:
                Bundle extra = new Bundle();
                // Hands the whole loaded detail to ApplyStaffActivity as a Parcelable under
                // "staff_detail".
                extra.putParcelable("staff_detail", mStaffDetail);
                switchActivity(ApplyStaffActivity.class, extra);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case USER_INFO:
                // Sends the signed-in user's id and auth token along with the staff and project
                // ids from the extras.
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("id", mStaffId);
                param.addParam("project_id", mProjectId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. The full-page failure state is used only while
        // content is still loading, so details already shown are kept and only a toast appears.
        if (result == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case USER_INFO:
                    ResultStaffDetail resultStaffDetail = fromJson(result, ResultStaffDetail.class);
                    // A result without success or without a body is handled like a failed request.
                    if (resultStaffDetail.isSuccess() && resultStaffDetail.getBody() != null) {
                        mStaffDetail = resultStaffDetail.getBody();
                        if (mStaffDetail != null) {
                            setContent();
                        }

                        // Clearing the load-content flag marks the details as shown, so later
                        // failed refreshes show a toast instead of hiding the page.
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setContent() {
        // 添加人员信息
        ImageLoaderUtil.display(mStaffDetail.getHeadPortrait(), mImgAvatar, options);
        mTvName.setText(mStaffDetail.getNickname());
        mTvPhone.setText(mStaffDetail.getMobile());
        mTvName2.setText(mStaffDetail.getNickname());
        mTvPhone2.setText(mStaffDetail.getMobile());
        mTvJobNo.setText(mStaffDetail.getJobNumber());
        mTvGender.setText(mStaffDetail.getSex());
        mTvStatus.setText(mStaffDetail.getStatus());
        mTvPosition.setText(mStaffDetail.getRole());
        mTvTeam.setText(mStaffDetail.getProjectName());
        mTvIntention.setText(mStaffDetail.getIntention());
        mTvRemoveTime.setText(mStaffDetail.getRemoveTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's lifetime and unregistered in onDestroy, so the bus holds
        // no reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StaffDetailRefreshEvent event) {
        loadData(API.USER_INFO, false);
    }

    @Override
    protected void showNetworkConnection(boolean isConnection) {
        // A network change returns the page to full-page loading mode. When disconnected it shows
        // NETWORK_DISCONNECT and sends no request.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnection ?
                LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);

        if (isConnection) {
            loadData(API.USER_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // Called from the status layout's failure page. It restores the loading state before
        // sending the request again, so a second failure shows LOAD_FAILED again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.USER_INFO, false);
    }


}

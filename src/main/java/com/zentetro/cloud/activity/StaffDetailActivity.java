/*
 * Shows one staff member's details. The staff and project ids come from the launching Intent, and
 * a USER_INFO request is sent on init. The parsed StaffDetail fills the views and is kept in
 * mStaffDetail for the call and remove actions. StatusLayout holds the loading, failed,
 * disconnected and success states, and its load-content flag decides whether a failed request
 * shows the failed page or only a toast. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so a StaffDetailRefreshEvent posted while it lives reloads the detail.
 * A network reconnect and the reload button send the same request.
 */
package com.zentetro.cloud.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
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
 * 功能：员工详情
 */
public class StaffDetailActivity extends DataLoadActivity implements View.OnClickListener, StatusLayout.OnReloadListener {


    private StatusLayout mStatusLayout;
    private SelectableRoundedImageView mImgAvatar;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvName2;
    private TextView mTvPhone2;
    private TextView mTvJobNo;
    private TextView mTvGender;
    private TextView mTvStatus;
    private TextView mTvRemove;
    private TextView mTvPosition;
    private TextView mTvDynamics;

    /**
     * Built once in initView. The same placeholder image covers loading, an empty URI and a decode
     * failure. RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
     */
    private DisplayImageOptions options;

    /**
     * Both ids stay 0 when the Intent has no extras or lacks the key, since Bundle.getLong
     * defaults to 0. A project id of 0 makes initParams fall back to the globally selected
     * project.
     */
    private long mStaffId;
    private long mProjectId;
    /**
     * Null until a successful USER_INFO response with a body arrives. The call button checks it
     * before use.
     */
    private StaffDetail mStaffDetail;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_staff_detail;
    }

    @Override
    protected void init() {
        // Extras must be read before loadData, because initParams reads mStaffId and mProjectId to
        // build the request.
        loadExtraData();
        initView();
        setListener();
        loadData(API.USER_INFO, false);
    }

    /**
     * 获取Bundle 携带过来的数据
     */
    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mStaffId = extras.getLong("staff_id");
            mProjectId = extras.getLong("project_id");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.touxiang_100) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.touxiang_100) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.touxiang_100) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//
                .build();//构建完成
        // 状态布局
        mStatusLayout = (StatusLayout) findViewById(R.id.staff_detail_status_layout);
        // Starts in the loading state until disposeResult or a reload replaces it.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        // 头像
        mImgAvatar = (SelectableRoundedImageView) findViewById(R.id.staff_detail_img_avatar);
        // 登录账号
        mTvName = (TextView) findViewById(R.id.staff_detail_tv_name);
        // 登录手机
        mTvPhone = (TextView) findViewById(R.id.staff_detail_tv_phone);
        // 登录账号
        mTvName2 = (TextView) findViewById(R.id.staff_detail_tv_name2);
        // 登录手机
        mTvPhone2 = (TextView) findViewById(R.id.staff_detail_tv_phone2);
        // 编号
        mTvJobNo = (TextView) findViewById(R.id.staff_detail_tv_job_no);
        // 性别
        mTvGender = (TextView) findViewById(R.id.staff_detail_tv_gender);
        // 状态
        mTvStatus = (TextView) findViewById(R.id.staff_detail_tv_status);
        // 离职
        mTvRemove = (TextView) findViewById(R.id.staff_detail_tv_remove);
        // setFlags replaces all of this paint's flags with the underline flag alone, so flags such
        // as anti-aliasing that were set before are cleared.
        mTvRemove.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // 岗位
        mTvPosition = (TextView) findViewById(R.id.staff_detail_tv_position);
        // 动态
        mTvDynamics = (TextView) findViewById(R.id.staff_detail_tv_dynamics);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Each of these views is routed to onClick, which switches on the view id.
        int[] clickViewIds = {
                R.id.ab_btn_back,
                R.id.staff_detail_ib_call,
                R.id.staff_detail_tv_remove,
                R.id.staff_detail_ll_dynamics,
        };
        for (int id : clickViewIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                finish();
                break;
            case R.id.staff_detail_ib_call: // 拨打电话
                // With no detail loaded there is no number to dial, so the tap is ignored.
                if (mStaffDetail == null) {
                    break;
                }
                // Asks for confirmation first. The left (cancel) button does nothing, and the
                // right button dials the loaded mobile number.
                showNewAlertDialog("拨打\n" + mStaffDetail.getMobile() + "？", "取消", "确认", new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        PhoneUtil.call(StaffDetailActivity.this, mStaffDetail.getMobile());
                    }
                });
                break;
            case R.id.staff_detail_tv_remove: // 离职
                Bundle extras = new Bundle();
                // Passes the whole loaded detail to RemoveStaffActivity as a Parcelable under
                // "staff_detail".
                extras.putParcelable("staff_detail", mStaffDetail);
                switchActivity(RemoveStaffActivity.class, extras);
                break;
            case R.id.staff_detail_ll_dynamics: // 动态
                // Forwards the extras this activity received, so DynamicsActivity gets the same
                // staff_id and project_id.
                switchActivity(DynamicsActivity.class, getIntent().getExtras());
                break;
        }
    }

    @Override
    protected void initParams(MParam mParam) {
        // Only USER_INFO gets parameters here.
        switch (mParam.getApi()) {
            case USER_INFO: // 用户详情
                mParam.addParam("user_id", F.mUser.getId());
                mParam.addParam("auth_token", F.mUser.getAuthToken());
                mParam.addParam("id", mStaffId);
                // For example, opened with project_id 12, that id is sent. Opened without it, the
                // id of Config.selectedProject is sent, and if no project is selected, project_id
                // is left out.
                if (mProjectId != 0) {
                    mParam.addParam("project_id", mProjectId);
                } else {
                    if (Config.selectedProject != null) {
                        mParam.addParam("project_id", Config.selectedProject.getId());
                    }
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result means the request failed. The failed page replaces the content only while
        // the layout is in load-content mode; otherwise the shown detail stays and a toast reports
        // the error.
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
                    if (resultStaffDetail.isSuccess()) {
                        mStaffDetail = resultStaffDetail.getBody();
                        // A successful response with no body leaves the views unchanged but still
                        // switches the layout to success.
                        if (mStaffDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing load-content makes later failures, such as one after an
                        // event-driven refresh, show a toast instead of covering the loaded
                        // detail.
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
            }
        }
    }

    /**
     * 设置信息
     */
    private void setContent() {
        ImageLoaderUtil.display(mStaffDetail.getHeadPortrait(), mImgAvatar, options);
        mTvName.setText(mStaffDetail.getNickname());
        mTvPhone.setText(mStaffDetail.getMobile());
        mTvName2.setText(mStaffDetail.getNickname());
        mTvPhone2.setText(mStaffDetail.getMobile());
        mTvJobNo.setText(mStaffDetail.getJobNumber());
        mTvGender.setText(mStaffDetail.getSex());
        mTvStatus.setText(mStaffDetail.getStatus());
        // The remove link is shown only when the staff status type is 1 and the current user's
        // type is neither 6 nor 9. Otherwise GONE also takes it out of the layout.
        mTvRemove.setVisibility(mStaffDetail.getStatusType() == 1 && F.mUser.getType() != 6
                && F.mUser.getType() != 9 ? View.VISIBLE : View.GONE);
        mTvPosition.setText(mStaffDetail.getRole());
        mTvDynamics.setText(mStaffDetail.getDynamic());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its method name and calls it on the main thread, so the
     * reload may touch views. It does not set load-content, so once content has loaded a failure
     * here only shows a toast.
     */
    public void onEventMainThread(StaffDetailRefreshEvent event) {
        loadData(API.USER_INFO, false);
    }

    @Override
    protected void showNetworkConnection(boolean isConnectNetwork) {
        // Forces load-content so that the result of the next request, or the disconnected state,
        // replaces the content page.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnectNetwork ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnectNetwork) {
            loadData(API.USER_INFO, false);
        }
    }

    @Override
    public void onReload() {
        // The reload button's path: the failed page stays possible, and the spinner shows until
        // the response arrives.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.USER_INFO, false);
    }
}

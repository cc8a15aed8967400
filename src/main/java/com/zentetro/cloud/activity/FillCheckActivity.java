/*
 * Lets the user fill in a check: loads the check's details for display, then collects one or more
 * rows, each with a single photo, and submits them together. Rows live in mCheckInfoList, which
 * the adapter shows and edits through callbacks for adding and deleting rows and for picking and
 * removing photos. Submitting validates every row, then uploads the photos one at a time through
 * the base class's compressPhoto and onFinishUpload cycle, indexed by mUploadIndex, and only after
 * the last upload sends the list to the server. EventBus is registered for the screen's lifetime
 * so a CheckDetailRefreshEvent reloads the details.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AddCheckInfoAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.model.CheckDetail;
import com.zentetro.cloud.model.CheckDetailRefreshEvent;
import com.zentetro.cloud.model.CheckInfo;
import com.zentetro.cloud.model.CheckRefreshEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultCheckDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写检查Activity
 */
public class FillCheckActivity extends UploadPhotoBaseActivity implements View.OnClickListener, AddCheckInfoAdapter.OnAddCheckInfoListener, StatusLayout.OnReloadListener {
    private StatusLayout mStatusLayout;
    private NoScrollListView mLvCheckInfo;

    private long mCheckId;
    private CheckDetail mCheckDetail;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvInitiator;
    private TextView mTvTime;
    private TextView mTvContent;

    /**
     * Rows being filled; starts with one empty row and is the same list object the adapter and the
     * submit request use.
     */
    private List<CheckInfo> mCheckInfoList;
    private AddCheckInfoAdapter mCheckInfoAdapter;

    /**
     * Row that the pending camera or gallery result belongs to, set in onAddPhoto before the
     * picker menu opens.
     */
    private int mActionInfoPos;
    /**
     * Row whose photo is being uploaded; onFinishUpload reads and advances it.
     */
    private int mUploadIndex;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_fill_check;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.CHECK_DETAIL, false);
    }

    /**
     * 获取Extra数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCheckId = bundle.getLong("check_id");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.fill_check_status_layout);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvName = (TextView) findViewById(R.id.fill_check_tv_name);
        mTvType = (TextView) findViewById(R.id.fill_check_tv_type);
        mTvInitiator = (TextView) findViewById(R.id.fill_check_tv_initiator);
        mTvTime = (TextView) findViewById(R.id.fill_check_tv_time);
        mTvContent = (TextView) findViewById(R.id.fill_check_tv_content);
        mCheckInfoList = new ArrayList<>();
        // One blank row so the form always opens with something to fill in.
        mCheckInfoList.add(new CheckInfo());
        mLvCheckInfo = (NoScrollListView) findViewById(R.id.fill_check_lv_info);
        mCheckInfoAdapter = new AddCheckInfoAdapter(this, mCheckInfoList);
        mLvCheckInfo.setAdapter(mCheckInfoAdapter);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        int[] resIds = {R.id.ab_btn_back, R.id.fill_check_btn_submit};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mStatusLayout.setOnReloadListener(this);
        mCheckInfoAdapter.setOnAddCheckInfoListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.fill_check_btn_submit:
                checkBeforeSubmit();
                break;
        }
    }

    /**
     * 检查信息是否完善
     */
    private void checkBeforeSubmit() {
        for (CheckInfo checkInfo : mCheckInfoList) {
            // Any incomplete row stops submission before any upload starts.
            if (!checkInfo.isComplete()) {
                showToast("请完善提交信息");
                return;
            }
        }
        showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // 先创建上传进度框，再压缩并上传第一张照片
                initUploadProgressDialog();
                mUploadIndex = 0;
                // Starts the chain at row 0; onFinishUpload continues it for each later row.
                compressPhoto(0, mCheckInfoList.get(mUploadIndex).getFilePath());
            }
        });
    }

    @Override
    public void onAddPhoto(int position) {
        mActionInfoPos = position;
        showUploadMenuDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A camera capture leaves its path in mCapturePhotoPath.
                case RequestCode.CAPTURE_PHOTO:
                    addCapturePhoto();
                    break;
                case RequestCode.SELECT_PHOTO:
                    addSelectPhoto(data);
                    break;
            }
        }
    }

    /**
     * 点击拍照相机页面点击完成之后在此操作
     */
    private void addCapturePhoto() {
        // Replaces the row's photo, since each row holds one path.
        mCheckInfoList.get(mActionInfoPos).setFilePath(mCapturePhotoPath);
        mCheckInfoAdapter.notifyDataSetChanged();
    }

    /**
     * 选中图片之后
     * 需要在页面上更新
     */
    private void addSelectPhoto(Intent intent) {
        int code = intent.getIntExtra("select_photo_code", -1);
        // Only result code 100 carries a selection; anything else leaves the row as it was.
        if (code != 100) {
            return;
        }
        ArrayList<String> paths = intent.getStringArrayListExtra("select_photo_path");
        // Only the first path is used, matching the one-photo limit from getMaxPhotoNum.
        mCheckInfoList.get(mActionInfoPos).setFilePath(paths.get(0));
        mCheckInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // An empty path marks the row as having no photo.
        mCheckInfoList.get(position).setFilePath("");
        mCheckInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxPhotoNum() {
        return 1;
    }

    @Override
    protected void onFinishUpload() {
        // Stores the uploaded attachment for the current row; with one photo per row, only index 0
        // is read.
        mCheckInfoList.get(mUploadIndex).setImage(mAttachment[0]);
        // Example with three rows: uploads finish for index 0 and 1 and each moves on; after index
        // 2, the test 2 < 2 fails and the submit request is sent.
        if (mUploadIndex < mCheckInfoList.size() - 1) {
            mUploadIndex++;
            compressPhoto(0, mCheckInfoList.get(mUploadIndex).getFilePath());
        } else {
            //再进行submit
            loadData(API.ADD_CHECK_SUBMIT, true);
        }
    }

    @Override
    public void onAddItem(int position) {
        // The new row goes directly below the one whose add control was pressed.
        mCheckInfoList.add(position + 1, new CheckInfo());
        mCheckInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteItem(int position) {
        mCheckInfoList.remove(position);
        mCheckInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams(MParam param) {
        // User, token and check id go on every request; only the submit adds more.
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());
        param.addParam("id", mCheckId);
        switch (param.getApi()) {
            case ADD_CHECK_SUBMIT:
                // mLongitude and mLatitude come from the base class.
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                // Sends the whole row list, with each row's image set by the uploads.
                param.addParam("submit_arr", mCheckInfoList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response == null) {
            // Full-screen failure while the page is still loading its content, a toast after that.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case CHECK_DETAIL:
                    ResultCheckDetail resultCheckDetail = fromJson(response, ResultCheckDetail.class);
                    if (resultCheckDetail.isSuccess()) {
                        mCheckDetail = resultCheckDetail.getBody();
                        // A null body still counts as success; the text views then keep whatever
                        // the layout gave them.
                        if (mCheckDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        mStatusLayout.setLoadContent(false);
                    } else if (mStatusLayout.isLoadContent()) {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    } else {
                        showRichToast(R.mipmap.ic_request_error, R.string.request_error);
                    }
                    break;
                case ADD_CHECK_SUBMIT:
                    Result result = fromJson(response, Result.class);
                    // The server message is shown whether or not the submit succeeded; on failure
                    // the screen stays open so the user can retry.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Tells screens listening for CheckRefreshEvent to reload before this one
                        // closes.
                        EventBus.getDefault().post(new CheckRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 设置内容
     */
    private void setContent() {
        mTvName.setText(mCheckDetail.getCheckName());
        mTvType.setText(mCheckDetail.getCheckType());
        mTvInitiator.setText(mCheckDetail.getCreateBy());
        mTvTime.setText(mCheckDetail.getCheckTime());
        mTvContent.setText(mCheckDetail.getCheckDesc());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; while registered, onEventMainThread receives
        // detail refresh events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each posted CheckDetailRefreshEvent and refetches the details
     * without touching the rows being filled.
     */
    public void onEventMainThread(CheckDetailRefreshEvent event) {
        loadData(API.CHECK_DETAIL, false);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Back into load-content mode so a failure shows the failed page; reconnecting refetches
        // only the details.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.CHECK_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.CHECK_DETAIL, false);
    }
}

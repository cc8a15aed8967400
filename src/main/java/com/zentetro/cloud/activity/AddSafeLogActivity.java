/*
 * Form for adding a safety log entry to the currently selected project: the creator's nickname is
 * filled in, a date is picked from a dialog, and the content is typed. Saving checks that both
 * date and content are present, confirms in a dialog, and then sends ADD_SAFE_LOG with the
 * inherited location fields. On success it posts AddSafeLogSuccessEvent and closes.
 */
package com.zentetro.cloud.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.dialog.DateSelectDialog;
import com.zentetro.cloud.dialog.OnDateSelectListener;
import com.zentetro.cloud.model.AddSafeLogSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.Result;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 新增安全日志
 */
public class AddSafeLogActivity extends FixPositionActivity implements View.OnClickListener {

    private TextView mTvCreator;
    private TextView mTvTime;
    private EditText mEtContent;

    /**
     * Set only by the date dialog, so it stays null until the user picks a date, and
     * checkBeforeSubmit blocks saving until then.
     */
    private String mTime;
    /**
     * Captured when Save is pressed and sent later in initParams, after the user confirms.
     */
    private String mContent;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_safe_log;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mTvTime = (TextView) findViewById(R.id.add_security_log_tv_time);
        mTvCreator = (TextView) findViewById(R.id.add_security_log_tv_creator);
        mTvCreator.setText(F.mUser.getNickName());
        mEtContent = (EditText) findViewById(R.id.add_security_log_et_content);
    }

    private void setListener() {
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is enabled on first touch; returning false keeps normal EditText touch
                // handling.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        int[] resIds = {R.id.ab_btn_back, R.id.add_security_log_ll_time, R.id.add_security_log_btn_save};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any action, but only when a view currently has focus.
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.add_security_log_ll_time:
                // The dialog opens on today's date; each pick overwrites mTime and its label.
                DateSelectDialog dialog = new DateSelectDialog(this, Calendar.getInstance(), new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Calendar calendar) {
                        mTime = TimeUtil.getTimeByFormat(calendar.getTime(), TimeUtil.DATE_FORMAT_YMD_);
                        mTvTime.setText(mTime);
                    }
                });
                dialog.show();
                break;
            case R.id.add_security_log_btn_save:
                checkBeforeSubmit();
                break;
        }
    }

    /**
     * 提交前的检查
     */
    private void checkBeforeSubmit() {
        mContent = mEtContent.getText().toString();
        // The date is checked before the content, so with both missing only the date prompt shows.
        if (TextUtils.isEmpty(mTime)) {
            showToast("请选择时间");
        } else if (TextUtils.isEmpty(mContent)) {
            showToast("请输入日志内容");
        } else {
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    // The request is only sent from the dialog's confirm button; cancel does
                    // nothing.
                    loadData(API.ADD_SAFE_LOG, true);
                }
            });
        }
    }

    /**
     * 添加安全日志接口的参数
     *
     * @param param 请求参数
     */
    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case ADD_SAFE_LOG:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Project id is read from Config.selectedProject at request time.
                param.addParam("project_id", Config.selectedProject.getId());
                param.addParam("lng", mLongitude);
                param.addParam("lat", mLatitude);
                param.addParam("log_time", mTime);
                param.addParam("content", mContent);
                break;
        }
    }

    /**
     * 添加安全日志接口的结果
     *
     * @param api    接口
     * @param result 返回结果
     */
    @Override
    protected void disposeResult(API api, String result) {
        // A null response is ignored and the screen stays open.
        if (result == null) {
            return;
        }
        switch (api) {
            case ADD_SAFE_LOG:
                Result addResult = fromJson(result, Result.class);
                // The server message is shown in every case; the event is posted and the screen
                // finished only on success.
                showToast(addResult.getMsg());
                if (addResult.isSuccess()) {
                    EventBus.getDefault().post(new AddSafeLogSuccessEvent());
                    finish();
                }
                break;
        }
    }
}

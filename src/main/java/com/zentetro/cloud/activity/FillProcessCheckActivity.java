/*
 * Shows a form for recording one process check value and submitting it. init reads the intent
 * extras, binds the views, wires the listeners and requests the check detail. disposeResult fills
 * the form through setContent, which also builds the list of deviation choices. Saving checks the
 * specified value, asks for confirmation and sends SAVE_PROCESS_CHECK; initParams builds its
 * parameters from fields that checkBeforeSave sets, so those fields must be filled before the save
 * request goes out. If the first submission (state 1) returns result code 4, a second confirmation
 * sets state to 2 and resubmits; on success the activity returns RESULT_OK and finishes.
 */
package com.zentetro.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.Deviation;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessCheckDetail;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultProcessCheckDetail;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

public class FillProcessCheckActivity extends DataLoadActivity implements View.OnClickListener,
        StatusLayout.OnReloadListener, OnSelectTypeListener {
    private TextView mTvTitle;
    private TextView mTvCheckFrequency;
    private TextView mTvAllowDeviation;
    private TextView mTvUnit;
    private EditText mEtRecord;
    private StatusLayout mStatusLayout;

    /**
     * Passed on as procedure_id when saving, while mProcessCheckId is sent as process_id in both
     * requests.
     */
    private long mProcessId;
    private long mProcessCheckId;
    private long mProcessResultId;
    private String mProcessCheckName;
    private String mRecord;
    // 提交状态，服务端要求确认后改为2重新提交
    private int state = 1;
    private ProcessCheckDetail mProcessCheckDetail;
    private EditText maxValue;
    private TextView minValue;
    private CheckBox rule_select;
    private TextView pc;
    private TextView rule;
    private TextView record_name;
    /**
     * Stays null until a detail response carries a deviation list; it is passed as-is to the
     * selection dialog.
     */
    private List<SelectType> minSelectList;
    /**
     * Holds the chosen deviation's unit (its val), not the name shown in minValue; it is only
     * overwritten when a selection exists.
     */
    private String strMin;
    private String strMax;
    /**
     * Chosen deviation entry, set either by the dialog callback or by setContent matching the
     * server's min_value.
     */
    private SelectType selectType;
    /**
     * Comes from the extras and is sent only with the save request; the detail request always
     * sends type 1.
     */
    private int type;
    private TextView textHelp;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_fill_process_check;
    }

    @Override
    protected void init() {
        // Order matters: initView sets the title from mProcessCheckName, and setListener needs the
        // views that initView looks up.
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROCESS_CHECK_DETAIL, false);
    }

    private void loadExtraData() {
        // Without extras, the ids and type stay 0 and the name stays null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mProcessId = b.getLong("process_id");
            mProcessCheckId = b.getLong("process_check_id");
            mProcessCheckName = b.getString("process_check_name");
            mProcessResultId = b.getLong("process_result_id");
            type = b.getInt("type");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.fill_process_check_tv_title);
        mTvTitle.setText(mProcessCheckName);

        textHelp = (TextView) findViewById(R.id.help);
        mStatusLayout = (StatusLayout) findViewById(R.id.fill_process_check_status_layout);
        // Stays in the loading state until disposeResult reports success or failure.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);

        mTvCheckFrequency = (TextView) findViewById(R.id.fill_process_check_tv_check_frequency);
        mTvAllowDeviation = (TextView) findViewById(R.id.fill_process_check_tv_allow_deviation);
        mTvUnit = (TextView) findViewById(R.id.fill_process_check_tv_unit);
        mEtRecord = (EditText) findViewById(R.id.fill_process_check_et_record);

        minValue = (TextView) findViewById(R.id.min_value);
        maxValue = (EditText) findViewById(R.id.max_value);
        record_name = (TextView) findViewById(R.id.record_name);
        rule_select = (CheckBox) findViewById(R.id.rule_select);
        pc = (TextView) findViewById(R.id.pc);
        rule = (TextView) findViewById(R.id.rule);

    }

    private void setListener() {
        // Makes the field focusable again on each touch; returning false lets the default touch
        // handling continue, so the cursor and keyboard still work.
        mEtRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // These four views all go through onClick.
        int[] resIds = {R.id.ab_btn_back, R.id.fill_process_check_btn_save, R.id.min_value,
                R.id.help};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mStatusLayout.setOnReloadListener(this);

        // The specified value can only be edited while the box is checked; unchecking keeps the
        // text, but initParams then sends 0.
        rule_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                maxValue.setEnabled(isChecked);
                maxValue.setHint(isChecked ? "请输入规定值或偏差值" : "");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.help:
                showDialog();
                break;
            case R.id.min_value:// 偏差值
                showSelectTypeDialog();
                break;
            case R.id.fill_process_check_btn_save:
                checkBeforeSave();
                break;
        }
    }

    private void checkBeforeSave() {
        if (selectType != null) {
            strMin = selectType.getUnit();
        }
        strMax = maxValue.getText().toString().trim();
        // An empty value is allowed; the parse is used only to check the text, and its result is
        // discarded. For example, "12.5" passes, while "12.5a" shows a toast and stops the save.
        if (!TextUtils.isEmpty(strMax)) {
            try {
                Double.parseDouble(strMax);
            } catch (Exception e) {
                showToast("规定值（设计值）输入不合法");
                return;
            }
        }
        mRecord = mEtRecord.getText().toString();
        // The record value is required but is neither trimmed nor checked as a number.
        if (TextUtils.isEmpty(mRecord)) {
            showToast("请输入记录值");
        } else {
            showNewAlertDialog("确认保存并提交？", "取消", "确认", new OnNewClickListener() {

                @Override
                public void onRightClick() {
                    loadData(API.SAVE_PROCESS_CHECK, true);
                }

                @Override
                public void onLeftClick() {

                }
            });
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PROCESS_CHECK_DETAIL:
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                // The detail request sends a fixed type of 1, whatever type the extras held.
                param.addParam("type", 1);
                break;
            case SAVE_PROCESS_CHECK:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                param.addParam("procedure_id", mProcessId);
                param.addParam("process_id", mProcessCheckId);
                param.addParam("result_id", mProcessResultId);
                param.addParam("type", type);
                param.addParam("result", mRecord);

                // min_value is left out entirely when no deviation unit has been chosen.
                if (!TextUtils.isEmpty(strMin)) {
                    param.addParam("min_value", strMin);
                }
                // Checked with "12.5" sends "12.5"; checked but empty, or unchecked, sends 0.
                if (rule_select.isChecked()) {
                    if (!TextUtils.isEmpty(strMax)) {
                        param.addParam("max_value", strMax);
                    } else {
                        param.addParam("max_value", 0);
                    }
                } else {
                    param.addParam("max_value", 0);
                }

                // 1 on the first attempt, and 2 after the user confirms the server's prompt in
                // showCommitDialog.
                param.addParam("commit_status", state);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is treated as a failed request: during a content load the whole layout
        // shows the failed state, otherwise a toast is shown, for example after a save.
        if (response == null) {
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case PROCESS_CHECK_DETAIL:
                    ResultProcessCheckDetail resultProcessCheckDetail = fromJson(response,
                            ResultProcessCheckDetail.class);
                    if (resultProcessCheckDetail.isSuccess()) {
                        mProcessCheckDetail = resultProcessCheckDetail.getBody();
                        // A null body still counts as success, but the form fields are left empty.
                        if (mProcessCheckDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Clearing load-content mode means later failures, such as a failed save,
                        // show a toast instead of replacing the form.
                        mStatusLayout.setLoadContent(false);
                    } else {
                        mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
                    }
                    break;
                case SAVE_PROCESS_CHECK:
                    Result result = fromJson(response, Result.class);
                    // Code 4 on the first attempt means the server wants confirmation, and its
                    // message becomes the dialog text; once state is 2, every response takes the
                    // else branch, so the prompt cannot repeat.
                    if (state == 1 && result.getResultCode() == 4) {
                        showCommitDialog(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                        // On failure the message is shown and the form stays open for another try.
                        if (result.isSuccess()) {
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    private void showDialog() {
        // Nothing happens when there is no help text; setContent hides the help view in that case.
        if (!TextUtils.isEmpty(mProcessCheckDetail.getHelp())) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_help, null, false);
            final Dialog dialog = new AlertDialog.Builder(this).setTitle(null).setView(view)
                    .show();
            TextView content = (TextView) view.findViewById(R.id.content);
            // The help text is rendered as HTML.
            content.setText(Html.fromHtml(mProcessCheckDetail.getHelp()));
            TextView sure = (TextView) view.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showCommitDialog(String tips) {
        showNewAlertDialog(tips, "取消", "确认", new OnNewClickListener() {

            @Override
            public void onRightClick() {
                // state stays 2 for any later save from this screen.
                state = 2;
                loadData(API.SAVE_PROCESS_CHECK, true);
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    private void setContent() {
        mTvCheckFrequency.setText(mProcessCheckDetail.getCheckFrequency());
        mTvAllowDeviation.setText(mProcessCheckDetail.getAllowDeviation());
        mTvUnit.setText(mProcessCheckDetail.getUnit());
        mEtRecord.setText(mProcessCheckDetail.getResult());

        // Shows the deviation key, not its unit.
        minValue.setText(mProcessCheckDetail.getMin_value());
        if (TextUtils.isEmpty(mProcessCheckDetail.getHelp())) {
            textHelp.setVisibility(View.GONE);
        } else {
            textHelp.setVisibility(View.VISIBLE);
        }

        // An empty server value is shown as "0".
        if (TextUtils.isEmpty(mProcessCheckDetail.getMax_value())) {
            maxValue.setText("0");
        } else {
            maxValue.setText(mProcessCheckDetail.getMax_value());
        }

        record_name.setText("记录值(" + mProcessCheckDetail.getUnit() + ")");
        pc.setText("偏差值(" + mProcessCheckDetail.getUnit() + ")");
        rule.setText("规定值或设计值(" + mProcessCheckDetail.getUnit() + ")");
        List<Deviation> mList = mProcessCheckDetail.getDeviation();


        // The list is rebuilt on every load; clearing it stops entries from doubling on reload. A
        // key becomes the name and a val becomes the unit. The entry whose name equals the
        // server's min_value is preselected, so a save sends its unit even if the dialog is never
        // opened. With no match, the previous selection is kept.
        if (mList != null) {
            if (minSelectList == null) {
                minSelectList = new ArrayList<>();
            }
            minSelectList.clear();
            for (Deviation diviation : mList) {
                SelectType selectType = new SelectType();
                selectType.setName(diviation.getKey());
                selectType.setUnit(diviation.getVal());
                minSelectList.add(selectType);
                if (selectType.getName().equals(mProcessCheckDetail.getMin_value())) {
                    this.selectType = selectType;
                }
            }
        }

    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(minSelectList);
        dialog.show();
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Puts the layout back into load-content mode so a failure shows on the screen; once
        // connected, the detail is fetched again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(isConnected ? LayoutStatus.LOADING
                : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected) {
            loadData(API.PROCESS_CHECK_DETAIL, false);
        }
    }

    @Override
    public void onReload() {
        // Called from the status layout's retry action; it repeats the initial detail load.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.PROCESS_CHECK_DETAIL, false);
    }

    @Override
    public void onSelectType(SelectType type) {
        selectType = type;
        minValue.setText(type.getName());
    }
}

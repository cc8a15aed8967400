/*
 * Shows one metering-ledger audit record and lets the auditor adjust the declared quantity, pick a
 * period and submit the audit. init reads the ledger id, binds views and listeners, then requests
 * AUDIT_LEDGER_DETAIL. disposeResult stores the body in mAuditLedgerDetail and setContent copies
 * it into the views, the inspection limits and the period options. The quantity watcher and
 * checkBeforeAudit read that shared state. A confirmed check sends ADD_AUDIT_LEDGER, whose
 * parameters initParams takes from the values checkBeforeAudit captured.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.AuditLedgerDetail;
import com.zentetro.cloud.model.LedgerAuditSuccessEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultAuditLedgerDetail;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NumberParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  计量台账审核详情
 */


public class AuditLedgerDetailActivity extends DataLoadActivity implements
        View.OnClickListener, StatusLayout.OnReloadListener, OnSelectTypeListener{
    /**
     * ledger_id
     */
    private long mLedgerId;

    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvSubProject;
    private TextView mTvTime;
    private TextView mTvMoney;
    private TextView mTvQuantity;
    private EditText mEtDeclaredQuantity;
    private TextView mEtDeclaredMoney;
    private TextView mTvAuditor;
    private Button commit;
    private LinearLayout ll_zh;
    private TextView mXm;
    private TextView mUnit;
    private TextView qs;
    /**
     * Last loaded detail body; the quantity watcher reads its inspection figures on every edit.
     */
    private AuditLedgerDetail mAuditLedgerDetail;
    private StatusLayout mStatusLayout;

    /**
     * Raw inspection strings copied in setContent; checkBeforeAudit uses them as upper limits for
     * the declared values.
     */
    private String mInspectionNum;
    private String mInspectionMoney;

    /**
     * Snapshot of the two inputs taken in checkBeforeAudit; initParams posts exactly these
     * strings.
     */
    private String mDeclareQuantity;
    private String mDeclareMoney;
    /**
     * Period options for the selection dialog, rebuilt on each setContent.
     */
    private List<SelectType> periodsList;
    /**
     * Chosen period: null until setContent finds a match or the user picks one, and submission is
     * refused while it is null.
     */
    private SelectType mQSSelect;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_audit_ledger_detail;
    }

    @Override
    protected void init() {
        // Must run before loadData, because initParams sends mLedgerId; getLong yields 0 when the
        // key is absent.
        loadExtraData();
        initView();
        setListener();

        loadData(API.AUDIT_LEDGER_DETAIL, false);

    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mLedgerId = extras.getLong("ledger_id");
        }
    }

    private void initView() {
        mStatusLayout = (StatusLayout) findViewById(R.id.audit_ledger_detail_status_layout);
        // Stays in LOADING until disposeResult switches it to SUCCESS or LOAD_FAILED.
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        mTvCompany = (TextView) findViewById(R.id.audit_ledger_detail_tv_company);
        mTvProject = (TextView) findViewById(R.id.audit_ledger_detail_tv_project);
        mTvSubProject = (TextView) findViewById(R.id.audit_ledger_detail_tv_sub_project);
        mTvTime = (TextView) findViewById(R.id.audit_ledger_detail_tv_time);
        mTvMoney = (TextView) findViewById(R.id.audit_ledger_detail_tv_money);
        mTvQuantity = (TextView) findViewById(R.id.audit_ledger_detail_tv_quantity);
        mEtDeclaredQuantity = (EditText) findViewById(R.id.audit_ledger_detail_et_declared_quantity);
        mEtDeclaredMoney = (TextView) findViewById(R.id.audit_ledger_detail_et_declared_money);
        mTvAuditor = (TextView) findViewById(R.id.audit_ledger_detail_tv_auditor);
        commit = (Button)findViewById(R.id.audit_ledger_detail_btn_audit);
        mXm = (TextView) findViewById(R.id.audit_ledger_detail_tv_xm);
        ll_zh = (LinearLayout)findViewById(R.id.ll_zh);
        mUnit = (TextView)findViewById(R.id.unit);
        qs   =  (TextView)findViewById(R.id.qs);
    }

    private void setListener() {
        mEtDeclaredQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows zero money; checkBeforeAudit rejects the empty quantity
                // separately.
                if (TextUtils.isEmpty(s.toString())) {
                    mEtDeclaredMoney.setText("0");
                } else {
                    // The money is the inspection unit price times the typed quantity. For
                    // example, 200 money over 50 units is 4 per unit, so typing 30 shows "120.0",
                    // since a double concatenated to a string keeps its decimal form.
                    double num = NumberParser.parseDouble(s.toString());

                    double oldNum = Double.parseDouble(mAuditLedgerDetail
                            .getInspectionNum());
                    double oldMoney = Double.parseDouble(mAuditLedgerDetail
                            .getInspectionMoney());

                    // declared money scales with the declared quantity at the inspection unit price
                    mEtDeclaredMoney.setText("" + oldMoney / oldNum * num);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All three views route to onClick below.
        int ids[] = {R.id.ab_btn_back, R.id.audit_ledger_detail_btn_audit,R.id.qs};
        for (int id : ids) {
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
            case R.id.audit_ledger_detail_btn_audit:
                checkBeforeAudit();
                break;
            case R.id.qs:
                showSelectTypeDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectTypeDialog() {
        // A new dialog is built on each tap; it highlights the current mQSSelect and reports the
        // choice back through onSelectType.
        SelectTypeDialog mSelectTypeDialog = new SelectTypeDialog(this);
        mSelectTypeDialog.setOnSelectTypeListener(this);
        mSelectTypeDialog.setTypes(periodsList);
        mSelectTypeDialog.setSelectedType(mQSSelect);
        mSelectTypeDialog.show();
    }

    /**
     * The checks run in order and only the first failing one shows a toast. For example, with an
     * inspection quantity of 50, declaring 60 stops at the quantity-limit message. Only when every
     * check passes does the confirm dialog appear, and its right button sends the submission with
     * the second loadData argument set to true.
     */
    private void checkBeforeAudit() {
        mDeclareQuantity = mEtDeclaredQuantity.getText().toString();
        mDeclareMoney = mEtDeclaredMoney.getText().toString();
        if (mQSSelect == null) {
            showToast("请选择期数");
        }else if (TextUtils.isEmpty(mDeclareQuantity)) {
            showToast("请输入申报数量");
        } else if (TextUtils.isEmpty(mDeclareMoney)) {
            showToast("请输入申报金额");
        } else if (NumberParser.parseDouble(mDeclareQuantity) > NumberParser
                .parseDouble(mInspectionNum)) {
            showToast("申报数量不能大于报验数量");
        } else if (NumberParser.parseDouble(mDeclareMoney) > NumberParser.parseDouble(mInspectionMoney)) {
            showToast("申报金额不能大于报验金额");
        } else {
            showNewAlertDialog("确认审核并提交？", "取消", "确认", new OnNewClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    loadData(API.ADD_AUDIT_LEDGER, true);
                }
            });
        }
    }

    @Override
    protected void initParams(MParam params) {
        // Every request carries the user id, auth token and ledger id.
        params.addParam("user_id", F.mUser.getId());
        params.addParam("auth_token", F.mUser.getAuthToken());
        params.addParam("id", mLedgerId);

        switch (params.getApi()) {
            case ADD_AUDIT_LEDGER:
                params.addParam("declare_num", mDeclareQuantity);
                params.addParam("declare_moeny", mDeclareMoney);
                // mQSSelect cannot be null here, because checkBeforeAudit only reaches the submit
                // call once a period is set.
                params.addParam("periods" , mQSSelect.getName());
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String json) {
        if (json == null) {
            // A null json is treated as a failed request. During the initial content load the
            // whole layout shows failure, while later failures, such as a submission, only toast
            // and keep the form.
            if (mStatusLayout.isLoadContent()) {
                mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
            } else {
                showRichToast(R.mipmap.ic_request_error, R.string.request_error);
            }
        } else {
            switch (api) {
                case ADD_AUDIT_LEDGER:
                    Result result = fromJson(json, Result.class);
                    // The server message is shown either way. On success the event lets
                    // subscribers react to the audit before this screen closes.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        EventBus.getDefault().post(new LedgerAuditSuccessEvent());
                        finish();
                    }
                    break;
                case AUDIT_LEDGER_DETAIL:
                    ResultAuditLedgerDetail resultAuditLedgerDetail = fromJson(
                            json, ResultAuditLedgerDetail.class);
                    if (resultAuditLedgerDetail.isSuccess()) {
                        mAuditLedgerDetail = resultAuditLedgerDetail.getBody();
                        // With a null body the fields stay blank, but the layout still switches to
                        // SUCCESS.
                        if (mAuditLedgerDetail != null) {
                            setContent();
                        }
                        mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
                        // Marks the initial load as done, so later null responses toast instead of
                        // replacing the layout.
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
        mTvCompany.setText(mAuditLedgerDetail.getCompanyName());
        mTvProject.setText(mAuditLedgerDetail.getCode() + " "
                + mAuditLedgerDetail.getfName());
        mTvSubProject.setText(mAuditLedgerDetail.getlName());
        mTvTime.setText(mAuditLedgerDetail.getCreateTime());
        mInspectionMoney = mAuditLedgerDetail.getInspectionMoney();
        mInspectionNum = mAuditLedgerDetail.getInspectionNum();
        mTvMoney.setText("￥" + mInspectionMoney);
        mTvQuantity.setText(mInspectionNum + mAuditLedgerDetail.getUnit());
        // Setting the quantity fires the text watcher, which computes the money as a double. The
        // next line then overwrites it with the server string, so the field shows "200" rather
        // than "200.0".
        mEtDeclaredQuantity.setText(mInspectionNum);
        mEtDeclaredMoney.setText(mInspectionMoney);
        mTvAuditor.setText(mAuditLedgerDetail.getCheckName() + " "
                + mAuditLedgerDetail.getNowTime());
        // Only an is_verify value of 1 keeps the submit button and the period picker active and
        // installs the touch listener. Any other value leaves the screen read-only for submission.
        if (mAuditLedgerDetail.getIs_verify()!=1){
            commit.setVisibility(View.GONE);
            qs.setEnabled(false);
        }else{
        mEtDeclaredQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable when touched; returning false lets normal touch
                // handling continue, so the keyboard can open.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        }
        // An empty mileage hides the whole ll_zh row.
        if (TextUtils.isEmpty(mAuditLedgerDetail.getMileage())){
            ll_zh.setVisibility(View.GONE);
        }else {
            mXm.setText(mAuditLedgerDetail.getMileage());
        }
        mUnit.setText("申报数量"+"("+mAuditLedgerDetail.getUnit()+")");
        qs.setText("" + mAuditLedgerDetail.getPeriods());
        // Each period value is cast to int for the id and turned into text for the name. For
        // example, with the list [1,2,3] and periods 2, three options are built and 2 is
        // preselected.
        periodsList = new ArrayList<>();
        if (mAuditLedgerDetail.getPeriodsLists() != null){
            for (int i =0;i<mAuditLedgerDetail.getPeriodsLists().size();i++){
                SelectType mType = new SelectType();
                mType.setName(""+String.valueOf(mAuditLedgerDetail.getPeriodsLists().get(i)));
                mType.setId((int)mAuditLedgerDetail.getPeriodsLists().get(i));
                periodsList.add(mType);
                // preselect the period the ledger currently belongs to
                if (mAuditLedgerDetail.getPeriods() == ((int)mAuditLedgerDetail.getPeriodsLists().get(i))){
                    // A fresh SelectType is built rather than reusing the list entry. If no entry
                    // matches, mQSSelect keeps its previous value, which is null on the first
                    // load.
                    mQSSelect = new SelectType();
                    mQSSelect.setId(mAuditLedgerDetail.getPeriods());
                    mQSSelect.setName(mAuditLedgerDetail.getPeriods()+"");
                }
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // Resetting load-content means a failure of this reload replaces the layout again. The
        // data is re-requested only when the network is back.
        mStatusLayout.setLoadContent(true);
        mStatusLayout
                .updateStatus(isConnected ? LayoutStatus.LOADING : LayoutStatus.NETWORK_DISCONNECT);
        if (isConnected)
            loadData(API.AUDIT_LEDGER_DETAIL, false);
    }

    @Override
    public void onReload() {
        // Same path as reconnecting: show LOADING full-screen and fetch the detail again.
        mStatusLayout.setLoadContent(true);
        mStatusLayout.updateStatus(LayoutStatus.LOADING);
        loadData(API.AUDIT_LEDGER_DETAIL, false);
    }

    @Override
    public void onSelectType(SelectType type) {
        // The chosen name is what initParams later sends as the period.
        mQSSelect = type;
        qs.setText(type.getName());
    }
}

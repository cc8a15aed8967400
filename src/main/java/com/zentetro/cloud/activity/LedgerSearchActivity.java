/*
 * Lets the user enter a keyword and pick a company from the selected project's companies, then
 * returns both to the caller as the activity result. The company list is fetched once in init; a
 * tap on the company row before it arrives sets mNeedShowDialog and fetches again, and
 * disposeResult opens the dialog when data lands. The picked company is kept in mSelectedCompany
 * and shown in mTvCompany. The title depends on the request code passed in the extras.
 */
package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.dialog.SelectTypeDialog;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;

import java.util.List;

public class LedgerSearchActivity extends DataLoadActivity implements View.OnClickListener, OnSelectTypeListener {
    /**
     * Read from the "ledger_search_request_code" extra and used only to choose the title.
     */
    private int mRequestCode;

    private TextView mTvTitle;
    private EditText mEtKeyword;
    private TextView mTvCompany;

    private String mKeyword;
    private List<SelectType> mCompanyList;
    private SelectType mSelectedCompany;
    /**
     * Set when the user asks for the dialog before the company list has loaded; disposeResult
     * opens the dialog and clears the flag.
     */
    private boolean mNeedShowDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_ledger_search;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.PROJECT_COMPANY, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mRequestCode = bundle.getInt("ledger_search_request_code");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.ledger_search_tv_title);
        // With no extras mRequestCode stays 0 and the title keeps its layout text; only the two
        // ledger searches set it.
        switch (mRequestCode) {
            case RequestCode.MEASURING_LEDGER_SEARCH:
                mTvTitle.setText("计量台账");
                break;
            case RequestCode.AUDIT_LEDGER_SEARCH:
                mTvTitle.setText("审核台账");
                break;
        }
        mEtKeyword = (EditText) findViewById(R.id.ledger_search_et_keyword);
        mTvCompany = (TextView) findViewById(R.id.ledger_search_tv_company);
    }

    private void setListener() {
        mEtKeyword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable on first touch; returning false lets the EditText
                // still handle the touch and open the keyboard.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        int[] resIds = {R.id.ab_btn_back, R.id.ledger_search_ll_company, R.id.ledger_search_btn_search};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (getCurrentFocus() != null) {
            hideSoftInput();
        }
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            case R.id.ledger_search_btn_search:
                mKeyword = mEtKeyword.getText().toString();
                Intent data = new Intent();
                // Only values the user set are added, so the caller tells "no filter" apart by the
                // extra being absent; an empty keyword is left out.
                if (mSelectedCompany != null) {
                    data.putExtra("search_company", mSelectedCompany);
                }
                if (!TextUtils.isEmpty(mKeyword)) {
                    data.putExtra("search_keyword", mKeyword);
                }
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.ledger_search_ll_company:
                // A null list means the first fetch failed or has not returned yet, so another
                // request is made and the dialog waits for it.
                if (mCompanyList == null) {
                    mNeedShowDialog = true;
                    loadData(API.PROJECT_COMPANY, false);
                }
                else {
                    showSelectTypeDialog();
                }
                break;
        }
    }

    private void showSelectTypeDialog() {
        SelectTypeDialog dialog = new SelectTypeDialog(this);
        dialog.setOnSelectTypeListener(this);
        dialog.setTypes(mCompanyList);
        dialog.setSelectedType(mSelectedCompany);
        dialog.show();
    }

    @Override
    public void onSelectType(SelectType type) {
        // Companies are compared by id, so re-picking the current one leaves the label untouched.
        if (mSelectedCompany == null || mSelectedCompany.getId() != type.getId()) {
            mSelectedCompany = type;
            mTvCompany.setText(type.getName());
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PROJECT_COMPANY:
                param.addParam("user_id", F.mUser.getId());
                param.addParam("auth_token", F.mUser.getAuthToken());
                // Uses the globally selected project, so one must be set before this screen opens.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Failures and unsuccessful results are ignored: mCompanyList stays null and the next tap
        // on the company row retries.
        if (response != null) {
            switch (api) {
                case PROJECT_COMPANY:
                    ResultSelectType resultSelectCompany = fromJson(response, ResultSelectType.class);
                    if (resultSelectCompany.isSuccess()) {
                        mCompanyList = resultSelectCompany.getBody();
                        if (mNeedShowDialog) {
                            showSelectTypeDialog();
                            mNeedShowDialog = false;
                        }
                    }
                    break;
            }
        }
    }
}

/*
 * Binds the labels of a process audit screen from activity_process_audit and sets this activity as
 * click handler for the back button and the reject and agree rows. init looks up the views first
 * and attaches listeners second, because setListener calls findViewById on ids from the same
 * layout.
 */
package com.zentetro.cloud.activity;

import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.R;

public class ProcessAuditActivity extends DataLoadActivity implements View.OnClickListener {
    /**
     * The label fields are looked up once in initView and kept for the life of the activity.
     */
    private TextView mTvProject;
    private TextView mTvDivisionalProject;
    private TextView mTvSubDivisionalProject;
    private TextView mTvSubProject;
    private TextView mTvProcess;
    private TextView mTvCategory;
    private TextView mTvArrangement;
    private TextView mTvPileNo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_process_audit;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mTvProject = (TextView) findViewById(R.id.process_audit_tv_project);
        mTvDivisionalProject = (TextView) findViewById(R.id.process_audit_tv_divisional_project);
        mTvSubDivisionalProject = (TextView) findViewById(R.id.process_audit_tv_sub_divisional_project);
        mTvSubProject = (TextView) findViewById(R.id.process_audit_tv_sub_project);
        mTvProcess = (TextView) findViewById(R.id.process_audit_tv_process);
        mTvCategory = (TextView) findViewById(R.id.process_audit_tv_category);
        mTvArrangement = (TextView) findViewById(R.id.process_audit_tv_arrangement);
        mTvPileNo = (TextView) findViewById(R.id.process_audit_tv_pile_no);
    }

    private void setListener() {
        // Every id here must exist in the layout, since a null result from findViewById would make
        // the setOnClickListener call throw.
        int[] resIds = {R.id.ab_btn_back, R.id.process_audit_ll_reject, R.id.process_audit_ll_agree};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }
}

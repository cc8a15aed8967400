/*
 * Binds the labels of a process detail screen from activity_process_detail and sets this activity
 * as click handler for the back button and the submit button. init looks up all views before
 * attaching listeners, since setListener relies on the same layout.
 */
package com.zentetro.cloud.activity;

import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.R;

public class ProcessDetailActivity extends DataLoadActivity implements View.OnClickListener {
    /**
     * The label fields are resolved once in initView; each id must be present in
     * activity_process_detail, and the casts assume each is a TextView.
     */
    private TextView mTvCompany;
    private TextView mTvProject;
    private TextView mTvUnitProject;
    private TextView mTvProcess;
    private TextView mTvCategory;
    private TextView mTvArrangement;
    private TextView mTvPileNo;
    private TextView mTvTime;
    private TextView mTvStatus;
    private TextView mTvSiteStaff;
    private TextView mTvTest1;
    private TextView mTvTest2;
    private TextView mTvSiteSupervision;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_process_detail;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mTvCompany = (TextView) findViewById(R.id.process_detail_tv_company);
        mTvProject = (TextView) findViewById(R.id.process_detail_tv_project);
        mTvUnitProject = (TextView) findViewById(R.id.process_detail_tv_unit_project);
        mTvProcess = (TextView) findViewById(R.id.process_detail_tv_process);
        mTvCategory = (TextView) findViewById(R.id.process_detail_tv_category);
        mTvArrangement = (TextView) findViewById(R.id.process_detail_tv_arrangement);
        mTvPileNo = (TextView) findViewById(R.id.process_detail_tv_pile_no);
        mTvTime = (TextView) findViewById(R.id.process_detail_tv_time);
        mTvStatus = (TextView) findViewById(R.id.process_detail_tv_status);
        mTvSiteStaff = (TextView) findViewById(R.id.process_detail_tv_site_staff);
        mTvTest1 = (TextView) findViewById(R.id.process_detail_tv_test1);
        mTvTest2 = (TextView) findViewById(R.id.process_detail_tv_test2);
        mTvSiteSupervision = (TextView) findViewById(R.id.process_detail_tv_site_supervision);
    }

    private void setListener() {
        // An id missing from the layout makes findViewById return null, and the setOnClickListener
        // call then throws.
        int[] resIds = {R.id.ab_btn_back, R.id.process_detail_btn_submit};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the back button finishes the activity and returns
        // to the previous screen in the task.
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
        }
    }
}

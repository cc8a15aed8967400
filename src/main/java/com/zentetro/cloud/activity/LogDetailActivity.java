/*
 * Shows the log detail layout: init binds six text views and hooks the back button, whose click
 * finishes the activity.
 */
package com.zentetro.cloud.activity;

import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.R;

public class LogDetailActivity extends DataLoadActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvUser;
    private TextView mTvTime;
    private TextView mTvProject;
    private TextView mTvCompany;
    private TextView mTvContent;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_log_detail;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.log_detail_tv_title);
        mTvUser = (TextView) findViewById(R.id.log_detail_tv_user);
        mTvTime = (TextView) findViewById(R.id.log_detail_tv_time);
        mTvProject = (TextView) findViewById(R.id.log_detail_tv_project);
        mTvCompany = (TextView) findViewById(R.id.log_detail_tv_company);
        mTvContent = (TextView) findViewById(R.id.log_detail_tv_content);
    }

    private void setListener() {
        // Each id listed here gets this activity as its click listener; onClick then dispatches on
        // the view id.
        int[] resIds = {R.id.ab_btn_back};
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

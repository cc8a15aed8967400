/*
 * Shows the screen for adding a monthly construction plan. init wires the back and submit buttons
 * to this activity's click handler, and onClick acts only on the back button, which closes the
 * screen.
 */
package com.zentetro.cloud.activity;

import android.view.View;

import com.zentetro.cloud.R;

/*
 * 添加月施工计划
 */
public class AddMonthlyPlanActivity extends DataLoadActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_monthly_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

    }

    private void setListener() {
        int[] ids = {
                R.id.ab_btn_back, //返回
                R.id.add_monthly_plan_btn_submit, //提交
        };
        // Each id must exist in the layout, or findViewById returns null and setOnClickListener
        // throws.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}

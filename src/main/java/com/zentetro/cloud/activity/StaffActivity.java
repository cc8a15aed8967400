/*
 * Shows two fragment tabs, a staff list and a work-dynamics view, in one content frame and
 * switches between them from a RadioGroup. initView finds or creates both fragments, attaches only
 * the staff list and records it as mCurrentFragment. onCheckedChanged then calls switchContent,
 * which hides the current fragment and adds or shows the target. Each fragment is tagged with its
 * class name, so a recreated activity finds the existing instances instead of making duplicates.
 */
package com.zentetro.cloud.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zentetro.cloud.R;
import com.zentetro.cloud.fragment.StaffListFragment;
import com.zentetro.cloud.fragment.WorkDynamicsFragment;

/**
 * 类描述: 人员
 */
public class StaffActivity extends DataLoadActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private StaffListFragment mStaffListFragment;
    private WorkDynamicsFragment mWorkDynamicsFragment;
    private RadioGroup mRgTab;
    /**
     * The fragment now on screen; switchContent hides it before bringing in another.
     */
    private Fragment mCurrentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_staff;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mRgTab = (RadioGroup) findViewById(R.id.staff_rg_tab);

        // Both tabs are created up front (or taken back from a restored state), but only the
        // staff list is attached at start. mCurrentFragment must always point at the fragment
        // currently shown.
        mStaffListFragment = (StaffListFragment) getSupportFragmentManager().findFragmentByTag(StaffListFragment.class.getName());
        if (mStaffListFragment == null) mStaffListFragment = new StaffListFragment();
        mWorkDynamicsFragment = (WorkDynamicsFragment) getSupportFragmentManager().findFragmentByTag(WorkDynamicsFragment.class.getName());
        if (mWorkDynamicsFragment == null) mWorkDynamicsFragment = new WorkDynamicsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!mStaffListFragment.isAdded()) {
            ft.add(R.id.staff_content_frame, mStaffListFragment, StaffListFragment.class.getName()).commit();
        }
        mCurrentFragment = mStaffListFragment;
    }

    private void setListener() {
        int[] resIds = {

        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mRgTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the two tabs are ignored.
        switch (checkedId) {
            case R.id.staff_rb_staff_list:
                switchContent(mStaffListFragment);
                break;
            case R.id.staff_rb_work_dynamics:
                switchContent(mWorkDynamicsFragment);
                break;
        }
    }

    private void switchContent(Fragment to) {
        // Nothing happens if either fragment is null or the target is already current, so
        // selecting the same tab again starts no transaction. The first switch to a fragment adds
        // it under its class-name tag; later switches only hide and show, so each fragment keeps
        // its views. commitAllowingStateLoss lets the switch go through even after state has been
        // saved, though that change may then be missing after a restore.
        if (mCurrentFragment != null && to != null) {
            if (mCurrentFragment != to) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {
                    ft.hide(mCurrentFragment).add(R.id.staff_content_frame, to, to.getClass().getName()).commitAllowingStateLoss();
                } else {
                    ft.hide(mCurrentFragment).show(to).commitAllowingStateLoss();
                }
                mCurrentFragment = to;
            }
        }
    }
}

/*
 * Hosts two ledger fragments in one content frame, and the public switch methods choose which one
 * is visible. Switching hides the current fragment and either shows or adds the target, so a
 * hidden fragment stays attached with its state. initView first looks both fragments up by their
 * class-name tags. After the activity is recreated, the restored instances are reused and not
 * added a second time.
 */
package com.zentetro.cloud.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zentetro.cloud.R;
import com.zentetro.cloud.fragment.AuditLedgerFragment;
import com.zentetro.cloud.fragment.MeasuringLedgerFragment;

public class MeasurementActivity extends DataLoadActivity implements View.OnClickListener {
    private AuditLedgerFragment mAuditLedgerFragment;
    private MeasuringLedgerFragment mMeasuringLedgerFragment;
    private Fragment mCurrentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_measurement;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores added fragments, so these lookups return
        // them. On a fresh start both are null.
        mAuditLedgerFragment = (AuditLedgerFragment) fm.findFragmentByTag(AuditLedgerFragment.class.getName());
        mMeasuringLedgerFragment = (MeasuringLedgerFragment) fm.findFragmentByTag(MeasuringLedgerFragment.class.getName());
        if (mAuditLedgerFragment != null) {
            // When restored, the measuring fragment is current only if it exists and is visible.
            // The measuring fragment may be new and not yet added here, in which case
            // switchContent adds it on first use.
            mCurrentFragment = mMeasuringLedgerFragment != null && !mMeasuringLedgerFragment.isHidden()
                    ? mMeasuringLedgerFragment : mAuditLedgerFragment;
            if (mMeasuringLedgerFragment == null) mMeasuringLedgerFragment = new MeasuringLedgerFragment();
            return;
        }
        // On a fresh start only the audit fragment is added, and the measuring one waits until the
        // first switch.
        mAuditLedgerFragment = new AuditLedgerFragment();
        mMeasuringLedgerFragment = new MeasuringLedgerFragment();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.measurement_content_frame, mAuditLedgerFragment,
                AuditLedgerFragment.class.getName()).commit();
        mCurrentFragment = mAuditLedgerFragment;
    }

    private void setListener() {
        int[] resIds = new int[]{};
        for (int resId : resIds)
            findViewById(resId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 切换到审定工程量清单界面
     */
    public void switch2AuditLedger() {
        switchContent(mAuditLedgerFragment);
    }

    /**
     * 切换到本期已计量清单界面
     */
    public void switch2MeasuringLedger() {
        switchContent(mMeasuringLedgerFragment);
    }

    private void switchContent(Fragment to) {
        // Null targets and switching to the fragment already shown are ignored, which avoids an
        // empty transaction.
        if (mCurrentFragment != null && to != null) {
            if (mCurrentFragment != to) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Fragments are added with their class-name tag, matching the lookup in initView
                // after recreation. commitAllowingStateLoss lets a switch run even after state is
                // saved, but such a change may not survive restoration.
                if (!to.isAdded()) { // 先判断是否被add过
                    transaction.hide(mCurrentFragment).add(R.id.measurement_content_frame, to,
                            to.getClass().getName())
                            .commitAllowingStateLoss();
                } else {
                    transaction.hide(mCurrentFragment).show(to).commitAllowingStateLoss();
                }
                mCurrentFragment = to;
            }
        }
    }
}

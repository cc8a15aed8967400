/*
 * Hosts four tab fragments in one content frame and switches between them from a radio group.
 * Fragments are first looked up by their class-name tag, so instances the fragment manager
 * restored are reused rather than duplicated. The project fragment is added at startup; the others
 * are added the first time their tab is checked, and after that they are only hidden and shown.
 * Back handling depends on the last checked tab: from another tab it returns to the project tab,
 * and on the project tab it either calls exitSearch or asks for a second press within two seconds
 * to quit. A LogoutEvent on the EventBus finishes the activity, which registers in onCreate and
 * unregisters in onDestroy.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentetro.cloud.R;
import com.zentetro.cloud.fragment.AdminProjectFragment;
import com.zentetro.cloud.fragment.ContactsFragment;
import com.zentetro.cloud.fragment.MineFragment;
import com.zentetro.cloud.fragment.RepositoryFragment;
import com.zentetro.cloud.model.LogoutEvent;
import com.zentetro.common.view.MyToast;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class AdminIndexActivity extends CheckVersionActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;

    private AdminProjectFragment mProjectFragment;
    private ContactsFragment mContactsFragment;
    private RepositoryFragment mRepositoryFragment;
    private MineFragment mMineFragment;

    private Fragment mCurrentFragment;

    /**
     * Last checked tab id, read by onBackPressed. It starts at the project tab so back behaves
     * correctly before the user ever changes tabs.
     */
    private int mPreciousCheckedId = R.id.admin_index_tab_project;

    /**
     * Set by the first back press and cleared by a Timer thread 2000 ms later, so it is volatile
     * to make the write visible across threads.
     */
    private volatile boolean isExit;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_admin_index;
    }

    @Override
    protected void init() {
        setBackEnable(false);

        initView();

        setListener();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.admin_index_tab_rg);

        FragmentManager fm = getSupportFragmentManager();
        // The tag is the fragment's class name, the same tag switchContent uses when adding, so a
        // restored instance is found here.
        mProjectFragment = (AdminProjectFragment) fm.findFragmentByTag(AdminProjectFragment.class.getName());
        mContactsFragment = (ContactsFragment) fm.findFragmentByTag(ContactsFragment.class.getName());
        mRepositoryFragment = (RepositoryFragment) fm.findFragmentByTag(RepositoryFragment.class.getName());
        mMineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.class.getName());
        if (mProjectFragment == null) mProjectFragment = new AdminProjectFragment();
        if (mContactsFragment == null) mContactsFragment = new ContactsFragment();
        if (mRepositoryFragment == null) mRepositoryFragment = new RepositoryFragment();
        if (mMineFragment == null) mMineFragment = new MineFragment();

        // After a restore the project fragment may already be attached; adding it again would
        // stack a second copy in the frame.
        if (!mProjectFragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.admin_index_content_frame, mProjectFragment, AdminProjectFragment.class.getName()).commit();
        }

        // The project tab is treated as visible at startup, matching the initial value of
        // mPreciousCheckedId.
        mCurrentFragment = mProjectFragment;
    }

    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.admin_index_tab_project:
                switchContent(mProjectFragment);
                break;
            case R.id.admin_index_tab_contacts:
                switchContent(mContactsFragment);
                break;
            case R.id.admin_index_tab_repository:
                switchContent(mRepositoryFragment);
                break;
            case R.id.admin_index_tab_mine:
                switchContent(mMineFragment);
                break;
        }

        // Recorded even for an id that no case handles, so back handling follows whatever tab was
        // last checked.
        mPreciousCheckedId = checkedId;
    }

    private void switchContent(Fragment to) {
        // Does nothing when the target is already current, so checking the same tab again leaves
        // the frame unchanged.
        if (mCurrentFragment != null && to != null && mCurrentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                // commitAllowingStateLoss still commits after the instance state has been saved,
                // but the change can be lost if the activity is later recreated.
                transaction
                        .hide(mCurrentFragment)
                        .add(R.id.admin_index_content_frame, to, to.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                transaction
                        .hide(mCurrentFragment)
                        .show(to)
                        .commitAllowingStateLoss();
            }
            mCurrentFragment = to;
        }
    }

    @Override
    public void onBackPressed() {
        if (mPreciousCheckedId == R.id.admin_index_tab_project) {
            // isSearchStatus is checked first, so back leaves the project fragment's search before
            // it counts toward exiting.
            if (mProjectFragment.isSearchStatus()) {
                mProjectFragment.exitSearch();
            } else {
                exitBy2Click();
            }
        } else {
            // Checking the project radio button fires onCheckedChanged, which switches the
            // fragment and updates mPreciousCheckedId.
            switch2Index();
        }
    }

    private void switch2Index() {
        ((RadioButton) findViewById(R.id.admin_index_tab_project)).setChecked(true);
    }

    /**
     * 双击退出
     */
    private void exitBy2Click() {
        if (isExit) {
            exit();
        } else {
            // Example: a press at 0 s sets the flag and shows the toast, a press at 1.5 s calls
            // exit, and a press at 2.5 s only shows the toast again because the timer has cleared
            // the flag.
            isExit = true;
            showToast(R.string.press_again_to_exit);
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    // Cancelling the Timer ends its background thread once the flag is reset.
                    tExit.cancel();
                }
            }, 2000);
        }
    }

    /**
     * 退出
     */
    private void exit() {
        finish();
        MyToast.cancelToast();
        // The Handler is created on the main thread, so System.exit runs there one second after
        // finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so finish is called from the UI
     * thread.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }
}

/*
 * Hosts four tab fragments in one content frame and switches between them as the RadioGroup
 * selection changes, hiding the current fragment and then adding or showing the target. initView
 * reuses fragments that the FragmentManager restored under their class-name tags, creates new ones
 * only when missing, and starts on the project fragment. Back on another tab returns to the
 * project tab. On the project tab, a first back press shows a toast, and a second press within two
 * seconds finishes the activity and ends the process.
 */
package com.zentetro.cloud.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.fragment.ManagerProjectFragment;
import com.zentetro.cloud.fragment.MineFragment;
import com.zentetro.cloud.fragment.RepositoryFragment;
import com.zentetro.cloud.fragment.TodoFragment;
import com.zentetro.cloud.model.MParam;
import com.zentetro.common.view.MyToast;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends DataLoadActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;

    private Fragment mCurrentFragment;
    private ManagerProjectFragment mProjectFragment;
    private TodoFragment mTodoFragment;
    private RepositoryFragment mRepositoryFragment;
    private MineFragment mMineFragment;
    /**
     * Last checked tab id, read by onBackPressed; it starts on the project tab to match the
     * fragment initView shows.
     */
    private int preciousCheckedId = R.id.main_tab_project;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_rg);

        // After recreation the FragmentManager may already hold these fragments under their
        // class-name tags; looking them up avoids adding a second copy to the frame.
        mProjectFragment = (ManagerProjectFragment) getSupportFragmentManager().findFragmentByTag(ManagerProjectFragment.class.getName());
        if (mProjectFragment == null) mProjectFragment = new ManagerProjectFragment();
        mTodoFragment = (TodoFragment) getSupportFragmentManager().findFragmentByTag(TodoFragment.class.getName());
        if (mTodoFragment == null) mTodoFragment = new TodoFragment();
        mRepositoryFragment = (RepositoryFragment) getSupportFragmentManager().findFragmentByTag(RepositoryFragment.class.getName());
        if (mRepositoryFragment == null) mRepositoryFragment = new RepositoryFragment();
        mMineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        if (mMineFragment == null) mMineFragment = new MineFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The project fragment is added only when it was not restored; either way it becomes the
        // current fragment.
        if (!mProjectFragment.isAdded()) {
            fragmentTransaction.add(R.id.main_content_frame, mProjectFragment, ManagerProjectFragment.class.getName()).commit();
        }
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
            case R.id.main_tab_project:
                switchContent(mProjectFragment);
                break;
            case R.id.main_tab_todo:
                switchContent(mTodoFragment);
                break;
            case R.id.main_tab_repository:
                switchContent(mRepositoryFragment);
                break;
            case R.id.main_tab_mine:
                switchContent(mMineFragment);
                break;
        }

        // Stored after every selection, so onBackPressed always sees the latest tab.
        preciousCheckedId = checkedId;
    }

    /*切换进入的fragment
    * */
    private void switchContent(Fragment to) {
        // Does nothing when either fragment is null or the target is already current, so
        // re-selecting a tab causes no transaction.
        if (mCurrentFragment != null && to != null) {
            if (mCurrentFragment != to) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {    // 先判断是否被add过
                    // The class-name tag matches the lookup in initView. commitAllowingStateLoss
                    // lets the switch run even after state has been saved, though the change may
                    // then be missing from that saved state.
                    transaction.hide(mCurrentFragment).add(R.id.main_content_frame, to, to.getClass().getName()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(mCurrentFragment).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                }
                mCurrentFragment = to;
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {

        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        if (preciousCheckedId == R.id.main_tab_project) {
            exitBy2Click();
        } else {
            switch2Index();
        }
    }

    /*切换到工作界面tab
    * */
    private void switch2Index() {
        RadioButton rbProject = (RadioButton) findViewById(R.id.main_tab_project);
        // Checking the button fires onCheckedChanged, which does the fragment switch and updates
        // preciousCheckedId.
        rbProject.setChecked(true);
    }

    /**
     * Set by the first back press and cleared from the Timer's thread, hence volatile.
     */
    private volatile boolean isExit;

    private void exitBy2Click() {
        if (isExit) {
            exit();
        } else {
            isExit = true;
            showToast(R.string.press_again_to_exit);

            // Creates a new Timer on each first press. After 2000 ms it clears isExit and cancels
            // itself so its thread ends; a second press before then calls exit.
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        }
    }

    private void exit() {
        finish();
        MyToast.cancelToast();

        // A Handler created without a looper argument binds to the calling thread's looper, so
        // System.exit runs there one second after finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }
}

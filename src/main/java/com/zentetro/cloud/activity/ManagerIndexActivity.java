package com.zentetro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.fragment.ManagerProjectFragment;
import com.zentetro.cloud.fragment.MineFragment;
import com.zentetro.cloud.fragment.RepositoryFragment;
import com.zentetro.cloud.fragment.TodoFragment;
import com.zentetro.cloud.model.LogoutEvent;
import com.zentetro.cloud.model.SSPCntRefreshEvent;
import com.zentetro.cloud.model.TodoCntRefreshEvent;
import com.zentetro.common.view.MyToast;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ManagerIndexActivity extends CheckVersionActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private TextView mTvTodoCnt;
    private TextView mTvSSPCnt;

    private Fragment mCurrentFragment;
    private ManagerProjectFragment mProjectFragment;
    private TodoFragment mTodoFragment;
    private RepositoryFragment mRepositoryFragment;
    private MineFragment mMineFragment;
    /**
     * Last checked tab id used by onBackPressed; it starts on the project tab.
     */
    private int mPreciousCheckedId = R.id.manager_index_tab_project;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_manager_index;
    }

    @Override
    protected void init() {
        setBackEnable(false);
        initView();
        setListener();
        // Runs after setListener, so the tab change it may trigger goes through onCheckedChanged
        // and switches the fragment.
        switchTodoIfFromPush();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.manager_index_tab_rg);
        mTvTodoCnt = (TextView) findViewById(R.id.manager_index_tv_todo_cnt);
        mTvSSPCnt = (TextView) findViewById(R.id.manager_index_tv_ssp_cnt);

        // New instances every time; restored copies are not reused but removed below.
        mProjectFragment = new ManagerProjectFragment();
        mTodoFragment = new TodoFragment();
        mRepositoryFragment = new RepositoryFragment();
        mMineFragment = new MineFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removing restored fragments in the same transaction that adds the new project fragment
        // leaves a single fragment in the frame after recreation. getFragments can return null,
        // hence the check, and null entries are skipped.
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.manager_index_content_frame) {
                    fragmentTransaction.remove(restored);
                }
            }
        }
        fragmentTransaction.add(R.id.manager_index_content_frame, mProjectFragment).commit();
        mCurrentFragment = mProjectFragment;
    }

    private void setListener() {
        int[] resIds = {R.id.manager_index_ib_ssp};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }

        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_index_ib_ssp:
                Bundle bundleSSP = new Bundle();
                // The project id is read from Config.selectedProject at click time.
                bundleSSP.putLong("project_id", Config.selectedProject.getId());
                switchActivity(SSPActivity.class, bundleSSP);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this existing instance gets the same push handling as at start.
        switchTodoIfFromPush();
    }

    private void switchTodoIfFromPush() {
        // F.mFromPush is a one-shot flag. It is cleared after handling, so later calls do nothing
        // unless it is set again.
        if (F.mFromPush) {
            if (!mTodoFragment.isAdded()) {
                Bundle bundleTodo = new Bundle();
                bundleTodo.putLong("project_id", F.mPushProjectId);
                mTodoFragment.setArguments(bundleTodo);
            }

            mRadioGroup.check(R.id.manager_index_tab_todo);

            F.mFromPush = false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.manager_index_tab_project:
                switchContent(mProjectFragment);
                break;
            case R.id.manager_index_tab_todo:
                switchContent(mTodoFragment);
                break;
            case R.id.manager_index_tab_repository:
                switchContent(mRepositoryFragment);
                break;
            case R.id.manager_index_tab_mine:
                switchContent(mMineFragment);
                break;
        }

        mPreciousCheckedId = checkedId;
    }

    /*切换进入的fragment
    * */
    private void switchContent(Fragment to) {
        if (mCurrentFragment != null && to != null) {
            if (mCurrentFragment != to) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (!to.isAdded()) {    // 先判断是否被add过
                    // Fragments are added untagged here; initView finds leftovers by container id
                    // instead.
                    transaction.hide(mCurrentFragment).add(R.id.manager_index_content_frame, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(mCurrentFragment).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                }
                mCurrentFragment = to;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mPreciousCheckedId == R.id.manager_index_tab_project) {
            exitBy2Click();
        } else {
            switch2Index();
        }
    }

    /*切换到工作界面tab
    * */
    private void switch2Index() {
        RadioButton rbProject = (RadioButton) findViewById(R.id.manager_index_tab_project);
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

            // After 2000 ms the timer clears isExit and cancels itself; a second back press before
            // then calls exit.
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

        // Bound to the calling thread's looper, so System.exit runs one second after finish.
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
        // Registered in onCreate and unregistered in onDestroy, so the onEventMainThread handlers
        // receive posts only while this activity exists. EventBus delivers them on the main
        // thread, which the view updates need.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LogoutEvent event) {
        // Any LogoutEvent posted elsewhere in the app ends this screen.
        finish();
    }

    public void onEventMainThread(TodoCntRefreshEvent event) {
        int number = event.getNumber();
        // Example: a count of 3 shows "3". A count of 0 still sets the text but hides the badge
        // with INVISIBLE, which keeps its layout space.
        mTvTodoCnt.setText("" + number);
        mTvTodoCnt.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void onEventMainThread(SSPCntRefreshEvent event) {
        int number = event.getNumber();
        // Same badge rule, applied to the SSP count.
        mTvSSPCnt.setText("" + number);
        mTvSSPCnt.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Shows the app version and offers clearing cached data and logging out. Clicks on the back
 * button, the clear-cache row and the logout button all go to onClick. Logout asks for
 * confirmation first, then clears the session, broadcasts a LogoutEvent and replaces this screen
 * with the login screen.
 */
package com.zentetro.cloud.activity;

import android.view.View;
import android.widget.TextView;

import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.model.LogoutEvent;
import com.zentetro.cloud.util.DataCleanManager;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.ImageTools;

import de.greenrobot.event.EventBus;

public class SettingActivity extends DataLoadActivity implements View.OnClickListener {
    private TextView mTvVersion;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mTvVersion = (TextView) findViewById(R.id.setting_tv_version);
        // With a version name of 2.1, the label reads "v2.1 GA".
        mTvVersion.setText("v" + F.VERSION_NAME + " GA");
    }

    private void setListener() {
        int[] resIds = {R.id.ab_btn_back, R.id.setting_btn_logout, R.id.setting_ll_clear_cache};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back: // 返回
                this.finish();
                break;
            case R.id.setting_ll_clear_cache: // 清除缓存
                DataCleanManager.clearAllCache(this);
                ImageTools.deleteAllPhoto(F.fileFolder);
                // The toast is shown after both clean-up calls return, without checking any
                // result.
                showToast("已清空缓存");
                break;
            case R.id.setting_btn_logout: // 退出登录
                showLogoutDialog();
                break;
        }
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog() {
        showNewAlertDialog("退出登录？", "取消", "确定", new OnNewClickListener() {
            // The cancel button's handler is empty, so choosing it does nothing further.
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                logout();
            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The session is cleared first, then the LogoutEvent goes to EventBus subscribers, and
        // last the login screen opens and this one finishes.
        F.logout(this);
        EventBus.getDefault().post(new LogoutEvent()); // 发送退出登录事件
        switchActivityAndFinish(LoginActivity.class, null);
    }
}

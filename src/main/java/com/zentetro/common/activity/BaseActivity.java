package com.zentetro.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zentetro.common.R;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.MyToast;

/**
 * 所有页面的基类：onCreate中按getLayoutResID()设置布局并调用init()，另提供提示、跳转、加载框等公共操作
 */
public abstract class BaseActivity extends FragmentActivity {
    private final ScreenHelper mHelper = new ScreenHelper(this) {
        @Override
        protected void onNetworkChanged(boolean isConnected) {
            showNetworkConnection(isConnected);
        }
    };

    /**
     * 页面布局
     */
    protected abstract int getLayoutResID();

    /**
     * 初始化页面，在设置布局之后调用
     */
    protected abstract void init();

    /**
     * The screens were written when findViewById gave a View; the Kotlin ones call View's
     * methods on it directly.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // A title bar back control closes the screen unless the screen sets its own listener.
        View back = findViewById(R.id.ab_btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        init();
        mHelper.registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        mHelper.unregisterNetworkReceiver();
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 网络状态变化时调用（请求时无网络也会以false调用），页面可重写以刷新或改用本地数据
     */
    protected void showNetworkConnection(boolean isConnected) {
        if (!isConnected) {
            showToast("当前无网络");
        }
    }

    protected boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(this);
    }

    /**
     * 标题栏返回按钮是否显示；布局中没有返回按钮时不做任何事
     */
    protected void setBackEnable(boolean enable) {
        View back = findViewById(R.id.ab_btn_back);
        if (back != null) {
            back.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    protected void showToast(String text) {
        MyToast.showTextToast(this, text);
    }

    protected void showToast(int textId) {
        MyToast.showTextToast(this, textId);
    }

    /**
     * 显示图片加文字的提示
     */
    protected void showRichToast(int imgResId, int textId) {
        MyToast.showImgAndTextToast(this, imgResId, textId);
    }

    /**
     * 显示确认对话框，左按钮回调onLeftClick，右按钮回调onRightClick
     */
    protected void showNewAlertDialog(String message, String leftText, String rightText,
                                      OnNewClickListener listener) {
        mHelper.showNewAlertDialog(message, leftText, rightText, listener);
    }

    public void switchActivity(Class<?> cls, Bundle extras) {
        startActivity(mHelper.createIntent(cls, extras));
    }

    public void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(mHelper.createIntent(cls, extras), requestCode);
    }

    public void switchActivityAndFinish(Class<?> cls, Bundle extras) {
        startActivity(mHelper.createIntent(cls, extras));
        finish();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        mHelper.hideSoftInput(getWindow().getDecorView());
    }

    /**
     * 显示加载框
     */
    protected void showLoadingDialog() {
        if (!isFinishing()) {
            mHelper.showLoadingDialog();
        }
    }

    protected void dismissLoadingDialog() {
        mHelper.dismissLoadingDialog();
    }
}

package com.zentetro.common.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;

/**
 * BaseActivity和BaseFragment共用的操作：跳转用的Intent、确认对话框、加载框、隐藏软键盘，以及网络变化的监听
 */
public abstract class ScreenHelper {
    private final Context mContext;
    private ProgressDialog mLoadingDialog;
    /**
     * Last connectivity state seen, so onNetworkChanged only runs when it changes.
     */
    private boolean mNetworkConnected;
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtil.isNetworkConnected(context);
            // The sticky broadcast delivered on registration tells a screen opened offline that it
            // is offline; online it carries no change.
            if (isInitialStickyBroadcast() ? connected : connected == mNetworkConnected) {
                return;
            }
            mNetworkConnected = connected;
            onNetworkChanged(connected);
        }
    };

    public ScreenHelper(Context context) {
        mContext = context;
    }

    /**
     * 网络状态变化时调用
     */
    protected abstract void onNetworkChanged(boolean isConnected);

    public void registerNetworkReceiver() {
        mNetworkConnected = NetworkUtil.isNetworkConnected(mContext);
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetworkReceiver() {
        mContext.unregisterReceiver(mNetworkReceiver);
    }

    public Intent createIntent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * 显示确认对话框，左按钮回调onLeftClick，右按钮回调onRightClick
     */
    public void showNewAlertDialog(String message, String leftText, String rightText,
                                   final OnNewClickListener listener) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onLeftClick();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRightClick();
                        }
                    }
                })
                .show();
    }

    /**
     * 隐藏软键盘；view为该窗口中的任一视图
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

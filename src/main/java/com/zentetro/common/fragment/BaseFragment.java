package com.zentetro.common.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.MyToast;

/**
 * 所有碎片的基类：onCreateView中按getLayoutResID()加载布局并调用init()，另提供提示、跳转、加载框等公共操作
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 所在的Activity
     */
    protected Context mContext;
    private View mRootView;
    private ProgressDialog mLoadingDialog;
    /**
     * Last connectivity state seen, so showNetworkConnection only runs when it changes.
     */
    private boolean mNetworkConnected;
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetworkUtil.isNetworkConnected(context);
            if (isInitialStickyBroadcast() || connected == mNetworkConnected) {
                return;
            }
            mNetworkConnected = connected;
            showNetworkConnection(connected);
        }
    };

    protected abstract int getLayoutResID();

    /**
     * 初始化，在布局加载之后调用，此时可用findViewById
     */
    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        init();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNetworkConnected = NetworkUtil.isNetworkConnected(mContext);
        mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroyView() {
        mContext.unregisterReceiver(mNetworkReceiver);
        dismissLoadingDialog();
        super.onDestroyView();
    }

    /**
     * 在本碎片的布局中查找视图
     */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 网络状态变化时调用（请求时无网络也会以false调用），碎片可重写以刷新或改用本地数据
     */
    protected void showNetworkConnection(boolean isConnected) {
        if (!isConnected) {
            showToast("当前无网络");
        }
    }

    protected void showToast(String text) {
        MyToast.showTextToast(mContext, text);
    }

    protected void showToast(int textId) {
        MyToast.showTextToast(mContext, textId);
    }

    protected void showRichToast(int imgResId, int textId) {
        MyToast.showImgAndTextToast(mContext, imgResId, textId);
    }

    /**
     * 显示确认对话框，左按钮回调onLeftClick，右按钮回调onRightClick
     */
    protected void showNewAlertDialog(String message, String leftText, String rightText,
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

    protected void switchActivity(Class<?> cls, Bundle extras) {
        startActivity(createIntent(cls, extras));
    }

    /**
     * 结果回到本碎片的onActivityResult
     */
    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(createIntent(cls, extras), requestCode);
    }

    protected void switchActivityAndFinish(Class<?> cls, Bundle extras) {
        startActivity(createIntent(cls, extras));
        getActivity().finish();
    }

    private Intent createIntent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    protected void hideSoftInput() {
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = mRootView;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}

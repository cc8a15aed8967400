/*
 * Gives each fragment one path for loading its layout, plus shared helpers that all forward to a
 * ScreenHelper created when the fragment attaches. onAttach builds the helper, and onCreateView
 * inflates getLayoutResID() into mRootView and then calls init(). onActivityCreated starts the
 * helper's network receiver, and onDestroyView stops it and closes any loading dialog. Network
 * changes reported by the helper reach showNetworkConnection, which subclasses can override.
 */
package com.zentetro.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentetro.common.activity.ScreenHelper;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.view.MyToast;

/**
 * 所有碎片的基类：onCreateView中按getLayoutResID()加载布局并调用init()，另提供提示、跳转、加载框等公共操作
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 所在的Activity
     */
    protected Context mContext;
    /**
     * Set in onCreateView before init() runs; findViewById reads it, so a call made before the
     * view exists throws NullPointerException.
     */
    private View mRootView;
    /**
     * Created in onAttach, so every method that forwards to it needs the fragment to be attached
     * first.
     */
    private ScreenHelper mHelper;

    protected abstract int getLayoutResID();

    /**
     * 初始化，在布局加载之后调用，此时可用findViewById
     */
    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The anonymous subclass routes the helper's network callback to showNetworkConnection,
        // the hook that subclasses override.
        mHelper = new ScreenHelper(context) {
            @Override
            protected void onNetworkChanged(boolean isConnected) {
                showNetworkConnection(isConnected);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        // mRootView is assigned before this call, so findViewById already works inside init().
        init();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This pairs with the unregister call in onDestroyView, so each created view registers the
        // receiver once and releases it when the view goes.
        mHelper.registerNetworkReceiver();
    }

    @Override
    public void onDestroyView() {
        mHelper.unregisterNetworkReceiver();
        // Closes a loading dialog that is still open when the view goes away.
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
                                      OnNewClickListener listener) {
        mHelper.showNewAlertDialog(message, leftText, rightText, listener);
    }

    protected void switchActivity(Class<?> cls, Bundle extras) {
        startActivity(mHelper.createIntent(cls, extras));
    }

    /**
     * 结果回到本碎片的onActivityResult
     */
    protected void switchActivityForResult(Class<?> cls, int requestCode, Bundle extras) {
        startActivityForResult(mHelper.createIntent(cls, extras), requestCode);
    }

    protected void switchActivityAndFinish(Class<?> cls, Bundle extras) {
        startActivity(mHelper.createIntent(cls, extras));
        // getActivity() is null once the fragment is detached, so call this only while it is
        // attached.
        getActivity().finish();
    }

    protected void hideSoftInput() {
        // Passes the decor view of the whole activity window to the helper, not this fragment's
        // root view.
        mHelper.hideSoftInput(getActivity().getWindow().getDecorView());
    }

    protected void showLoadingDialog() {
        mHelper.showLoadingDialog();
    }

    protected void dismissLoadingDialog() {
        mHelper.dismissLoadingDialog();
    }
}

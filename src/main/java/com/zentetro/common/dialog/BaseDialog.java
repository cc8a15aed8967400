package com.zentetro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.zentetro.common.effects.EffectsType;

/**
 * 自定义对话框的基类。子类在构造方法中调用init()：设置getLayoutResID()的布局，再调用initView()和setListener()。
 * initView中给mainView赋值后，显示时对它播放initEffectsType()返回的动画（返回null则不播放）。
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    /**
     * 播放显示动画的视图
     */
    protected View mainView;
    private EffectsType mEffectsType;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // The layouts draw their own background and title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void init() {
        setContentView(getLayoutResID());
        mEffectsType = initEffectsType();
        initView();
        setListener();
    }

    /**
     * 显示动画，null表示没有动画
     */
    protected abstract EffectsType initEffectsType();

    protected abstract int getLayoutResID();

    protected abstract void initView();

    protected void setListener() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mEffectsType != null && mainView != null) {
                    mEffectsType.start(mainView);
                }
            }
        });
    }
}

/*
 * Wraps a given content view in a popup sized to that content, with a transparent background and
 * no focus.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 录音时居中显示的浮层(话筒与音量)。显示期间不抢焦点，不因点外部而关闭，由调用方 dismiss。
 */
public class PopupWindowFactory extends PopupWindow {

    public PopupWindowFactory(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // With touch disabled, taps pass through the popup to the window below it.
        setTouchable(false);
    }
}

/*
 * A PopupWindow preset to full width and content height. It is focusable so it receives key
 * events, and outside touches close it.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 列表页顶部筛选条下方弹出的下拉选择框。内容由调用方 setContentView 设置，
 * 宽度铺满，高度随内容；点外部或返回键关闭。
 */
public class SelectTypePopup extends PopupWindow {

    public SelectTypePopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside-touch and back-key dismissal work on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

package com.zentetro.common.dialog;

/**
 * 两个按钮的对话框的点击回调
 */
public interface OnNewClickListener {
    /**
     * 左边按钮（通常为取消）
     */
    void onLeftClick();

    /**
     * 右边按钮（通常为确认）
     */
    void onRightClick();
}

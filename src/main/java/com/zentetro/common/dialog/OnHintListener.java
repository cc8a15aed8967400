package com.zentetro.common.dialog;

/**
 * 提示框确认后的回调
 */
public interface OnHintListener {
    void onHint();
}

package com.zentetro.common.view.cptr;

import android.view.View;

/**
 * A PtrHandler that allows a refresh only while the content is scrolled to its top; users supply
 * onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}

package com.zentetro.common.view.cptr;

import android.view.View;

/**
 * A PtrHandler that allows a refresh only while the content is scrolled to its top; users supply
 * onRefreshBegin.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean canChildScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }
}

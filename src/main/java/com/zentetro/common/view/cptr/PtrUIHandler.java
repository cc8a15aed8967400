/*
 * UI callbacks from PtrFrameLayout for the prepare, begin, complete and reset stages of a refresh.
 * It also reports position changes with the touch state, a status byte and the PtrIndicator.
 */
package com.zentetro.common.view.cptr;

import com.zentetro.common.view.cptr.indicator.PtrIndicator;

public abstract interface PtrUIHandler {
    public abstract void onUIRefreshPrepare( PtrFrameLayout frame );

    public abstract void onUIRefreshBegin( PtrFrameLayout frame );

    public abstract void onUIRefreshComplete( PtrFrameLayout frame );

    public abstract void onUIPositionChange( PtrFrameLayout frame,
            boolean isUnderTouch, byte status, PtrIndicator ptrIndicator );

    public abstract void onUIReset( PtrFrameLayout frame );
}

/*
 * Asks whether a PtrFrameLayout may refresh, given its content and header views, and signals when
 * refreshing begins.
 */
package com.zentetro.common.view.cptr;

import android.view.View;

public abstract interface PtrHandler
{
	public abstract boolean checkCanDoRefresh( PtrFrameLayout frame, View content, View header );

	public abstract void onRefreshBegin( PtrFrameLayout frame );
}

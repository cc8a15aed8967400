/*
 * Single-method listener that receives an untyped object, named for dismissal.
 */
package com.zentetro.common.view.alertview;

public interface OnDismissListener
{
	void onDismiss(Object o);
}

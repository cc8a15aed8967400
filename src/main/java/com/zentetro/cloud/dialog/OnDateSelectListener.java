/*
 * Callback handed a Calendar when a date is selected.
 */
package com.zentetro.cloud.dialog;

import java.util.Calendar;

public interface OnDateSelectListener {
	public void onDateSelect(Calendar calendar);
}

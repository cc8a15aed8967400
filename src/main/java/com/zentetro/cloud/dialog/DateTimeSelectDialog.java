package com.zentetro.cloud.dialog;

import android.content.Context;

import com.zentetro.cloud.R;

import java.util.Calendar;

/**
 * Picks a date and an hour and minute: date wheels above 24-hour time wheels. The listener gets the
 * picked date and time, seconds 0.
 */
public class DateTimeSelectDialog extends DateSelectDialog {

	public DateTimeSelectDialog(Context context, Calendar calendar, OnDateSelectListener listener) {
		super(context, calendar, listener);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.date_time_select_dialog;
	}
}

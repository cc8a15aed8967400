package com.zentetro.cloud.dialog;

import android.content.Context;

import com.zentetro.cloud.R;

import java.util.Calendar;

/**
 * Picks a date and an hour and minute on wheels in one row (24-hour), compact enough for forms
 * with many time fields. The listener gets the picked date and time, seconds 0.
 */
public class DateTimeSelectDialog2 extends DateSelectDialog {

	public DateTimeSelectDialog2(Context context, Calendar calendar, OnDateSelectListener listener) {
		super(context, calendar, listener);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.date_time_select_dialog_2;
	}
}

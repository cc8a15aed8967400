package com.zentetro.cloud.dialog;

import android.content.Context;

import com.zentetro.cloud.R;

import java.util.Calendar;

/**
 * Picks a day on year, month and day wheels instead of a month calendar; otherwise as
 * DateSelectDialog.
 */
public class DateSelectDialog2 extends DateSelectDialog {

	public DateSelectDialog2(Context context, Calendar calendar, OnDateSelectListener listener) {
		super(context, calendar, listener);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.date_select_dialog_2;
	}
}

package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zentetro.cloud.R;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

import java.util.Calendar;

/**
 * Picks a day on a month calendar, starting at the given calendar's date. On confirm the listener
 * gets a copy of that calendar with the picked year, month and day; its time of day is kept, so a
 * caller that formats hours and minutes gets the time the picker was opened with. The caller's
 * calendar itself is never changed, and cancel calls nothing.
 * <p>
 * The subclasses only swap the layout: DateSelectDialog2 picks the day on wheels, and the
 * DateTimeSelectDialogs add an hour and minute picker, whose value then replaces the time of day
 * (seconds set to 0).
 */
public class DateSelectDialog extends BaseDialog implements View.OnClickListener {
	private Calendar mCalendar;
	private OnDateSelectListener listener;
	private DatePicker mDpDate;
	/**
	 * Null in the date-only layouts.
	 */
	private TimePicker mTpTime;

	public DateSelectDialog(Context context, Calendar calendar, OnDateSelectListener listener) {
		super(context);
		// Both must be set before init(), because initView shows the calendar's date.
		mCalendar = calendar;
		this.listener = listener;
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.date_select_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		mDpDate = (DatePicker) findViewById(R.id.date_select_dp_date);
		mTpTime = (TimePicker) findViewById(R.id.date_select_tp_time);
		mDpDate.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		if (mTpTime != null) {
			mTpTime.setIs24HourView(true);
			mTpTime.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
			mTpTime.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.date_select_btn_cancel).setOnClickListener(this);
		findViewById(R.id.date_select_btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_select_btn_confirm:
			if (listener != null) {
				listener.onDateSelect(getSelectedCalendar());
			}
			dismiss();
			break;
		case R.id.date_select_btn_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * The value shown by the pickers, on a copy of the calendar the dialog was opened with.
	 */
	private Calendar getSelectedCalendar() {
		// clearFocus makes a picker take a value still being typed into its text field.
		mDpDate.clearFocus();
		Calendar calendar = (Calendar) mCalendar.clone();
		calendar.set(mDpDate.getYear(), mDpDate.getMonth(), mDpDate.getDayOfMonth());
		if (mTpTime != null) {
			mTpTime.clearFocus();
			calendar.set(Calendar.HOUR_OF_DAY, mTpTime.getCurrentHour());
			calendar.set(Calendar.MINUTE, mTpTime.getCurrentMinute());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
		return calendar;
	}
}

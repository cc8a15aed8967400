/*
 * Checks what the four date dialogs hand to an OnDateSelectListener when their confirm or cancel
 * button is clicked, by formatting the captured Calendar with TimeUtil's patterns. Each test
 * builds a dialog around a fresh opening() calendar, moves its DatePicker and TimePicker through
 * the pick helpers, then clicks a button by id. The one listener stores whatever it receives in
 * the picked field, so within a test every assertion reads the calendar from the most recent
 * confirm. The cancel case resets picked to null first, so a callback that never comes stays
 * visible as null.
 */
package com.zentetro.cloud.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zentetro.cloud.R;
import com.zentetro.common.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The date dialogs hand their listener a Calendar that the screens format with TimeUtil: a picked
 * day keeps the opening time of day, a picked date-time has the picked hour and minute, and cancel
 * hands nothing back.
 */
@RunWith(RobolectricTestRunner.class)
public class DateDialogFormatTest {

    /**
     * A Robolectric activity, run through setup() to the resumed state, is the context every
     * dialog in the test is built on; JUnit makes a new instance per test, so each test gets its
     * own.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Last calendar the listener received; null until a confirm reaches the listener, and replaced
     * by each later confirm in the same test.
     */
    private Calendar picked;

    private final OnDateSelectListener listener = new OnDateSelectListener() {
        @Override
        public void onDateSelect(Calendar calendar) {
            // Stores the reference as given, so assertions read exactly the object the dialog
            // passed.
            picked = calendar;
        }
    };

    /** 2024-03-05 14:07:33, the moment a screen opens the picker. */
    private static Calendar opening() {
        // getInstance() starts at the current moment and set(...) replaces year through second but
        // not the milliseconds, so two calls differ only in milliseconds, which no format used
        // here shows; MARCH is the zero-based month 2.
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 33);
        return c;
    }

    /**
     * DatePicker months are zero-based like the Calendar constants, so Calendar.JUNE (5) with day
     * 17 is expected back as 2024-06-17; the dialog must hold a DatePicker with this id or the
     * call fails on null.
     */
    private static void pick(DateSelectDialog dialog, int year, int month, int day) {
        ((DatePicker) dialog.findViewById(R.id.date_select_dp_date)).updateDate(year, month, day);
    }

    /**
     * Hours go in as 0 to 23 whatever the picker's display mode, so 9 and 5 are expected back as
     * 09:05 and 23 and 59 as 23:59.
     */
    private static void pickTime(DateSelectDialog dialog, int hour, int minute) {
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.date_select_tp_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Test
    public void datePickersGiveTheDayAndKeepTheOpeningTime() {
        // Held in its own variable so it can be checked after the confirm, when the dialog has
        // already applied June 17 to the calendar it passed on.
        Calendar start = opening();
        DateSelectDialog dialog = new DateSelectDialog(activity, start, listener);
        pick(dialog, 2024, Calendar.JUNE, 17);
        dialog.findViewById(R.id.date_select_btn_confirm).performClick();
        assertEquals("2024-06-17", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_));
        // SideMudjack/SideTunnelInitialSupport format the date-only pick with hours and minutes.
        assertEquals("2024-06-17 14:07", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_HM));
        // The screen's own calendar (QuestionFilter's mCalStart) is not changed by the dialog.
        assertEquals("2024-03-05", TimeUtil.getTimeByFormat(start.getTime(), TimeUtil.DATE_FORMAT_YMD_));

        // A second opening() calendar and the same listener, so picked is replaced by this
        // dialog's result and the year can move backward to 2023.
        DateSelectDialog2 wheels = new DateSelectDialog2(activity, opening(), listener);
        pick(wheels, 2023, Calendar.DECEMBER, 31);
        wheels.findViewById(R.id.date_select_btn_confirm).performClick();
        assertEquals("2023-12-31", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_));
    }

    @Test
    public void dateTimePickersGiveThePickedHourAndMinute() {
        DateTimeSelectDialog dialog = new DateTimeSelectDialog(activity, opening(), listener);
        pick(dialog, 2024, Calendar.JUNE, 17);
        pickTime(dialog, 9, 5);
        dialog.findViewById(R.id.date_select_btn_confirm).performClick();
        // Both fields come back zero-padded in the expected text, and the picked 09:05 replaces
        // the opening 14:07.
        assertEquals("2024-06-17 09:05", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_HM));

        // SidePileFoundation's steel-check rows use the slash format, later compared by minute.
        DateTimeSelectDialog2 dialog2 = new DateTimeSelectDialog2(activity, opening(), listener);
        pick(dialog2, 2025, Calendar.JANUARY, 2);
        pickTime(dialog2, 23, 59);
        dialog2.findViewById(R.id.date_select_btn_confirm).performClick();
        assertEquals("2025/01/02 23:59", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_HM_2));
        // The opening calendar carried 33 seconds, so a zero here shows this dialog clears the
        // seconds when it applies the picked time.
        assertEquals(0, picked.get(Calendar.SECOND));
    }

    @Test
    public void unchangedPickerGivesTheOpeningValueAndCancelGivesNothing() {
        DateTimeSelectDialog2 dialog = new DateTimeSelectDialog2(activity, opening(), listener);
        dialog.findViewById(R.id.date_select_btn_confirm).performClick();
        // Confirming without touching the pickers still yields 2024-03-05 14:07, so the pickers
        // start from the calendar the dialog was given.
        assertEquals("2024-03-05 14:07", TimeUtil.getTimeByFormat(picked.getTime(), TimeUtil.DATE_FORMAT_YMD_HM));

        // Cleared because the confirm just above already filled it; without this the null check
        // below could not tell whether cancel called back.
        picked = null;
        DateSelectDialog cancelled = new DateSelectDialog(activity, opening(), listener);
        pick(cancelled, 2024, Calendar.JUNE, 17);
        cancelled.findViewById(R.id.date_select_btn_cancel).performClick();
        // Still null after the picker moved to June 17, so the cancel button never reached the
        // listener.
        assertNull(picked);
    }
}

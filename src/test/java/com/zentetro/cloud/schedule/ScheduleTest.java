/*
 * Walks the schedule screens as manager1, then as builder and owner. Tile 2 opens this month's
 * plan by unit project. A stage pick or a year pick reloads its list, and its rows open a month's
 * sub-projects or a month's plan. Each pick is made by clicking the picker row and then calling
 * onSelectType with a SelectType, as if an entry had been chosen, and Host.settle() waits for the
 * reload. Month and year labels come from the device clock, so the expected texts follow the day
 * the tests run.
 */
package com.zentetro.cloud.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zentetro.cloud.Host;
import com.zentetro.cloud.R;
import com.zentetro.cloud.activity.MonthScheduleActivity;
import com.zentetro.cloud.activity.ScheduleActivity;
import com.zentetro.cloud.activity.YearScheduleActivity;
import com.zentetro.cloud.knowledge.AreaTest;
import com.zentetro.cloud.model.SelectType;

import org.junit.Test;

import java.util.Calendar;

/**
 * The schedule overview, a month's plan, a month's sub-projects of one unit project,
 * the year schedule — figures the stand-in shares out of the project's seeded plan.
 */
public class ScheduleTest extends AreaTest {
    /**
     * Calendar.MONTH counts from 0, so adding 1 gives the label number: in March the field reads 2
     * and MONTH is 3. It is read once, when the class loads.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Test
    public void thisMonthByUnitProjectLeadsToItsSubProjects() {
        Activity schedule = tile(home("manager1"), 2);
        assertTrue(texts(schedule).contains("月份：\n" + MONTH + "月计划"));
        String shown = rows(schedule, R.id.schedule_lv_plan);
        assertTrue(shown, shown.contains("1\n路基工程\n") && shown.contains("2\n桥梁工程\n"));
        // The click opens the stage picker; the chosen entry is then handed straight to
        // onSelectType, and its id selects whose plan is loaded.
        schedule.findViewById(R.id.schedule_rl_stage).performClick();
        ((ScheduleActivity) schedule).onSelectType(new SelectType(1, "华宇工程监理有限公司"));
        Host.settle();
        // The unit picked first has no plan rows, so the joined row text is empty.
        assertEquals("", rows(schedule, R.id.schedule_lv_plan));
        schedule.findViewById(R.id.schedule_rl_stage).performClick();
        ((ScheduleActivity) schedule).onSelectType(new SelectType(2, "中建路桥集团有限公司"));
        Host.settle();
        assertTrue(rows(schedule, R.id.schedule_lv_plan).contains("桥梁工程"));
        // Row 1 opens the detail titled with the month and 路基工程. Its list holds that unit
        // project's sub-projects only, so the bridge pile sub-project is absent.
        Activity detail = row(schedule, R.id.schedule_lv_plan, 1);
        assertTrue(texts(detail).contains(MONTH + "月计划总结详细\n路基工程"));
        shown = rows(detail, R.id.month_schedule_detail_lv_detail);
        assertTrue(shown, shown.contains("K0+000~K0+500") && shown.contains("雨水管道一标段"));
        assertFalse(shown.contains("1#墩桩基"));
    }

    @Test
    public void thisYearByMonthLeadsToThatMonthsPlan() {
        Activity schedule = tile(home("manager1"), 2);
        schedule.findViewById(R.id.schedule_rl_year).performClick();
        ((ScheduleActivity) schedule).onSelectType(new SelectType(1, "本年"));
        Host.settle();
        assertTrue(rows(schedule, R.id.schedule_lv_year).contains("1月计划") && rows(schedule, R.id.schedule_lv_year).contains("12月计划"));
        Activity month = row(schedule, R.id.schedule_lv_year, 2);
        assertEquals(MonthScheduleActivity.class, month.getClass());
        assertTrue(texts(month).contains("2月计划"));
        assertTrue(rows(month, R.id.month_schedule_lv_plan).contains("桥梁工程"));
    }

    @Test
    public void yearScheduleFromTheOverviewAndTheOwnersHome() {
        Activity year = tap(tile(home("manager1"), 2), R.id.schedule_btn_year_schedule);
        assertEquals(YearScheduleActivity.class, year.getClass());
        // The year is read from the clock, matching labels y年1月 to y年12月; in 2030, for example,
        // the list shows 2030年12月.
        int y = Calendar.getInstance().get(Calendar.YEAR);
        String shown = rows(year, R.id.year_schedule_lv_plan);
        assertTrue(shown, shown.contains(y + "年1月") && shown.contains(y + "年12月"));
        assertTrue(texts(row(year, R.id.year_schedule_lv_plan, 0)).contains("1月计划总结详细"));

        // relogin switches to the owner account. Its home shows the year, and its year row opens
        // the same year schedule list.
        Activity owner = relogin("owner");
        assertTrue(texts(owner).contains(y + "年"));
        assertTrue(rows(tap(owner, R.id.proprietor_index_ll_year), R.id.year_schedule_lv_plan).contains(y + "年12月"));
    }

    @Test
    public void theHomesPlanRowAndTheBuildersTile() {
        // The plan row on manager1's home opens this month's plan directly, without going through
        // the overview tile.
        Activity month = tap(home("manager1"), R.id.manager_project_ll_plan);
        assertEquals(MonthScheduleActivity.class, month.getClass());
        assertTrue(texts(month).contains(MONTH + "月计划"));
        assertTrue(rows(month, R.id.month_schedule_lv_plan).contains("路基工程"));

        Activity schedule = tile(relogin("builder"), 2);
        // For builder the stage picker is hidden, yet the overview still lists 桥梁工程.
        assertEquals(View.GONE, schedule.findViewById(R.id.schedule_rl_stage).getVisibility());
        assertTrue(rows(schedule, R.id.schedule_lv_plan).contains("桥梁工程"));
    }
}

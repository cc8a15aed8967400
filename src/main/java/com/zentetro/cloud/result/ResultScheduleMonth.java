package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;
import com.zentetro.cloud.model.MonthSchedule;

import java.util.List;

/**
 * Reply to scheduleMonth: the month the server chose, its totals and one page of unit projects.
 */
public class ResultScheduleMonth extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        /**
         * Done share of the month's plan, 0 to 100.
         */
        private double percent;
        private int year;
        private int month;

        @SerializedName("month_plan")
        private String monthPlan;

        @SerializedName("month_actual")
        private String monthActual;

        private List<MonthSchedule> list;

        public double getPercent() {
            return percent;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public String getMonthPlan() {
            return monthPlan;
        }

        public String getMonthActual() {
            return monthActual;
        }

        public List<MonthSchedule> getList() {
            return list;
        }
    }
}

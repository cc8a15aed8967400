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

    public void setBody(Data body) {
        this.body = body;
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

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public String getMonthPlan() {
            return monthPlan;
        }

        public void setMonthPlan(String monthPlan) {
            this.monthPlan = monthPlan;
        }

        public String getMonthActual() {
            return monthActual;
        }

        public void setMonthActual(String monthActual) {
            this.monthActual = monthActual;
        }

        public List<MonthSchedule> getList() {
            return list;
        }

        public void setList(List<MonthSchedule> list) {
            this.list = list;
        }
    }
}

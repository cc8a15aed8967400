package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;
import com.zentetro.cloud.model.MonthSummary;

import java.util.List;

/**
 * Reply to scheduleMonthSummary: a month's plan and actual totals (text, set straight on the
 * screen) and one page of rows.
 */
public class ResultScheduleMonthSummary extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        @SerializedName("month_plan")
        private String monthPlan;

        @SerializedName("month_actual")
        private String monthActual;

        private List<MonthSummary> list;

        public String getMonthPlan() {
            return monthPlan;
        }

        public String getMonthActual() {
            return monthActual;
        }

        public List<MonthSummary> getList() {
            return list;
        }
    }
}

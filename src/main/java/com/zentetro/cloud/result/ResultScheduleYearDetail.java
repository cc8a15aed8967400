/*
 * Carries the parsed year-detail reply: getBody exposes the chart image URL, the plan and actual
 * totals as text, and the month rows.
 */
package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;
import com.zentetro.cloud.model.MonthPlan;

import java.util.List;

/**
 * Reply to scheduleYearDetail: the chart image's URL, the year's totals and its months.
 */
public class ResultScheduleYearDetail extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private String img;

        /**
         * Maps the JSON key all_plan. all_actual below works the same way, and both stay as text,
         * not numbers.
         */
        @SerializedName("all_plan")
        private String allPlan;

        @SerializedName("all_actual")
        private String allActual;

        private List<MonthPlan> list;

        public String getImg() {
            return img;
        }

        public String getAllPlan() {
            return allPlan;
        }

        public String getAllActual() {
            return allActual;
        }

        public List<MonthPlan> getList() {
            return list;
        }
    }
}

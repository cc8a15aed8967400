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

    public void setBody(Data body) {
        this.body = body;
    }

    public class Data {
        private String img;

        @SerializedName("all_plan")
        private String allPlan;

        @SerializedName("all_actual")
        private String allActual;

        private List<MonthPlan> list;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAllPlan() {
            return allPlan;
        }

        public void setAllPlan(String allPlan) {
            this.allPlan = allPlan;
        }

        public String getAllActual() {
            return allActual;
        }

        public void setAllActual(String allActual) {
            this.allActual = allActual;
        }

        public List<MonthPlan> getList() {
            return list;
        }

        public void setList(List<MonthPlan> list) {
            this.list = list;
        }
    }
}

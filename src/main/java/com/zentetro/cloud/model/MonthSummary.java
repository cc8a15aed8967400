/*
 * Holds one row of the monthly schedule summary. SerializedName maps each snake_case key onto a
 * field, and the getters return the strings unchanged.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 月进度汇总中的一行(scheduleMonthSummary 的 list). The values are text, shown as they come.
 */
public class MonthSummary {

    @SerializedName("f_name")
    private String fName;
    @SerializedName("l_name")
    private String lName;
    @SerializedName("status_name")
    private String statusName;
    @SerializedName("plan_value")
    private String planValue;
    /**
     * The plan and actual values stay strings, so nothing here rounds, sums or formats them.
     */
    @SerializedName("actual_value")
    private String actualValue;

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getPlanValue() {
        return planValue;
    }

    public String getActualValue() {
        return actualValue;
    }
}

/*
 * Holds one month of a company's yearly schedule as Gson fills it from JSON: year and month locate
 * the row, companyId ties it to a company, and the float fields carry the completion percentage
 * and the planned and actual value. Fields are read-only; keys missing from the reply leave
 * numbers at 0 and statusName null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One month of the year's schedule (年度计划) of a company.
 */
public class YearSchedule {

    @SerializedName("year")
    private int year;
    @SerializedName("month")
    private int month;
    @SerializedName("company_id")
    private long companyId;
    /**
     * 完成百分比
     */
    @SerializedName("percentage")
    private float percentage;
    @SerializedName("status_name")
    private String statusName;
    /**
     * 计划产值
     */
    @SerializedName("plan_value")
    private float planValue;
    /**
     * 实际产值
     */
    @SerializedName("actual_money")
    private float actualMoney;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public long getCompanyId() {
        return companyId;
    }

    public float getPercentage() {
        return percentage;
    }

    public String getStatusName() {
        return statusName;
    }

    public float getPlanValue() {
        return planValue;
    }

    public float getActualMoney() {
        return actualMoney;
    }
}

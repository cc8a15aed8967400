/*
 * Holds one month of a yearly schedule: year and month as ints, and the planned and actual output
 * as text.
 */
package com.zentetro.cloud.model;

/**
 * 年度进度中的一个月(scheduleYearDetail 的 list)
 */
public class MonthPlan {

    /**
     * No field is annotated, so each JSON key must match its field name exactly.
     */
    private int year;
    private int month;
    /**
     * 计划产值
     */
    private String plan;
    /**
     * 实际产值
     */
    private String actual;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getPlan() {
        return plan;
    }

    public String getActual() {
        return actual;
    }
}

/*
 * Carries index data for one project, bound from JSON through @SerializedName keys: yearly and
 * monthly plan and actual values, their percentages, notices and URLs for daily and monthly
 * reports, year and month label texts, and a nested StandByNumber. The Java names differ from the
 * keys, so a field can be renamed as long as its annotation keeps the key.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class OwnerIndex {

    /**
     * Key suffixes pair up as _y for the year fields, _m for the month fields and _d for the daily
     * ones. For example, plan_value_y feeds yearPlanValue and notice_d feeds dailyReportNotice.
     */
    @SerializedName("project_id")
    private long projectId;
    @SerializedName("project_name")
    private String projectName;
    /**
     * Plan and actual values are Strings while the percentages are floats. The values are not
     * parsed here, and the percents are not derived from them.
     */
    @SerializedName("plan_value_y")
    private String yearPlanValue;
    @SerializedName("actual_value_y")
    private String yearActualValue;
    @SerializedName("plan_value_m")
    private String monthPlanValue;
    @SerializedName("actual_value_m")
    private String monthActualValue;
    /**
     * A missing percent key leaves the float at 0, which reads the same as a real zero.
     */
    @SerializedName("percent_y")
    private float yearPercent;
    @SerializedName("percent_m")
    private float monthPercent;
    /**
     * Notice and URL come in pairs: notice_d with url_d for daily reports, and notice_m with url_m
     * for monthly ones.
     */
    @SerializedName("notice_d")
    private String dailyReportNotice;
    @SerializedName("notice_m")
    private String monthReportNotice;
    @SerializedName("url_d")
    private String dailyReportUrl;
    @SerializedName("url_m")
    private String monthReportUrl;
    @SerializedName("month_text")
    private String monthText;
    @SerializedName("year_text")
    private String yearText;

    /**
     * Has no annotation, so it binds to the key standbynumber exactly as the field is spelled;
     * renaming this field changes the key.
     */
    private StandByNumber standbynumber;


    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getYearPlanValue() {
        return yearPlanValue;
    }

    public void setYearPlanValue(String yearPlanValue) {
        this.yearPlanValue = yearPlanValue;
    }

    public String getYearActualValue() {
        return yearActualValue;
    }

    public void setYearActualValue(String yearActualValue) {
        this.yearActualValue = yearActualValue;
    }

    public String getMonthPlanValue() {
        return monthPlanValue;
    }

    public void setMonthPlanValue(String monthPlanValue) {
        this.monthPlanValue = monthPlanValue;
    }

    public String getMonthActualValue() {
        return monthActualValue;
    }

    public void setMonthActualValue(String monthActualValue) {
        this.monthActualValue = monthActualValue;
    }

    public float getYearPercent() {
        return yearPercent;
    }

    public void setYearPercent(float yearPercent) {
        this.yearPercent = yearPercent;
    }

    public float getMonthPercent() {
        return monthPercent;
    }

    public void setMonthPercent(float monthPercent) {
        this.monthPercent = monthPercent;
    }

    public String getDailyReportNotice() {
        return dailyReportNotice;
    }

    public void setDailyReportNotice(String dailyReportNotice) {
        this.dailyReportNotice = dailyReportNotice;
    }

    public String getMonthReportNotice() {
        return monthReportNotice;
    }

    public void setMonthReportNotice(String monthReportNotice) {
        this.monthReportNotice = monthReportNotice;
    }

    public String getDailyReportUrl() {
        return dailyReportUrl;
    }

    public void setDailyReportUrl(String dailyReportUrl) {
        this.dailyReportUrl = dailyReportUrl;
    }

    public String getMonthReportUrl() {
        return monthReportUrl;
    }

    public void setMonthReportUrl(String monthReportUrl) {
        this.monthReportUrl = monthReportUrl;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public String getYearText() {
        return yearText;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public StandByNumber getStandbynumber() {
        return standbynumber;
    }

    public void setStandbynumber(StandByNumber standbynumber) {
        this.standbynumber = standbynumber;
    }
}

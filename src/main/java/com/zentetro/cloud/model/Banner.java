/*
 * Read-only Gson model for the home page summary. The nested Dynamic and Project classes are
 * static, so Gson can create them without an enclosing Banner, and each is filled from its own
 * JSON object.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页项目概况(banner 的 body)
 */
public class Banner {

    /**
     * 本月计划
     */
    private String plan;
    /**
     * 当前月份
     */
    @SerializedName("now_month")
    private int nowMonth;
    /**
     * 本月和今日的动态条数
     */
    private Dynamic dynamic;
    private Project project;
    /**
     * 实际产值
     */
    @SerializedName("actual_value")
    private String actualValue;
    /**
     * 计划产值
     */
    @SerializedName("plan_value")
    private String planValue;
    /**
     * 完成百分比,0-100
     */
    @SerializedName("percent_value")
    private int percentValue;

    public String getPlan() {
        return plan;
    }

    public int getNowMonth() {
        return nowMonth;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public Project getProject() {
        return project;
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getPlanValue() {
        return planValue;
    }

    /**
     * Returns 0 when the key is missing, which reads the same as no progress.
     */
    public int getPercentValue() {
        return percentValue;
    }

    /**
     * 动态条数
     */
    public static class Dynamic {
        /**
         * 本月动态条数
         */
        private String month;
        /**
         * 今日动态条数
         */
        private String today;

        /**
         * The counts arrive as strings, so callers show them directly or parse them first.
         */
        public String getMonth() {
            return month;
        }

        public String getToday() {
            return today;
        }
    }

    /**
     * 项目合同信息
     */
    public static class Project {
        @SerializedName("contract_number")
        private String contractNumber;
        @SerializedName("start_time")
        private String startTime;

        public String getContractNumber() {
            return contractNumber;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}

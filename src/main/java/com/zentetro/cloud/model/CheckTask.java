/*
 * Read-only Gson model for one check task. status carries the numeric code and statusName carries
 * its text.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查任务。task_name and task_range carry the names AddTask sends; check_name is the checker.
 */
public class CheckTask {

    @SerializedName("task_name")
    private String taskName;
    @SerializedName("task_range")
    private String taskRange;
    /**
     * 检查人员
     */
    @SerializedName("check_name")
    private String checkName;
    /**
     * 1 待检查, 2 已检查, 3 未检查
     */
    private int status;
    @SerializedName("status_name")
    private String statusName;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskRange() {
        return taskRange;
    }

    public String getCheckName() {
        return checkName;
    }

    /**
     * Returns the raw code. A missing key gives 0, which matches none of the three listed states.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}

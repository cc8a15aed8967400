package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the project brief list: the id, name, type and briefing_time of the detail, plus its
 * audit status.
 */
public class ProjectBrief extends ProjectBriefDetail {

    /**
     * 1 待审核, 2 已通过, 3 已退回
     */
    @SerializedName("status")
    private int status;
    @SerializedName("status_name")
    private String statusName;

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * A project as the project and staff lists show it: the id and project_name of UserProject plus
 * the figures of the project list.
 */
public class Project extends UserProject {

    /**
     * 进度, a percentage
     */
    @SerializedName("percent")
    private double percent;
    @SerializedName("total_invest")
    private String totalInvest;//总投资
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("area")
    private String area;//所在地区
    @SerializedName("project_manager")
    private String projectManager;//项目负责人

    public Project() {
    }

    public Project(long id, String projectName) {
        super(id, projectName);
    }

    public double getPercent() {
        return percent;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getArea() {
        return area;
    }

    public String getProjectManager() {
        return projectManager;
    }
}

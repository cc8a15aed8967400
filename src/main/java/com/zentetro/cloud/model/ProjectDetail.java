/*
 * Holds the project detail reply as Gson reads it, one field per JSON key named in its annotation.
 * The money and date figures stay strings exactly as sent, so nothing here parses or formats them.
 * buildInfo is a single object while companyInfo is a list, so several contractors can be held.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of projectDetail. buildInfo and companyInfo are always present in the reply.
 */
public class ProjectDetail {

    @SerializedName("project_name")
    private String projectName;
    @SerializedName("contract_number")
    private String contractNumber;//合同编号
    @SerializedName("formal_number")
    private String formalNumber;//立项编号
    @SerializedName("project_manager")
    private String projectManager;
    /**
     * These amounts are text, so any sum or comparison must convert them first.
     */
    @SerializedName("total_invest")
    private String totalInvest;//总投资
    @SerializedName("build_fee")
    private String buildFee;//建安费
    @SerializedName("contract_amount")
    private String contractAmount;//合同金额
    @SerializedName("area")
    private String area;
    @SerializedName("start_time")
    private String startTime;//开工时间
    @SerializedName("time")
    private String time;//合同工期
    @SerializedName("build_info")
    private BuildInfo buildInfo;//建设单位
    @SerializedName("company_info")
    private List<CompanyInfo> companyInfo;//施工单位

    public String getProjectName() {
        return projectName;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public String getFormalNumber() {
        return formalNumber;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public String getBuildFee() {
        return buildFee;
    }

    public String getContractAmount() {
        return contractAmount;
    }

    public String getArea() {
        return area;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public BuildInfo getBuildInfo() {
        return buildInfo;
    }

    /**
     * Returns the list Gson built, or null when the key was absent; it is the field itself, not a
     * copy, so changes by a caller show in this object.
     */
    public List<CompanyInfo> getCompanyInfo() {
        return companyInfo;
    }
}

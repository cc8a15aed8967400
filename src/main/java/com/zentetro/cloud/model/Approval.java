/*
 * Read-only Gson model for one approval list row. Snake_case keys map to fields through
 * @SerializedName, and there are no setters, so a row changes only by parsing again.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 审批列表项(approvalList 的 list)
 */
public class Approval {

    private long id;
    /**
     * 审批名称
     */
    private String name;
    @SerializedName("company_name")
    private String companyName;
    /**
     * 状态名称
     */
    private String status;
    /**
     * 状态ID
     */
    @SerializedName("status_id")
    private int statusId;
    @SerializedName("create_time")
    private String createTime;
    /**
     * 是否可以审核,1是,其他否
     */
    @SerializedName("can_audit")
    private int canAudit;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the raw int rather than a boolean. Callers must compare it with 1, because every
     * other value, including the 0 left by a missing key, means not auditable.
     */
    public int getCanAudit() {
        return canAudit;
    }
}

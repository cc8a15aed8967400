package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One check item (检查项) of a process result sheet.
 */
public class ProcessCheck {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    /**
     * 1 已填写, 2 未填写
     */
    @SerializedName("status")
    private int status;
    /**
     * 1 必填
     */
    @SerializedName("is_require")
    private int is_require;
    /**
     * 1 坐标, 2 高程
     */
    @SerializedName("process_type")
    private int processType;
    /**
     * 关联检查项ID (高程)
     */
    @SerializedName("relation_id")
    private long relation_id;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_require() {
        return is_require;
    }

    /**
     * True until the item is filled in (status 1).
     */
    public boolean isUnfilled() {
        return status != 1;
    }

    public int getProcessType() {
        return processType;
    }

    public long getRelation_id() {
        return relation_id;
    }
}

/*
 * Read-only Gson model for one step of an approval's progress. All four fields are plain strings
 * read under their own names, so none needs @SerializedName.
 */
package com.zentetro.cloud.model;

/**
 * 审批进度(approvalDetail 的 list)
 */
public class ApprovalProgress {

    /**
     * 操作人角色,"我"表示自己
     */
    private String role;
    /**
     * 操作内容
     */
    private String name;
    private String time;
    /**
     * 意见,空时不显示
     */
    private String opinion;

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getOpinion() {
        return opinion;
    }
}

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One to-do (待办) of the user. type says what it is about (1 报名班组长 ... 16 其他验收表格),
 * linkId the record it opens.
 */
public class Todo {

    @SerializedName("id")
    private long id;
    @SerializedName("type")
    private int type;
    @SerializedName("type_name")
    private String typeName;
    /**
     * 操作类型, e.g. for type 9: 1 查看, 2 分配, 3 填写
     */
    @SerializedName("operation_type")
    private int operationType;
    @SerializedName("operation_type_name")
    private String operationTypeName;
    @SerializedName("link_id")
    private long linkId;
    /**
     * 1 待处理, 2 已处理
     */
    @SerializedName("status")
    private int status;
    @SerializedName("status_name")
    private String statusName;
    /**
     * 报验ID, for a process to-do whose linkId is a result sheet
     */
    @SerializedName("procedure_id")
    private long procedureId;
    /**
     * 旁站类型, for a side-station to-do
     */
    @SerializedName("side_type")
    private int sideType;
    /**
     * 审批状态, for an approval to-do
     */
    @SerializedName("approval_status")
    private int approvalStatus;
    /**
     * 所链记录的状态 (简报 project_brief_status, 通知 notice_status_id)
     */
    @SerializedName("link_status")
    private int linkStatus;

    @SerializedName("create_time")
    private String createTime;
    @SerializedName("content")
    private String content;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getOperationTypeName() {
        return operationTypeName;
    }

    public long getLinkId() {
        return linkId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public long getProcedureId() {
        return procedureId;
    }

    public int getSideType() {
        return sideType;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}

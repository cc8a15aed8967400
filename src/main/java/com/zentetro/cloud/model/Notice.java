/*
 * Holds one row of the notice list as Gson parses it, with every field annotated to its JSON key.
 * statusId carries the numeric state and status its display text. canAuditReply turns the integer
 * flag into a boolean.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the notice (指令) list.
 */
public class Notice {

    @SerializedName("id")
    private long id;
    /**
     * 指令名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 指令编号
     */
    @SerializedName("code")
    private String code;
    /**
     * 状态名称
     */
    @SerializedName("status")
    private String status;
    /**
     * 状态: 1 待审核, 2 退回, 3 已完成, 4 待回复, 5 回复待审核, 6, 7 回复审核结果
     */
    @SerializedName("status_id")
    private int statusId;
    /**
     * 施工单位
     */
    @SerializedName("company_name")
    private String companyName;
    /**
     * 指令类型名称
     */
    @SerializedName("type")
    private String type;
    /**
     * The instruction time stays the server's string and is not parsed into a date.
     */
    @SerializedName("instruction_time")
    private String instructionTime;
    /**
     * Only the value 1 makes canAuditReply return true.
     */
    @SerializedName("can_audit_reply")
    private int canAuditReply;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the raw code; a missing status_id key gives 0, which is not among the listed states.
     */
    public int getStatusId() {
        return statusId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getType() {
        return type;
    }

    public String getInstructionTime() {
        return instructionTime;
    }

    /**
     * The flag 0, a missing key and any other number such as 2 all give false here.
     */
    public boolean canAuditReply() {
        return canAuditReply == 1;
    }
}

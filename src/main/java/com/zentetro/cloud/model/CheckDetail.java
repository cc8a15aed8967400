/*
 * Read-only Gson model for one check's detail: its header fields, the submissions grouped by
 * checker, and the audit block. Gson builds checkSubmitArr into CheckInfoWithAuthor objects and
 * examineArr into a single CheckAudit object.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 检查详情(checkDetail_new 的 body)
 */
public class CheckDetail {

    @SerializedName("check_name")
    private String checkName;
    /**
     * 检查类型名称
     */
    @SerializedName("check_type")
    private String checkType;
    /**
     * 发起人
     */
    @SerializedName("create_by")
    private String createBy;
    @SerializedName("check_time")
    private String checkTime;
    /**
     * 检查说明. addCheck_new sends it as content, so that key is read first; check_desc is
     * accepted too.
     */
    @SerializedName(value = "content", alternate = {"check_desc"})
    private String checkDesc;
    /**
     * 各检查人员提交的内容
     */
    @SerializedName("check_submit_arr")
    private List<CheckInfoWithAuthor> checkSubmitArr;
    /**
     * 审核信息,未审核时为 null
     */
    @SerializedName("examine_arr")
    private CheckAudit examineArr;

    public String getCheckName() {
        return checkName;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    /**
     * Null when check_submit_arr is missing, while an empty JSON array gives an empty list
     * instead.
     */
    public List<CheckInfoWithAuthor> getCheckSubmitArr() {
        return checkSubmitArr;
    }

    /**
     * Although the name ends in Arr, this is a single object, and it is null until the check is
     * audited.
     */
    public CheckAudit getExamineArr() {
        return examineArr;
    }
}

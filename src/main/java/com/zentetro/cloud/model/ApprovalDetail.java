/*
 * Read-only Gson model for an approval's detail: the request itself, the supervisor's and owner's
 * responses, and the ordered progress entries in list. Gson builds the nested arrays and lists
 * into Attachment and ApprovalProgress objects, and any key missing from the JSON leaves its field
 * null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 审批详情(approvalDetail 的 body)
 */
public class ApprovalDetail {

    /**
     * 审批名称
     */
    private String name;
    @SerializedName("company_name")
    private String companyName;
    /**
     * 审批类型名称
     */
    private String type;
    private String content;
    private Attachment[] attachment;
    @SerializedName("create_time")
    private String createTime;
    /**
     * 监理意见
     */
    private String opinion;
    /**
     * 监理审核附件
     */
    @SerializedName("examine_file")
    private Attachment[] examine_file;
    /**
     * 业主意见
     */
    @SerializedName("owner_reason")
    private String owner_reason;
    /**
     * 指派的专监姓名
     */
    @SerializedName("special_name")
    private String specialName;
    /**
     * 审批进度
     */
    private List<ApprovalProgress> list;

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Attachment[] getAttachment() {
        return attachment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOpinion() {
        return opinion;
    }

    public Attachment[] getExamine_file() {
        return examine_file;
    }

    public String getOwner_reason() {
        return owner_reason;
    }

    public String getSpecialName() {
        return specialName;
    }

    /**
     * May be null when the key is absent, so callers must check it before iterating.
     */
    public List<ApprovalProgress> getList() {
        return list;
    }
}

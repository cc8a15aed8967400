/*
 * Holds the body of one notice detail: its code, company, type, reason and content with
 * attachments, then the reply with its files, author and time, and the list of progress steps.
 * Gson fills every field from the key in its annotation. The getters return the parsed arrays and
 * list themselves.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of noticeDetail. The reply fields keep the names that replyNotice sends (replay_content,
 * replay_file).
 */
public class NoticeDetail {

    @SerializedName("code")
    private String code;
    @SerializedName("company_name")
    private String companyName;
    /**
     * 指令类型名称
     */
    @SerializedName("type")
    private String type;
    @SerializedName("reason")
    private String reason;
    @SerializedName("content")
    private String content;
    /**
     * Gson leaves this array null when the key is absent, so callers must check before iterating.
     * The same holds for replyAttachment.
     */
    @SerializedName("attachment")
    private Attachment[] attachment;
    /**
     * 回复内容
     */
    @SerializedName("replay_content")
    private String replyContent;
    /**
     * 回复附件
     */
    @SerializedName("replay_file")
    private Attachment[] replyAttachment;
    /**
     * These keys are spelled "reply", while the content and file keys above use "replay". Each key
     * must be written exactly as annotated or Gson will not fill the field.
     */
    @SerializedName("reply_by")
    private String replyBy;
    @SerializedName("reply_time")
    private String replyTime;
    /**
     * 流程
     */
    @SerializedName("list")
    private List<NoticeProgress> list;

    public String getCode() {
        return code;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getContent() {
        return content;
    }

    public Attachment[] getAttachment() {
        return attachment;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public Attachment[] getReplyAttachment() {
        return replyAttachment;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public String getReplyTime() {
        return replyTime;
    }

    /**
     * Steps keep the order of the JSON array. The list is null when the key is missing.
     */
    public List<NoticeProgress> getList() {
        return list;
    }
}

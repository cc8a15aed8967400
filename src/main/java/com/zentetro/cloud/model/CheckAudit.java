/*
 * Holds a patrol audit's description, feedback user name and attached files, mapped by Gson from
 * snake_case keys.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 巡查的审核
 *
 */
public class CheckAudit {

    @SerializedName(value = "examine_desc")
    private String examineDesc;
    @SerializedName(value = "feedback_user_name")
    private String feedbackUserName;
    /**
     * Filled from the examine_file key; the getter returns this same array, so callers that modify
     * it change this object.
     */
    @SerializedName(value = "examine_file")
    private Attachment[] attachment;

    public String getExamineDesc() {
        return examineDesc;
    }

    public void setExamineDesc(String examineDesc) {
        this.examineDesc = examineDesc;
    }

    public String getFeedbackUserName() {
        return feedbackUserName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        this.feedbackUserName = feedbackUserName;
    }

    public Attachment[] getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment[] attachment) {
        this.attachment = attachment;
    }
}

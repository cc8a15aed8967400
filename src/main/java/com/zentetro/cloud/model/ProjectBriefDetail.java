/*
 * Holds one briefing record as Gson maps it from JSON. Plain fields match JSON keys by their own
 * names, while the three annotated ones take snake_case keys such as briefing_time and record_by.
 * There is no logic beyond getters and setters, and every field stays null or 0 until it is set or
 * filled.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class ProjectBriefDetail {
    private long id;//数据ID
    private String name;//汇报人名
    private String type;//汇报类型
    /**
     * Without this annotation Gson would look for the key briefingTime. The value is kept as the
     * raw string, so no date format is checked here.
     */
    @SerializedName(value = "briefing_time")
    private String briefingTime;//创建时间
    private String place;//汇报地点
    @SerializedName(value = "briefing_content")
    private String briefingContent;//汇报内容
    private String summary;//汇报总结
    private String compere;//主持人
    /**
     * An array, not a list; it stays null when the JSON omits the key, so callers must check it
     * before looping.
     */
    private String[] attachment;//附件
    @SerializedName(value = "record_by")
    private String recordBy;


    /**
     * Has no annotation, so the JSON key is exactly audit_reason, and the getter and setter keep
     * the underscore too.
     */
    private String audit_reason;//"审核意见"

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBriefingTime() {
        return briefingTime;
    }

    public void setBriefingTime(String briefingTime) {
        this.briefingTime = briefingTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getBriefingContent() {
        return briefingContent;
    }

    public void setBriefingContent(String briefingContent) {
        this.briefingContent = briefingContent;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public String[] getAttachment() {
        return attachment;
    }

    public void setAttachment(String[] attachment) {
        this.attachment = attachment;
    }

    public String getRecordBy() {
        return recordBy;
    }

    public void setRecordBy(String recordBy) {
        this.recordBy = recordBy;
    }

    public String getAudit_reason() {
        return audit_reason;
    }

    public void setAudit_reason(String audit_reason) {
        this.audit_reason = audit_reason;
    }
}

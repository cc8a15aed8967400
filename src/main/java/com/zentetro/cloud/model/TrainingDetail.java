package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of trainingDetail, with what the current user may do on it.
 */
public class TrainingDetail {

    @SerializedName("name")
    private String name;
    /**
     * 培训类型名称
     */
    @SerializedName("type")
    private String type;
    @SerializedName("time")
    private String time;
    @SerializedName("addr")
    private String addr;
    /**
     * 培训说明 (HTML)
     */
    @SerializedName("content")
    private String content;
    /**
     * 主持人
     */
    @SerializedName("compere")
    private String compere;
    @SerializedName("join_member")
    private List<SelectType> joinMember;//参与人员
    @SerializedName("other_join_member")
    private String otherJoinMember;//外部人员
    @SerializedName("attachment")
    private Attachment[] attachment;
    /**
     * 记录人
     */
    @SerializedName("record_by")
    private String recordBy;
    /**
     * 1 when the user may write the record
     */
    @SerializedName("can_record")
    private int canRecord;
    /**
     * 1 once the record is submitted
     */
    @SerializedName("submit_record")
    private int submitRecord;
    /**
     * 1 while the user has not answered whether to take part
     */
    @SerializedName("is_join")
    private int is_join;
    /**
     * 1 while the user has accepted and not signed in
     */
    @SerializedName("is_sgin")
    private int is_sgin;
    /**
     * 签到记录
     */
    @SerializedName("signin")
    private String[] signin;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getAddr() {
        return addr;
    }

    public String getContent() {
        return content;
    }

    public String getCompere() {
        return compere;
    }

    public List<SelectType> getJoinMember() {
        return joinMember;
    }

    public String getOtherJoinMember() {
        return otherJoinMember;
    }

    public Attachment[] getAttachment() {
        return attachment;
    }

    public String getRecordBy() {
        return recordBy;
    }

    public boolean canRecord() {
        return canRecord == 1;
    }

    public boolean isSubmitRecord() {
        return submitRecord == 1;
    }

    public int getIs_join() {
        return is_join;
    }

    public int getIs_sgin() {
        return is_sgin;
    }

    public String[] getSignin() {
        return signin;
    }
}

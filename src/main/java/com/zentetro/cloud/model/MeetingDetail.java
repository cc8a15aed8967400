package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 会议详情(meetingDetail 的 body). The keys follow what addMeeting_v2 sends; the getters are those
 * of TrainingDetail, whose screen the meeting detail screen mirrors.
 */
public class MeetingDetail {

    private String name;
    /**
     * 会议类型名称
     */
    @SerializedName("meeting_type")
    private String type;
    @SerializedName("meeting_time")
    private String time;
    @SerializedName("meeting_addr")
    private String addr;
    private String content;
    /**
     * 主持人
     */
    private String compere;
    /**
     * 参会人员
     */
    @SerializedName("join_member")
    private List<SelectType> joinMember;
    /**
     * 其他参会人员
     */
    @SerializedName("other_join_member")
    private String otherJoinMember;
    private Attachment[] attachment;
    /**
     * 记录人
     */
    @SerializedName("record_by")
    private String recordBy;
    /**
     * 1 when the user may write the minutes
     */
    @SerializedName("can_record")
    private int canRecord;
    /**
     * 1 once the minutes are submitted
     */
    @SerializedName("submit_record")
    private int submitRecord;
    /**
     * 1 when the user has still to confirm taking part
     */
    private int is_join;
    /**
     * 1 when the user has still to sign in
     */
    private int is_sgin;
    /**
     * 签到记录
     */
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

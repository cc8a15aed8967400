package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 人员报名的一行，addApply 的 user 数组中的一项
 */
public class ApplyStaff {

    @SerializedName("member_id")
    private long memberId;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * transient, so Gson skips it; the picked staff reaches JSON only through memberId.
     */
    private transient ApplicableStaff applicableStaff;

    public ApplicableStaff getApplicableStaff() {
        return applicableStaff;
    }

    /**
     * Also overwrites memberId with the staff's id. A null argument throws.
     */
    public void setApplicableStaff(ApplicableStaff applicableStaff) {
        this.memberId = applicableStaff.getId();
        this.applicableStaff = applicableStaff;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * A staff must be picked and both dates set.
     */
    public boolean isComplete() {
        return applicableStaff != null && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime);
    }
}

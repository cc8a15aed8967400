/*
 * Collects a member removal request: Gson writes member_id, remove_time and intention, while the
 * picked person is held only in memory.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class RemoveStaff {
    @SerializedName(value = "member_id")
    private long memberId;
    @SerializedName(value = "remove_time")
    private String removeTime;
    private String intention;

    /**
     * Marked transient, so Gson skips it; only memberId reaches the JSON.
     */
    private transient SelectType selectType;//单选选择人员

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(String removeTime) {
        this.removeTime = removeTime;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public SelectType getSelectType() {
        return selectType;
    }

    /**
     * Copies the id into memberId before storing the pick, so the two stay in step; passing null
     * throws a NullPointerException before anything is stored.
     */
    public void setSelectType(SelectType selectType) {
        this.memberId = selectType.getId();
        this.selectType = selectType;
    }

    /**
     * Checks selectType rather than memberId, so an id set only through setMemberId still counts
     * as incomplete.
     */
    public boolean isComplete() {
        return selectType != null &&
                removeTime != null &&
                intention != null;
    }
}

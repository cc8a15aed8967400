package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the construction course (施工流程) of a tunnel initial support record: an item with
 * its start and end time.
 */
public class TunnelInitialSupportCourse {

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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
     * True only when the item, start and end are all filled in.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(itemName)
                && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime);
    }
}

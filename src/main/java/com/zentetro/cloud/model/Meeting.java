/*
 * Holds one meeting list entry parsed by Gson. status carries the display name, while statusId
 * holds the numeric code for the same state.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会议列表项(meetingList 的 list)
 */
public class Meeting {

    private long id;
    private String name;
    /**
     * 状态名称
     */
    private String status;
    /**
     * 1 未开始, 2 已召开, 3 已完成
     */
    @SerializedName("status_id")
    private int statusId;
    /**
     * 主持人
     */
    private String compere;
    @SerializedName("meeting_time")
    private String meetingTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the raw code; a missing status_id key gives 0, which is none of the listed values.
     */
    public int getStatusId() {
        return statusId;
    }

    public String getCompere() {
        return compere;
    }

    public String getMeetingTime() {
        return meetingTime;
    }
}

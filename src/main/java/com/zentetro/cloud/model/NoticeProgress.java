/*
 * Holds one step of a notice's progress: who acted, what was done, when, and an optional review
 * opinion. All four are strings parsed by Gson.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a notice's progress.
 */
public class NoticeProgress {

    /**
     * 操作人
     */
    @SerializedName("name")
    private String name;
    /**
     * 操作说明
     */
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    /**
     * 审核意见, empty when none
     */
    @SerializedName("check_opinion")
    private String check_opinion;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    /**
     * The getter keeps the snake_case field name. Check for empty text before showing an opinion.
     */
    public String getCheck_opinion() {
        return check_opinion;
    }
}

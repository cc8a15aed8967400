package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a process's track (报告信息): what was done, by whom and when. The server sends the
 * rows in sub_list; the creation, acceptance and examination rows are built on the device.
 */
public class ReportTrack {

    /**
     * 事项
     */
    @SerializedName("issue")
    private String issue;
    @SerializedName("name")
    private String name;
    @SerializedName("time")
    private String time;
    /**
     * 位置链接, opens the location when set
     */
    @SerializedName("link")
    private String link;
    /**
     * 位置图标, the map icon shows only when set
     */
    @SerializedName("map_img")
    private String mapImg;

    /**
     * @param type 1 编号, 2 报检, 3 审核
     */
    public ReportTrack(int type, String name, String time) {
        switch (type) {
            case 1:
                this.issue = "编号";
                break;
            case 2:
                this.issue = "报检";
                break;
            case 3:
                this.issue = "审核";
                break;
        }
        this.name = name;
        this.time = time;
    }

    public String getIssue() {
        return issue;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }

    public String getMapImg() {
        return mapImg;
    }
}

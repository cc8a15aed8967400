package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One report type of the report library (报告库) with its file count.
 */
public class Report {

    /**
     * 报告类型: 1 监理日报, 2 监理月报, 3 工序...
     */
    @SerializedName("type")
    private int type;
    @SerializedName("type_cn")
    private String typeCn;
    @SerializedName("num")
    private int num;
    /**
     * 最近更新时间, "" when none
     */
    @SerializedName("update_time")
    private String updateTime;

    public int getType() {
        return type;
    }

    public String getTypeCn() {
        return typeCn;
    }

    public int getNum() {
        return num;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the safety index (安全) screen: 1 安全日志 ... 6 智能监控, with its count.
 */
public class SafeIndex {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * 图标
     */
    @SerializedName("img")
    private String img;
    @SerializedName("num")
    private int num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getNum() {
        return num;
    }
}

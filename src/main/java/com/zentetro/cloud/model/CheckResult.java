/*
 * Read-only Gson model for a check's result: creation time, description and picture addresses.
 * images stays null when the key is absent.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查结果(checkResult 的 body)
 */
public class CheckResult {

    @SerializedName("create_time")
    private String createTime;
    private String desc;
    /**
     * 图片地址
     */
    private String[] images;

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String[] getImages() {
        return images;
    }
}

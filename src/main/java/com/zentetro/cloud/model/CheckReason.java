/*
 * Read-only Gson model holding the reason for a check and when it was created, both as raw
 * strings.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查原因(checkReason 的 body)
 */
public class CheckReason {

    @SerializedName("create_time")
    private String createTime;
    private String desc;

    public String getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }
}

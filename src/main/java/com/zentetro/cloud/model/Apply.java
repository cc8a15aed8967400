/*
 * Read-only Gson model for one sign-up application row. Snake_case keys map to camelCase fields
 * through @SerializedName, and values can only be read back through the getters.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 人员报名申请(userApply 的 list)
 */
public class Apply {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("head_portrait")
    private String headPortrait;
    @SerializedName("nick_name")
    private String nickName;
    private String mobile;
    /**
     * 岗位
     */
    private String role;
    /**
     * 1 待审核, 2 被拒绝, 3 已同意
     */
    @SerializedName("status_type")
    private int statusType;

    public long getUserId() {
        return userId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRole() {
        return role;
    }

    /**
     * Returns the raw code. A missing key gives 0, which matches none of the three listed states.
     */
    public int getStatusType() {
        return statusType;
    }
}

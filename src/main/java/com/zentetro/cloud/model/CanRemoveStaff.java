package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 可调离人员(removeList 的 body). The row keys are those of the staff list, with the user under user_id.
 */
public class CanRemoveStaff {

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
     * 状态名称
     */
    private String status;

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

    public String getStatus() {
        return status;
    }
}

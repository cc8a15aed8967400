/*
 * Holds one staff-list member as Gson fills it from JSON, with each field bound to its key by
 * @SerializedName. There are no setters, so fields change only through Gson; a key missing from
 * the reply leaves id at 0 and the strings null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One member of the staff list (人员).
 */
public class Staff {

    /**
     * 用户ID
     */
    @SerializedName("id")
    private long id;
    @SerializedName("head_portrait")
    private String headPortrait;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("mobile")
    private String mobile;
    /**
     * 职位名称
     */
    @SerializedName("role")
    private String role;
    /**
     * 状态名称
     */
    @SerializedName("status")
    private String status;

    public long getId() {
        return id;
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

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the ownerSearch_v2 reply. Which fields are filled depends on the searched type:
 * 1 人员 (id, head_portrait, nick_name, mobile, role, status), 2 动态 (a day's group: date and
 * dynamic, as in WorkDynamics), 3 文件 (name, url).
 */
public class OwnSearch extends WorkDynamics {

    /**
     * 人员ID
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
    /**
     * 文件名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 文件地址
     */
    @SerializedName("url")
    private String url;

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

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Read-only Gson model for one check list row. Snake_case keys map to fields through
 * @SerializedName, and the getters return the raw values.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查列表项(checkList 的 list)
 */
public class Check {

    private long id;
    /**
     * 检查名称
     */
    @SerializedName("check_name")
    private String checkName;
    /**
     * 检查类型名称
     */
    @SerializedName("check_type")
    private String checkType;
    /**
     * 发起人
     */
    @SerializedName("create_name")
    private String createName;
    @SerializedName("check_time")
    private String checkTime;
    /**
     * 0 查看详情, 1 待填写, 2 待审核
     */
    @SerializedName("check_status")
    private int checkStatus;

    public long getId() {
        return id;
    }

    public String getCheckName() {
        return checkName;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCheckTime() {
        return checkTime;
    }

    /**
     * Returns the raw code. A missing key gives 0, which is the same value as the view-details
     * state.
     */
    public int getCheckStatus() {
        return checkStatus;
    }
}

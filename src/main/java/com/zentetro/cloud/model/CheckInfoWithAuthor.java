/*
 * Read-only Gson model grouping one submitter's check entries. con_arr becomes a list of
 * CheckInfo, whose transient filePath stays null after parsing.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 检查提交的内容，按提交人分组(checkDetail_new 的 check_submit_arr)
 */
public class CheckInfoWithAuthor {

    /**
     * 提交人
     */
    private String name;
    @SerializedName("con_arr")
    private List<CheckInfo> conArr;

    public String getName() {
        return name;
    }

    public List<CheckInfo> getConArr() {
        return conArr;
    }
}

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 可调离人员(removeList 的 body). The row keys are those of a staff search result (head_portrait,
 * nick_name, mobile, role, status), with the user under user_id.
 */
public class CanRemoveStaff extends OwnSearch {

    @SerializedName("user_id")
    private long userId;

    public long getUserId() {
        return userId;
    }
}

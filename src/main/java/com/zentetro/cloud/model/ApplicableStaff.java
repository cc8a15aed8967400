package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 可报名的人员(applyMemberList 的 body)
 */
public class ApplicableStaff {

    /**
     * 用户ID
     */
    private long id;
    private String name;
    /**
     * 岗位
     */
    @SerializedName("item_name")
    private String itemName;

    /**
     * Gson needs this no-argument constructor.
     */
    public ApplicableStaff() {
    }

    /**
     * The staff whose detail page the sign-up was started from.
     */
    public ApplicableStaff(StaffDetail staffDetail) {
        this.id = staffDetail.getId();
        this.name = staffDetail.getNickname();
        this.itemName = staffDetail.getRole();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getItemName() {
        return itemName;
    }
}

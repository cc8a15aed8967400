/*
 * Holds the header of one side-station record as Gson reads it: where the work sits (unit project,
 * sub-item, process), who submitted it and when, and an optional map location given as an icon
 * plus a link. Every field is a string and has no setter, so it is only read after parsing.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of sideBasicInfo: the header of a side-station record.
 */
public class SideBasicInfo {

    @SerializedName("company_name")
    private String companyName;
    @SerializedName("f_name")
    private String fName;//单位工程
    @SerializedName("l_name")
    private String lName;//分项工程
    @SerializedName("procedure")
    private String procedure;//工序
    @SerializedName("type_name")
    private String typeName;//旁站类型
    @SerializedName("submit_nickname")
    private String submitNickname;//提交人
    /**
     * Kept as the text the server sends; nothing here parses it into a date.
     */
    @SerializedName("submit_time")
    private String submitTime;
    /**
     * 位置图标, "" when none
     */
    @SerializedName("map_img")
    private String mapImg;
    /**
     * 位置链接, "" when none
     */
    @SerializedName("link")
    private String link;

    public String getCompanyName() {
        return companyName;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getProcedure() {
        return procedure;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSubmitNickname() {
        return submitNickname;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * An empty string marks a missing icon, so a caller should test for emptiness as well as null.
     */
    public String getMapImg() {
        return mapImg;
    }

    /**
     * Together with mapImg this forms the optional location; both are empty when there is none.
     */
    public String getLink() {
        return link;
    }
}

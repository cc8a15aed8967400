/*
 * Holds one check item's detail as Gson reads it: each field is filled from the JSON key named in
 * its annotation and keeps its default (null for the strings and lists) when the reply lacks that
 * key. No setter exists, so after parsing the object only hands back what the server sent.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of processCheckDetail: one check item's definition and the values saved for the result.
 * The rear/site points and children are filled for coordinate items only.
 */
public class ProcessCheckDetail {

    @SerializedName("check_frequency")
    private String checkFrequency;//检测频率
    @SerializedName("allow_deviation")
    private String allowDeviation;//允许偏差值
    @SerializedName("unit")
    private String unit;
    @SerializedName("help")
    private String help;//帮助说明 (HTML)
    @SerializedName("deviation")
    private List<Deviation> deviation;//偏差值选项
    @SerializedName("result")
    private String result;//记录值
    /**
     * The key of the picked deviation entry
     */
    @SerializedName("min_value")
    private String min_value;
    /**
     * 规定值或设计值
     */
    @SerializedName("max_value")
    private String max_value;
    /**
     * The rear and site points each come as a number plus x and y, all kept as text, so a caller
     * that needs numbers must convert them and cope with null.
     */
    @SerializedName("rear_num")
    private String rearNum;//后视点
    @SerializedName("rear_x")
    private String rearX;
    @SerializedName("rear_y")
    private String rearY;
    @SerializedName("site_num")
    private String siteNum;//测站点
    @SerializedName("site_x")
    private String siteX;
    @SerializedName("site_y")
    private String siteY;
    /**
     * Stays null rather than empty when the key is absent, since Gson creates no list for a
     * missing key.
     */
    @SerializedName("children")
    private List<PileMeas> children;//桩号坐标

    public String getCheckFrequency() {
        return checkFrequency;
    }

    public String getAllowDeviation() {
        return allowDeviation;
    }

    public String getUnit() {
        return unit;
    }

    public String getHelp() {
        return help;
    }

    public List<Deviation> getDeviation() {
        return deviation;
    }

    /**
     * Returns the recorded value as text, null when the reply has no result key.
     */
    public String getResult() {
        return result;
    }

    public String getMin_value() {
        return min_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public String getRearNum() {
        return rearNum;
    }

    public String getRearX() {
        return rearX;
    }

    public String getRearY() {
        return rearY;
    }

    public String getSiteNum() {
        return siteNum;
    }

    public String getSiteX() {
        return siteX;
    }

    public String getSiteY() {
        return siteY;
    }

    public List<PileMeas> getChildren() {
        return children;
    }
}

/*
 * Holds one row of tunnel support measurements as strings, filled by Gson from JSON or through
 * setters, and serialized back under the same keys. Because every value is a String, empty input
 * can be kept without parsing. isComplete checks the six fields together and reports whether any
 * of them lacks text.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the recorded data (记录数据) of a tunnel initial support record. Values are kept as
 * the text typed in.
 */
public class TunnelInitialSupportRecord {

    @SerializedName("pile_num")
    private String pileNum;//桩号
    @SerializedName("steel_spacing")
    private String steelSpacing;//钢架间距
    @SerializedName("length")
    private String length;//锚杆长度
    @SerializedName("bolt_spacing")
    private String boltSpacing;//锚杆间距
    @SerializedName("size")
    private String size;//网格尺寸
    @SerializedName("thickness")
    private String thickness;//喷射厚度

    public String getPileNum() {
        return pileNum;
    }

    public void setPileNum(String pileNum) {
        this.pileNum = pileNum;
    }

    public String getSteelSpacing() {
        return steelSpacing;
    }

    public void setSteelSpacing(String steelSpacing) {
        this.steelSpacing = steelSpacing;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getBoltSpacing() {
        return boltSpacing;
    }

    public void setBoltSpacing(String boltSpacing) {
        this.boltSpacing = boltSpacing;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }

    /**
     * True only when all six values are filled in.
     */
    public boolean isComplete() {
        // TextUtils.isEmpty treats null and "" alike, so a field never set and a field cleared
        // both count as missing, while whitespace such as " " counts as filled. The && chain stops
        // at the first empty field, in the order listed.
        return !TextUtils.isEmpty(pileNum)
                && !TextUtils.isEmpty(steelSpacing)
                && !TextUtils.isEmpty(length)
                && !TextUtils.isEmpty(boltSpacing)
                && !TextUtils.isEmpty(size)
                && !TextUtils.isEmpty(thickness);
    }
}

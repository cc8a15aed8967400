/*
 * Tensioning-anchoring result entry mapped from JSON. It holds the strand count, gauge reading,
 * three stress readings, elongation and a value under key elongation_num, all as strings. Only id
 * and elongation lack SerializedName, so their JSON keys equal the field names.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * @ Des 张拉锚固结果详单
 *
 */
public class StretchDrawRecord {

    /**
     * ID
     */
    private long id;

    /**
     * 钢绞丝数量
     */
    @SerializedName("steel_beam_num")
    private String steelBeamNum;

    /**
     * 油表读数，1个
     */
    @SerializedName("oil_meter")
    private String oilMeter;

    /**
     * 初始应力，1个
     */
    @SerializedName("initial_stress")
    private String initialStress;

    /**
     * 20%应力
     */
    @SerializedName("twenty_percent_stress")
    private String twentyPercentStress;

    /**
     * 100%应力
     */
    @SerializedName("absolutely_stress")
    private String absolutelyStress;

    /**
     * 伸长值
     */
    private String elongation;

    /**
     * 持荷时间
     */
    @SerializedName("elongation_num")
    private String elongationNum;

    /**
     * Has no SerializedName, defaults to 0 when the key is absent, and isComplete never checks it.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSteelBeamNum() {
        return steelBeamNum;
    }

    public void setSteelBeamNum(String steelBeamNum) {
        this.steelBeamNum = steelBeamNum;
    }

    public String getElongation() {
        return elongation;
    }

    public void setElongation(String elongation) {
        this.elongation = elongation;
    }

    public String getOilMeter() {
        return oilMeter;
    }

    public void setOilMeter(String oilMeter) {
        this.oilMeter = oilMeter;
    }

    public String getInitialStress() {
        return initialStress;
    }

    public void setInitialStress(String initialStress) {
        this.initialStress = initialStress;
    }

    public String getTwentyPercentStress() {
        return twentyPercentStress;
    }

    public void setTwentyPercentStress(String twentyPercentStress) {
        this.twentyPercentStress = twentyPercentStress;
    }

    public String getAbsolutelyStress() {
        return absolutelyStress;
    }

    public void setAbsolutelyStress(String absolutelyStress) {
        this.absolutelyStress = absolutelyStress;
    }

    /**
     * Backed by JSON key elongation_num, and isComplete tests it as the last required field.
     */
    public String getElongationNum() {
        return elongationNum;
    }

    public void setElongationNum(String elongationNum) {
        this.elongationNum = elongationNum;
    }

    /**
     * Checks seven fields in an order that differs from the declaration order: steelBeamNum,
     * elongation, oilMeter, initialStress, twentyPercentStress, absolutelyStress, elongationNum.
     * The first null or empty one makes the result false, and no value is parsed as a number.
     * Example: with every field set except oilMeter "", the check fails right after elongation
     * passes.
     */
    public boolean isComplete() {
        boolean complete = true;
        if (TextUtils.isEmpty(steelBeamNum)) {
            complete = false;
        } else if (TextUtils.isEmpty(elongation)) {
            complete = false;
        } else if (TextUtils.isEmpty(oilMeter)) {
            complete = false;
        } else if (TextUtils.isEmpty(initialStress)) {
            complete = false;
        } else if (TextUtils.isEmpty(twentyPercentStress)) {
            complete = false;
        } else if (TextUtils.isEmpty(absolutelyStress)) {
            complete = false;
        } else if (TextUtils.isEmpty(elongationNum)) {
            complete = false;
        }
        return complete;
    }
}

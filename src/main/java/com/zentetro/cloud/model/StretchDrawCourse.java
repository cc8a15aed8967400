/*
 * Tensioning-anchoring process entry mapped from JSON, with a check that all six value fields are
 * filled. id, chip and deformation have no SerializedName, so their JSON keys are the field names.
 * Every value is kept as a string.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * @ Des 张拉锚固过程详单
 *
 */
public class StretchDrawCourse {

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
     * 开始时间
     */
    @SerializedName("start_time")
    private String startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String endTime;

    /**
     * 断丝根数
     */
    @SerializedName("broken_num")
    private String brokenNum;

    /**
     * 滑丝数量
     */
    private String chip;

    /**
     * 每普通管距夹片上留下的变形值，1个
     */
    private String deformation;

    /**
     * isComplete does not check id, and it stays 0 when the JSON key is absent.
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBrokenNum() {
        return brokenNum;
    }

    public void setBrokenNum(String brokenNum) {
        this.brokenNum = brokenNum;
    }

    public String getChip() {
        return chip;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public String getDeformation() {
        return deformation;
    }

    public void setDeformation(String deformation) {
        this.deformation = deformation;
    }

    /**
     * Checks steelBeamNum, startTime, endTime, brokenNum, chip and deformation in that order, and
     * returns false at the first one that is null or empty. Content is never parsed, so "abc"
     * passes as a count. Example: with all fields set but chip "", the result is false.
     */
    public boolean isComplete() {
        boolean complete = true;
        if (TextUtils.isEmpty(steelBeamNum)) {
            complete = false;
        } else if (TextUtils.isEmpty(startTime)) {
            complete = false;
        } else if (TextUtils.isEmpty(endTime)) {
            complete = false;
        } else if (TextUtils.isEmpty(brokenNum)) {
            complete = false;
        } else if (TextUtils.isEmpty(chip)) {
            complete = false;
        } else if (TextUtils.isEmpty(deformation)) {
            complete = false;
        }
        return complete;
    }
}

/*
 * Stabilized soil construction record mapped from JSON, holding the pile number plus paving and
 * compaction values as strings, with a check that all seven are filled. Only id and thickness lack
 * SerializedName, so their JSON keys equal the field names.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 稳定土施工记录
 *
 */
public class WaterStabilizedBaseRecord  {

    /**
     * The id accessors sit above the field. isComplete does not check id, and it defaults to 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long id;

    /**
     * 桩号
     */
    @SerializedName("pile_num")
    private String pileNum;

    /**
     * 摊铺速度
     */
    @SerializedName("paving_speed")
    private String pavingSpeed;

    /**
     * 虚铺厚度
     */
    private String thickness;

    /**
     * 初压速度
     */
    @SerializedName("pressure_speed")
    private String pressureSpeed;

    /**
     * 初压遍数
     */
    @SerializedName("pressure_num")
    private String pressureNum;

    /**
     * 复压速度
     */
    @SerializedName("re_pressing_speed")
    private String rePressingSpeed;

    /**
     * 复压遍数
     */
    @SerializedName("re_pressing_num")
    private String rePressingNum;

    public String getPileNum() {
        return pileNum;
    }

    public void setPileNum(String pileNum) {
        this.pileNum = pileNum;
    }

    public String getPavingSpeed() {
        return pavingSpeed;
    }

    public void setPavingSpeed(String pavingSpeed) {
        this.pavingSpeed = pavingSpeed;
    }

    /**
     * Backed by JSON key thickness, the only value field without SerializedName.
     */
    public String getThickness() {
        return thickness;
    }

    public void setThickness(String thickness) {
        this.thickness = thickness;
    }

    public String getPressureSpeed() {
        return pressureSpeed;
    }

    public void setPressureSpeed(String pressureSpeed) {
        this.pressureSpeed = pressureSpeed;
    }

    /**
     * Kept as a string, so a count such as "3" is never checked to be numeric.
     */
    public String getPressureNum() {
        return pressureNum;
    }

    public void setPressureNum(String pressureNum) {
        this.pressureNum = pressureNum;
    }

    public String getRePressingSpeed() {
        return rePressingSpeed;
    }

    public void setRePressingSpeed(String rePressingSpeed) {
        this.rePressingSpeed = rePressingSpeed;
    }

    public String getRePressingNum() {
        return rePressingNum;
    }

    public void setRePressingNum(String rePressingNum) {
        this.rePressingNum = rePressingNum;
    }

    /**
     * Checks pileNum, pavingSpeed, thickness, pressureSpeed, pressureNum, rePressingSpeed and
     * rePressingNum in declaration order, and returns false at the first one that is null or
     * empty. Values are not parsed, so "fast" passes as a speed. Example: with every field filled
     * except rePressingNum null, the result is false, reached only after the six earlier checks
     * pass.
     */
    public boolean isComplete() {
        boolean complete = true;
        if (TextUtils.isEmpty(pileNum)) {
            complete = false;
        } else if (TextUtils.isEmpty(pavingSpeed)) {
            complete = false;
        } else if (TextUtils.isEmpty(thickness)) {
            complete = false;
        } else if (TextUtils.isEmpty(pressureSpeed)) {
            complete = false;
        } else if (TextUtils.isEmpty(pressureNum)) {
            complete = false;
        } else if (TextUtils.isEmpty(rePressingSpeed)) {
            complete = false;
        } else if (TextUtils.isEmpty(rePressingNum)) {
            complete = false;
        }
        return complete;
    }
}

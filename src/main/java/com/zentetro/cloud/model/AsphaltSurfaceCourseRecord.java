/*
 * Holds one paving and rolling record as text values that Gson maps under snake_case keys, while
 * id, thickness and the other unannotated fields use their Java names as keys. isComplete is the
 * only logic, and it decides whether every measured value has been filled in.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 沥青路面摊铺碾压记录数据
 */
public class AsphaltSurfaceCourseRecord {

    /**
     * Not part of the completeness check, so a record with id 0 can still count as complete.
     */
    private long id;
    @SerializedName(value = "pile_num")
    private String pileNum;
    @SerializedName(value = "paving_speed")
    private String pavingSpeed;
    private String thickness;
    @SerializedName(value = "pressure_speed")
    private String pressureSpeed;
    @SerializedName(value = "pressure_num")
    private String pressureNum;
    @SerializedName(value = "re_pressing_speed")
    private String rePressingSpeed;//复压速度
    @SerializedName(value = "re_pressing_num")
    private String rePressingNum;//复压遍数

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
     * TextUtils.isEmpty treats null and "" as empty but accepts a single space, and no value is
     * parsed as a number; for example, six filled fields with rePressingNum null yields false,
     * while "abc" in all seven yields true.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(pileNum) && !TextUtils.isEmpty(pavingSpeed)
                && !TextUtils.isEmpty(thickness) && !TextUtils.isEmpty(pressureSpeed)
                && !TextUtils.isEmpty(pressureNum) && !TextUtils.isEmpty(rePressingSpeed)
                && !TextUtils.isEmpty(rePressingNum);
    }
}

/*
 * Carries one measurement row deserialized by Gson. It holds a pile number, design and measured
 * north/east coordinates, a deviation, and four leveling fields for the backsight and foresight
 * points and their elevations. Every field is a string with a plain accessor and no checks, so a
 * field is null when the JSON omits its key. PileCoordinate's constructor copies the coordinates
 * and the deviation from this class but not the leveling fields.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class PileMeas {

    @SerializedName("pile_num")
    private String pileNum;//桩号

    @SerializedName("pile_x")
    private String pileX;//北坐标

    @SerializedName("pile_y")
    private String pileY;//东坐标

    @SerializedName("pile_true_x")
    private String pileTrueX;// 测量北坐标

    @SerializedName("pile_true_y")
    private String pileTrueY;// 测量东坐标

    private String deviation;//偏差值

    // 水准线控制数据项相关
    @SerializedName("bench_mark")
    private String benchMark; // 后视点
    @SerializedName("bench_mark_elevation")
    private String benchMarkElevation; // 后视高程h
    @SerializedName("forward_point")
    private String forwardPoint; // 前视点
    @SerializedName("rear_point")
    private String rearPoint; // 前视高程


    public String getPileNum() {
        return pileNum;
    }

    public void setPileNum(String pileNum) {
        this.pileNum = pileNum;
    }

    public String getPileX() {
        return pileX;
    }

    public void setPileX(String pileX) {
        this.pileX = pileX;
    }

    public String getPileY() {
        return pileY;
    }

    public void setPileY(String pileY) {
        this.pileY = pileY;
    }

    public String getPileTrueX() {
        return pileTrueX;
    }

    public void setPileTrueX(String pileTrueX) {
        this.pileTrueX = pileTrueX;
    }

    public String getPileTrueY() {
        return pileTrueY;
    }

    public void setPileTrueY(String pileTrueY) {
        this.pileTrueY = pileTrueY;
    }

    /**
     * Returns the value exactly as received. Unlike PileCoordinate.getDeviation, nothing is
     * computed here.
     */
    public String getDeviation() {
        return deviation;
    }

    public void setDeviation(String deviation) {
        this.deviation = deviation;
    }

    public String getBenchMark() {
        return benchMark;
    }

    public void setBenchMark(String benchMark) {
        this.benchMark = benchMark;
    }

    public String getBenchMarkElevation() {
        return benchMarkElevation;
    }

    public void setBenchMarkElevation(String benchMarkElevation) {
        this.benchMarkElevation = benchMarkElevation;
    }

    public String getForwardPoint() {
        return forwardPoint;
    }

    public void setForwardPoint(String forwardPoint) {
        this.forwardPoint = forwardPoint;
    }

    public String getRearPoint() {
        return rearPoint;
    }

    public void setRearPoint(String rearPoint) {
        this.rearPoint = rearPoint;
    }
}

/*
 * One measured point within a process check. It holds a pile number, design and measured
 * north/east coordinates, a deviation, and leveling backsight and foresight fields, all strings
 * bound by Gson. The field names and JSON keys are the same as in PileMeas, so the same JSON row
 * deserializes into either class. ProcessCheckResult holds a list of these rows under the key
 * grandson.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class ProcessCheckMeas {
    @SerializedName("pile_num")
    private String pileNum;

    @SerializedName("pile_x")
    private String pileX;// 北坐标

    @SerializedName("pile_y")
    private String pileY;//东坐标

    @SerializedName("pile_true_x")
    private String pileTrueX;//测量北坐标值

    @SerializedName("pile_true_y")
    private String pileTrueY;//测量东坐标值

    /**
     * Has no annotation, so the JSON key is "deviation". The value is stored and returned as
     * received and may be null; unlike PileCoordinate, nothing here computes it from the
     * coordinates.
     */
    private String deviation;//偏差值

    /**
     * The four leveling strings are not parsed or cross-checked against the coordinates. Any of
     * them can be null while the coordinates are set.
     */
    @SerializedName("bench_mark")
    private String benchMark;//后视点

    @SerializedName("bench_mark_elevation")
    private String benchMarkElevation;//后视高程

    @SerializedName("forward_point")
    private String forwardPoint;//前视点

    @SerializedName("rear_point")
    private String rearPoint;//前视高程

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
     * Returns the stored string as received from the server.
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

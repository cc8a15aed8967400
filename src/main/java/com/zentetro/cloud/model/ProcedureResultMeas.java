/*
 * Holds the measurement spot-check part of a process result: who measured and when, a pass flag,
 * the opinion, photos, and two nested check results for coordinates and elevation, each parsed by
 * Gson into its own type.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 测量抽检结果. measUser is null while nobody has filled it, which hides the section.
 */
public class ProcedureResultMeas {

    @SerializedName("meas_user")
    private String measUser;//测量人
    @SerializedName("meas_time")
    private String measTime;
    @SerializedName("status")
    private int status;//1 合格, 其他 不合格
    @SerializedName("opinion")
    private String opinion;
    @SerializedName("images")
    private String[] images;
    /**
     * coordinate and elevation use two different result classes, so each nested object is read
     * with the keys of its own class.
     */
    @SerializedName("coordinate")
    private ProcessCheckResult coordinate;//坐标检测
    @SerializedName("elevation")
    private ProcessCheckResult1 elevation;//高程检测

    public String getMeasUser() {
        return measUser;
    }

    public String getMeasTime() {
        return measTime;
    }

    /**
     * Returns the raw flag. A missing key gives 0, which under the rule beside the field reads as
     * 不合格.
     */
    public int getStatus() {
        return status;
    }

    public String getOpinion() {
        return opinion;
    }

    public String[] getImages() {
        return images;
    }

    public ProcessCheckResult getCoordinate() {
        return coordinate;
    }

    public ProcessCheckResult1 getElevation() {
        return elevation;
    }
}

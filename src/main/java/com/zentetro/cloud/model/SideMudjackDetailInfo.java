/*
 * Holds one mudjack detail record that Gson maps to and from JSON. It adds equipment, mix,
 * interval, test-piece and strength values, a list of MudjackCourse entries, and the rejection
 * reason and images to SideDetailInfo. Each value is a plain String or list that the accessors
 * pass through unchanged. Nothing here parses, validates or converts units, so a ratio or
 * consistency stays whatever text was supplied.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SideMudjackDetailInfo extends SideDetailInfo {
    //机械设备
    @SerializedName("mechanical_equipment")
    private String mechanicalEquipment;
    //水胶比
    @SerializedName("water_binder_ratio")
    private String waterBinderRatio;
    //稠度（s）
    private String consistency;
    //时间间隔
    @SerializedName("time_interval")
    private String timeInterval;
    //试块
    @SerializedName("test_piece")
    private String testPiece;
    //设计强度
    @SerializedName("design_strength")
    private String designStrength;
    private List<MudjackCourse> course;
    private String reject_reasons;//整改不通过原因
    /**
     * Starts as an empty list, so an object whose JSON omits the key can be iterated without a
     * null check; setReject_img can still replace it with null.
     */
    private List<String> reject_img = new ArrayList<>();//整改不通过上传图片

    public String getMechanicalEquipment() {
        return mechanicalEquipment;
    }

    public void setMechanicalEquipment(String mechanicalEquipment) {
        this.mechanicalEquipment = mechanicalEquipment;
    }

    public String getWaterBinderRatio() {
        return waterBinderRatio;
    }

    public void setWaterBinderRatio(String waterBinderRatio) {
        this.waterBinderRatio = waterBinderRatio;
    }

    public String getConsistency() {
        return consistency;
    }

    public void setConsistency(String consistency) {
        this.consistency = consistency;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getTestPiece() {
        return testPiece;
    }

    public void setTestPiece(String testPiece) {
        this.testPiece = testPiece;
    }

    public String getDesignStrength() {
        return designStrength;
    }

    public void setDesignStrength(String designStrength) {
        this.designStrength = designStrength;
    }

    public List<MudjackCourse> getCourse() {
        return course;
    }

    public void setCourse(List<MudjackCourse> course) {
        this.course = course;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    /**
     * Returns the list held by this object rather than a copy, so adding to the result changes
     * this record directly.
     */
    public List<String> getReject_img() {
        return reject_img;
    }

    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }
}

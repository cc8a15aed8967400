/*
 * Holds one stretch-draw detail record that Gson maps to and from JSON. It adds equipment, two
 * oil-meter readings, a list of StretchDrawCourse steps, a list of StretchDrawRecord entries, and
 * the rejection reason and images to SideDetailInfo. The accessors store and return fields as
 * given, without validation or copying.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SideStretchDrawDetailInfo extends SideDetailInfo {
    //机械设备
    @SerializedName("mechanical_equipment")
    private String mechanicalEquipment;
    //油表一
    @SerializedName("oil_meter_one")
    private String oilMeterOne;
    //油表二
    @SerializedName("oil_meter_two")
    private String oilMeterTwo;
    //course
    private List<StretchDrawCourse> course;
    //实时张拉记录
    private List<StretchDrawRecord> record;

    private String reject_reasons;//整改不通过原因
    /**
     * Empty by default, so a missing JSON key still yields a usable list; course and record have
     * no such default and are null when absent.
     */
    private List<String> reject_img = new ArrayList<>();//整改不通过上传图片

    public String getOilMeterOne() {
        return oilMeterOne;
    }

    public void setOilMeterOne(String oilMeterOne) {
        this.oilMeterOne = oilMeterOne;
    }

    public String getOilMeterTwo() {
        return oilMeterTwo;
    }

    public void setOilMeterTwo(String oilMeterTwo) {
        this.oilMeterTwo = oilMeterTwo;
    }

    public String getMechanicalEquipment() {
        return mechanicalEquipment;
    }

    public void setMechanicalEquipment(String mechanicalEquipment) {
        this.mechanicalEquipment = mechanicalEquipment;
    }

    public List<StretchDrawCourse> getCourse() {
        return course;
    }

    public void setCourse(List<StretchDrawCourse> course) {
        this.course = course;
    }

    /**
     * Returns the held list itself, so a caller that appends entries changes this record.
     */
    public List<StretchDrawRecord> getRecord() {
        return record;
    }

    public void setRecord(List<StretchDrawRecord> record) {
        this.record = record;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    public List<String> getReject_img() {
        return reject_img;
    }

    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }
}

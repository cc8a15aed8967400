/*
 * Holds one tunnel initial-support detail record that Gson maps to and from JSON. It extends
 * SideDetailInfo with equipment, rock layer, mesh layers, bolt and steel-support choices, check
 * items, and lists of course and record entries. Each choice is kept twice, as an int code and as
 * a display name under separate JSON keys, and the accessors never derive one from the other.
 * Arrays and lists are stored and returned by reference.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 隧道基层支护 实体
 */
public class SideTunnelInitialSupportDetailInfo extends SideDetailInfo {
    //机械设备
    @SerializedName("mechanical_equipment")
    private String mechanicalEquipment;
    //岩层
    private int horizon;
    //岩层名称
    @SerializedName("horizon_name")
    private String horizonName;
    //钢筋网层数
    @SerializedName("mesh_layer_num")
    private int meshLayerNum;
    //钢筋网层数名称
    @SerializedName("mesh_layer_name")
    private String meshLayerName;
    //锚杆
    @SerializedName("bolt_type")
    private int boltType;
    //锚杆名称
    @SerializedName("bolt_name")
    private String boltName;
    //钢支撑类型
    @SerializedName("steel_support_type")
    private int steelSupportType;
    //钢支撑名称
    @SerializedName("support_name")
    private String supportName;
    /*检查项目*/
    @SerializedName("check_item")
    private long[] checkItem;
    /**
     * The names are kept in a separate array from checkItem, and nothing here ensures the two have
     * the same length or order, so code reading them together must guard its index bounds.
     */
    @SerializedName("check_item_name")
    private String[] checkItemName;
    //course
    private List<TunnelInitialSupportCourse> course;
    private List<TunnelInitialSupportRecord> record;

    /**
     * Both rejection fields use their Java names as JSON keys.
     */
    private String reject_reasons;//整改不通过原因
    /**
     * Empty by default so that JSON without this key still gives an iterable list.
     */
    private List<String> reject_img = new ArrayList<>();//整改不通过上传图片

    public String getMechanicalEquipment() {
        return mechanicalEquipment;
    }

    public void setMechanicalEquipment(String mechanicalEquipment) {
        this.mechanicalEquipment = mechanicalEquipment;
    }

    /**
     * The int codes default to 0 when the JSON omits their key, so at this level a code of 0
     * cannot be told apart from a missing value.
     */
    public int getHorizon() {
        return horizon;
    }

    public void setHorizon(int horizon) {
        this.horizon = horizon;
    }

    public String getHorizonName() {
        return horizonName;
    }

    public void setHorizonName(String horizonName) {
        this.horizonName = horizonName;
    }

    public int getMeshLayerNum() {
        return meshLayerNum;
    }

    public void setMeshLayerNum(int meshLayerNum) {
        this.meshLayerNum = meshLayerNum;
    }

    public String getMeshLayerName() {
        return meshLayerName;
    }

    public void setMeshLayerName(String meshLayerName) {
        this.meshLayerName = meshLayerName;
    }

    public int getBoltType() {
        return boltType;
    }

    public void setBoltType(int boltType) {
        this.boltType = boltType;
    }

    public String getBoltName() {
        return boltName;
    }

    public void setBoltName(String boltName) {
        this.boltName = boltName;
    }

    public int getSteelSupportType() {
        return steelSupportType;
    }

    public void setSteelSupportType(int steelSupportType) {
        this.steelSupportType = steelSupportType;
    }

    public String getSupportName() {
        return supportName;
    }

    public void setSupportName(String supportName) {
        this.supportName = supportName;
    }

    /**
     * Returns the array itself, or null if it was never provided; changing an element changes this
     * record.
     */
    public long[] getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(long[] checkItem) {
        this.checkItem = checkItem;
    }

    public String[] getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String[] checkItemName) {
        this.checkItemName = checkItemName;
    }

    public List<TunnelInitialSupportCourse> getCourse() {
        return course;
    }

    public void setCourse(List<TunnelInitialSupportCourse> course) {
        this.course = course;
    }

    public List<TunnelInitialSupportRecord> getRecord() {
        return record;
    }

    public void setRecord(List<TunnelInitialSupportRecord> record) {
        this.record = record;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    /**
     * Returns the live list, which setReject_img may have replaced with null.
     */
    public List<String> getReject_img() {
        return reject_img;
    }

    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }
}

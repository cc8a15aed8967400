/*
 * Describes one checked item of a process: its name, unit, allowed deviation, frequency,
 * conclusion, a process type code, the backsight and station coordinates, and a list of
 * ProcessCheckMeas rows under the JSON key grandson. Every value except processType is a string
 * passed through untouched, and the accessors do no parsing or validation. ProcessCheckResult1
 * uses the same keys but reads grandson as Elevation rows, so the class the JSON is parsed into
 * decides how that list is typed.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProcessCheckResult {
    @SerializedName("check_name")
    private String checkName;//检测项名称

    /**
     * unit and result have no annotation, so their JSON keys are the field names.
     */
    private String unit;//单位

    @SerializedName("allow_deviation")
    private String allowDeviation;//允许偏差值

    @SerializedName("check_frequency")
    private String checkFrequency;//检测频率

    private String result;//检测结论

    /**
     * The class has only the implicit no-argument constructor, so a missing key leaves 0. That
     * value matches neither 1 nor 2 from the code comment.
     */
    @SerializedName("process_type")
    private int processType; //工序类型 1 为纵断面 2 为横断面

    @SerializedName("process_type_name")
    private String processTypeName;// 工序类型名称

    /**
     * The backsight fields (rear_*) and the station fields (site_*) come as strings. The code
     * never parses or compares them.
     */
    @SerializedName("rear_num")
    private String rearNum;//后视点

    @SerializedName("rear_x")
    private String rearX;//后视北坐标

    @SerializedName("rear_y")
    private String rearY;//后视东坐标

    @SerializedName("site_num")
    private String siteNum;//测站点

    @SerializedName("site_x")
    private String siteX;//测站北坐标

    @SerializedName("site_y")
    private String siteY;//测站东坐标

    /**
     * The JSON key is "grandson". The same list type holds both longitudinal and cross-section
     * rows, so processType is the only thing that tells them apart. The list is null when the key
     * is absent.
     */
    private List<ProcessCheckMeas> grandson;//纵断面测量列表  和横断面测量列表

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAllowDeviation() {
        return allowDeviation;
    }

    public void setAllowDeviation(String allowDeviation) {
        this.allowDeviation = allowDeviation;
    }

    public String getCheckFrequency() {
        return checkFrequency;
    }

    public void setCheckFrequency(String checkFrequency) {
        this.checkFrequency = checkFrequency;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public String getProcessTypeName() {
        return processTypeName;
    }

    public void setProcessTypeName(String processTypeName) {
        this.processTypeName = processTypeName;
    }

    public String getRearNum() {
        return rearNum;
    }

    public void setRearNum(String rearNum) {
        this.rearNum = rearNum;
    }

    public String getRearX() {
        return rearX;
    }

    public void setRearX(String rearX) {
        this.rearX = rearX;
    }

    public String getRearY() {
        return rearY;
    }

    public void setRearY(String rearY) {
        this.rearY = rearY;
    }

    public String getSiteNum() {
        return siteNum;
    }

    public void setSiteNum(String siteNum) {
        this.siteNum = siteNum;
    }

    public String getSiteX() {
        return siteX;
    }

    public void setSiteX(String siteX) {
        this.siteX = siteX;
    }

    public String getSiteY() {
        return siteY;
    }

    public void setSiteY(String siteY) {
        this.siteY = siteY;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<ProcessCheckMeas> getGrandson() {
        return grandson;
    }

    public void setGrandson(List<ProcessCheckMeas> grandson) {
        this.grandson = grandson;
    }
}

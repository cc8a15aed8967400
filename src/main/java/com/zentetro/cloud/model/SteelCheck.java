/*
 * Weld inspection entry bound to JSON through SerializedName, with a completeness check. The
 * chosen weld type is held as two strings, weldLengthType (a decimal id) and weldLengthName.
 * getSelectType and setSelectType convert that pair to and from a SelectType.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SteelCheck {

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    private String startTime = "";
    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String endTime = "";

    /**
     * 焊接施工项id
     */
    @SerializedName("weld_length_type")
    private String weldLengthType;

    @SerializedName("weld_length_name")
    private String weldLengthName;
    /**
     * 焊接总长度
     */
    @SerializedName("weld_length")
    private String weldLength;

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

    public String getWeldLengthType() {
        return weldLengthType;
    }

    public void setWeldLengthType(String weldLengthType) {
        this.weldLengthType = weldLengthType;
    }

    public String getWeldLengthName() {
        return weldLengthName;
    }

    public void setWeldLengthName(String weldLengthName) {
        this.weldLengthName = weldLengthName;
    }

    public String getWeldLength() {
        return weldLength;
    }

    public void setWeldLength(String weldLength) {
        this.weldLength = weldLength;
    }

    /**
     * Marked transient, so Gson skips it. getSelectType never reads it and rebuilds the value from
     * the two string fields instead.
     */
    private transient SelectType selectType;

    public SelectType getSelectType() {
        // An empty type gives id 0, and a non-numeric string such as " " makes Long.parseLong
        // throw NumberFormatException. Example: "12" with name "A" gives SelectType(12, "A").
        SelectType selectType = new SelectType(Long.parseLong(TextUtils.isEmpty(weldLengthType) ? "0" : weldLengthType), weldLengthName);
        return selectType;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // The id is stored as a decimal string, so id 5 becomes "5". A null argument throws
        // NullPointerException here.
        this.weldLengthType = "" + selectType.getId();
        this.weldLengthName = selectType.getName();
    }

    public boolean isComplete() {
        boolean complete = true;
        if (TextUtils.isEmpty(startTime)) {
            complete = false;
        } else if (TextUtils.isEmpty(endTime)) {
            complete = false;
        } else if (Long.parseLong(TextUtils.isEmpty(weldLengthType) ? "0" : weldLengthType) == 0) {
            complete = false;
        } else if (TextUtils.isEmpty(weldLength)) {
            complete = false;
        }
        return complete;
    }
}

package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * @ Des 压浆孔道施工详单. Sent in the course array of a mudjack side record and read back from
 * SideMudjackDetailInfo.course under the same names.
 */
public class MudjackCourse {

    /**
     * 孔道编号
     */
    @SerializedName("pore_num")
    private String poreNum;

    /**
     * 压力表读数
     */
    @SerializedName("read_num")
    private String readNum;

    /**
     * 封堵孔道
     */
    @SerializedName("plugging_holes")
    private String pluggingHoles;

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    private String startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String endTime;

    /**
     * 稳压时间
     */
    @SerializedName("holding_time")
    private String holdingTime;

    public String getPoreNum() {
        return poreNum;
    }

    public void setPoreNum(String poreNum) {
        this.poreNum = poreNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getPluggingHoles() {
        return pluggingHoles;
    }

    public void setPluggingHoles(String pluggingHoles) {
        this.pluggingHoles = pluggingHoles;
    }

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

    public String getHoldingTime() {
        return holdingTime;
    }

    public void setHoldingTime(String holdingTime) {
        this.holdingTime = holdingTime;
    }

    /**
     * Every field must be filled; the values are text and are not parsed here.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(poreNum)
                && !TextUtils.isEmpty(readNum)
                && !TextUtils.isEmpty(pluggingHoles)
                && !TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)
                && !TextUtils.isEmpty(holdingTime);
    }
}

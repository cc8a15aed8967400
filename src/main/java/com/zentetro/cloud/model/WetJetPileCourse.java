/*
 * Holds one course entry that Gson fills from JSON, with six text values mapped from snake_case
 * keys plus a numeric id. isComplete reports whether every text value has been filled in. All
 * values stay strings exactly as received, so any number parsing is left to callers.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WetJetPileCourse {

    /**
     * id has no SerializedName, so Gson matches it by the field name "id"; it stays 0 when the key
     * is absent.
     */
    private long id;

    @SerializedName("pile_num")
    private String pileNum;
    @SerializedName("total")
    private String total;
    @SerializedName("total_pile_length")
    private String total_pile_length;
    @SerializedName("side_begin")
    private String side_begin;
    @SerializedName("side_end")
    private String side_end;
    @SerializedName("total_had")
    private String total_had;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_pile_length() {
        return total_pile_length;
    }

    public void setTotal_pile_length(String total_pile_length) {
        this.total_pile_length = total_pile_length;
    }

    public String getSide_begin() {
        return side_begin;
    }

    public void setSide_begin(String side_begin) {
        this.side_begin = side_begin;
    }

    public String getSide_end() {
        return side_end;
    }

    public void setSide_end(String side_end) {
        this.side_end = side_end;
    }

    public String getTotal_had() {
        return total_had;
    }

    public void setTotal_had(String total_had) {
        this.total_had = total_had;
    }

    /**
     * Returns true only if all six strings are non-null and non-empty. A value of a single space
     * counts as filled, because TextUtils.isEmpty does not trim. id is not checked.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(pileNum)
                && !TextUtils.isEmpty(total)
                && !TextUtils.isEmpty(total_pile_length)
                && !TextUtils.isEmpty(side_begin)
                && !TextUtils.isEmpty(side_end)
                && !TextUtils.isEmpty(total_had);
    }
}

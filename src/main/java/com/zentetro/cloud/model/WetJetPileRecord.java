/*
 * Holds one record entry that Gson deserializes, with seven text values and a numeric id.
 * isComplete tells whether all the text values are present. Values are kept as strings and are
 * neither converted nor validated here.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class WetJetPileRecord {

    /**
     * id has no SerializedName, so it is read from the JSON key "id" by field name and defaults to
     * 0 when missing.
     */
    private long id;
    @SerializedName("pile_num")
    private String pileNum;
    /**
     * consistency also has no SerializedName, so Gson matches the JSON key "consistency" by field
     * name, while the other camelCase fields are mapped to snake_case keys.
     */
    private String consistency;
    @SerializedName("drill_speed")
    private String drillSpeed;
    @SerializedName("remixing_speed")
    private String remixingSpeed;
    @SerializedName("end_current")
    private String endCurrent;
    @SerializedName("cement_content")
    private String cementContent;
    @SerializedName("pile_length")
    private String pileLength;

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

    public String getConsistency() {
        return consistency;
    }

    public void setConsistency(String consistency) {
        this.consistency = consistency;
    }

    public String getDrillSpeed() {
        return drillSpeed;
    }

    public void setDrillSpeed(String drillSpeed) {
        this.drillSpeed = drillSpeed;
    }

    public String getRemixingSpeed() {
        return remixingSpeed;
    }

    public void setRemixingSpeed(String remixingSpeed) {
        this.remixingSpeed = remixingSpeed;
    }

    public String getEndCurrent() {
        return endCurrent;
    }

    public void setEndCurrent(String endCurrent) {
        this.endCurrent = endCurrent;
    }

    public String getCementContent() {
        return cementContent;
    }

    public void setCementContent(String cementContent) {
        this.cementContent = cementContent;
    }

    public String getPileLength() {
        return pileLength;
    }

    public void setPileLength(String pileLength) {
        this.pileLength = pileLength;
    }

    /**
     * Stops at the first null or empty string. For a record with pileNum "A1" but an empty
     * drillSpeed, it returns false without checking the remaining fields. Whitespace-only values
     * pass, and id is ignored.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(pileNum)
                && !TextUtils.isEmpty(consistency)
                && !TextUtils.isEmpty(drillSpeed)
                && !TextUtils.isEmpty(remixingSpeed)
                && !TextUtils.isEmpty(endCurrent)
                && !TextUtils.isEmpty(cementContent)
                && !TextUtils.isEmpty(pileLength);
    }
}

/*
 * Carries three string values that Gson fills from the JSON keys altitude_val, design_x and
 * design_y. Nothing is converted or checked here, so each value may be null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class XyParams {

    @SerializedName("altitude_val")
    private String altitudeVal;
    @SerializedName("design_x")
    private String designX;
    @SerializedName("design_y")
    private String designY;

    public String getAltitudeVal() {
        return altitudeVal;
    }

    public void setAltitudeVal(String altitudeVal) {
        this.altitudeVal = altitudeVal;
    }

    public String getDesignX() {
        return designX;
    }

    public void setDesignX(String designX) {
        this.designX = designX;
    }

    public String getDesignY() {
        return designY;
    }

    public void setDesignY(String designY) {
        this.designY = designY;
    }
}

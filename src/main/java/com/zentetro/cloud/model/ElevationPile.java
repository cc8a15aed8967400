/*
 * Describes one pile within an Elevation: its number, left and right cross slopes and a list of
 * measured points, all mapped by Gson from snake_case keys.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ElevationPile {

    @SerializedName("pile_num")
    private String pileNum;
    @SerializedName("cross_slope_left")
    private String cross_slope_left;
    @SerializedName("cross_slope_right")
    private String cross_slope_right;
    @SerializedName("point_info")
    private List<ElevationPoint> point_info = new ArrayList<>();

    public String getPileNum() {
        return pileNum;
    }

    public void setPileNum(String pileNum) {
        this.pileNum = pileNum;
    }

    public String getCrossSlopeLeft() {
        // Null or empty falls back to String.format("%.2f", 0f), which uses the default locale,
        // giving "0.00" in most locales and "0,00" where a comma is the decimal mark; the field
        // itself stays unchanged.
        return TextUtils.isEmpty(cross_slope_left) ? String.format("%.2f", 0f) : cross_slope_left;
    }

    public void setCrossSlopeLeft(String crossSlopeLeft) {
        cross_slope_left = crossSlopeLeft;
    }

    public String getCrossSlopeRight() {
        return TextUtils.isEmpty(cross_slope_right) ? String.format("%.2f", 0f) : cross_slope_right;
    }

    public void setCrossSlopeRight(String crossSlopeRight) {
        cross_slope_right = crossSlopeRight;
    }

    public List<ElevationPoint> getPointInfo() {
        return point_info;
    }

    public void setPointInfo(List<ElevationPoint> pointInfo) {
        point_info = pointInfo;
    }

}

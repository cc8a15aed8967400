/*
 * Holds one measured point of an elevation pile, with altitudes, distance and deviation kept as
 * text under snake_case Gson keys. A side code in size, set directly or copied from a SelectType,
 * is turned into a label by getSizeName, and isComplete chooses its required inputs by its mode
 * argument.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentetro.common.util.NumberParser;

public class ElevationPoint {

    @SerializedName("forward_point")
    private String forward_point;
    @SerializedName("design_altitude")
    private String design_altitude;
    private String distance;
    @SerializedName("actual_altitude")
    private String actual_altitude;
    @SerializedName("deviation_value")
    private String deviation_value;
    private transient SelectType selectType;
    /**
     * Not transient, so the side code is serialized under the key "size" even though selectType is
     * not.
     */
    private int size;

    public String getForwardPoint() {
        return forward_point;
    }

    public void setForwardPoint(String forwardPoint) {
        forward_point = forwardPoint;
    }

    public String getDesignAltitude() {
        return design_altitude;
    }

    public void setDesignAltitude(String designAltitude) {
        design_altitude = designAltitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getActualAltitude() {
        return actual_altitude;
    }

    public void setActualAltitude(String actualAltitude) {
        actual_altitude = actualAltitude;
    }

    public String getDeviationValue() {
        return deviation_value;
    }

    public void setDeviationValue(String deviationValue) {
        deviation_value = deviationValue;
    }

    public boolean isDistanceFar(ElevationPoint point) {
        // Compares the parsed distances with a strict greater-than, so equal distances give false;
        // a null point throws NullPointerException.
        return NumberParser.parseDouble(distance) > NumberParser.parseDouble(point.getDistance());
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSizeName() {
        String sizeName = "";
        // Codes 1, 2 and 3 map to left, middle and right labels; 0 or any other value yields an
        // empty string.
        if (size == 1) {
            sizeName = "左";
        } else if (size == 2) {
            sizeName = "中";
        } else if (size == 3) {
            sizeName = "右";
        }
        return sizeName;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // Casts the long id to int, so an id beyond the int range keeps only its low 32 bits.
        this.size = (int) selectType.getId();
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public boolean isComplete(int isBirdge) {
        // Mode 4 drops distance and size from the required set; a point with size 0 and no
        // distance is complete in mode 4 but not in mode 1.
        if (isBirdge == 4) {
            return !(TextUtils.isEmpty(forward_point) || TextUtils.isEmpty(design_altitude)
                    || TextUtils.isEmpty(actual_altitude) || TextUtils.isEmpty(deviation_value));
        }
        return !(TextUtils.isEmpty(forward_point) || TextUtils.isEmpty(design_altitude)
                || TextUtils.isEmpty(distance) || TextUtils.isEmpty(actual_altitude) || TextUtils.isEmpty(deviation_value) || size == 0);
    }

}

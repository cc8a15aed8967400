/*
 * Top of a three-level structure serialized by Gson: each Elevation holds a list of ElevationPile,
 * and each pile holds a list of ElevationPoint. The transient turn-point flag stays on the client
 * and is dropped from JSON.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Elevation {

    @SerializedName("altitude_id")
    private String altitudeId;
    private String number;
    private String altitude;
    @SerializedName("rear_point")
    private String rearPoint;
    @SerializedName("forward_looking")
    private String forwardLooking;
    /**
     * Starts as an empty list so a new object can be added to at once; setPileNum(null) or an
     * explicit null in the JSON can still leave it null.
     */
    @SerializedName("pile_num")
    private List<ElevationPile> pile_num = new ArrayList<>();

    /**
     * Transient, so it resets to false after a JSON round trip.
     */
    private transient boolean isTurnPoint;

    public String getAltitudeId() {
        return altitudeId;
    }

    public void setAltitudeId(String altitudeId) {
        this.altitudeId = altitudeId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getRearPoint() {
        return rearPoint;
    }

    public void setRearPoint(String rearPoint) {
        this.rearPoint = rearPoint;
    }

    public String getForwardLooking() {
        return forwardLooking;
    }

    public void setForwardLooking(String forwardLooking) {
        this.forwardLooking = forwardLooking;
    }

    public List<ElevationPile> getPileNum() {
        return pile_num;
    }

    public void setPileNum(List<ElevationPile> pileNum) {
        pile_num = pileNum;
    }

    public boolean isTurnPoint() {
        return isTurnPoint;
    }

    public void setTurnPoint(boolean turnPoint) {
        isTurnPoint = turnPoint;
    }
}

/*
 * Holds a risk report's report_person, repot_time, suitation and position as strings, an int
 * status and a list of VideoBitmap images, with plain getters and setters and no other logic.
 */
package com.zentetro.cloud.model;

import java.util.ArrayList;

public class RiskDetailBitmap {
    private String report_person;
    private String repot_time;
    private String suitation;
    private String position;
    /**
     * Starts as an empty list, so getImages returns non-null until setImages replaces it, and
     * setImages may pass null.
     */
    private ArrayList<VideoBitmap> images = new ArrayList<VideoBitmap>();
    /**
     * An int, so it reads 0 when never set.
     */
    private int status;
    public String getReport_person() {
        return report_person;
    }

    public void setReport_person(String report_person) {
        this.report_person = report_person;
    }

    public String getRepot_time() {
        return repot_time;
    }

    public void setRepot_time(String repot_time) {
        this.repot_time = repot_time;
    }

    public String getSuitation() {
        return suitation;
    }

    public void setSuitation(String suitation) {
        this.suitation = suitation;
    }

    public ArrayList<VideoBitmap> getImages() {
        return images;
    }

    public void setImages(ArrayList<VideoBitmap> images) {
        this.images = images;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

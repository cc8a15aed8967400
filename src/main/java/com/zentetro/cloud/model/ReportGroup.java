package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The report files (日报, 月报) of one date.
 */
public class ReportGroup {

    @SerializedName("date")
    private String date;
    @SerializedName("con")
    private List<ReportItem> con;

    public String getDate() {
        return date;
    }

    public List<ReportItem> getCon() {
        return con;
    }
}

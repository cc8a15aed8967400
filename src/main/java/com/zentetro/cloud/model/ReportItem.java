package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * A report file: its name and where to read it.
 */
public class ReportItem {

    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

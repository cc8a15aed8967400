package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON text of a scanned QR code, e.g. {"function":"riskSource","id":"12"}.
 */
public class Qcode {

    /**
     * What the code is for; "riskSource" for a risk source
     */
    @SerializedName("function")
    private String function;
    /**
     * The id of the record, as text
     */
    @SerializedName("id")
    private String id;

    public String getFunction() {
        return function;
    }

    public String getId() {
        return id;
    }
}

package com.zentetro.cloud.model;

/**
 * 偏差值选项: key is shown, val is sent as min_value.
 */
public class Deviation {

    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}

/*
 * Read-only Gson model for one document file: its name and its address.
 */
package com.zentetro.cloud.model;

/**
 * 资料文件(filesTypeList 的 list)
 */
public class Document {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Holds the latest app version record, which Gson fills from JSON by reflection because there are
 * no setters. Keys absent from the JSON leave the strings null and versionCode at 0.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 最新版本信息(newVersion_v2 的 body)
 */
public class AppVersion {

    /**
     * 版本号,大于当前版本时提示更新
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    /**
     * 安装包地址
     */
    private String link;
    /**
     * 安装包大小,为空时不显示
     */
    private String size;
    /**
     * 更新说明
     */
    private String desc;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLink() {
        return link;
    }

    public String getSize() {
        return size;
    }

    public String getDesc() {
        return desc;
    }
}

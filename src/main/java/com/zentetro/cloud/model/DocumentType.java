/*
 * Read-only Gson model for one document type with its uploaded and required file counts.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 资料类型及其文件数(filesCountList 的 body)
 */
public class DocumentType {

    @SerializedName("type_id")
    private long typeId;
    /**
     * 类型名称
     */
    private String type;
    /**
     * 图标地址
     */
    private String logo;
    /**
     * 已上传数
     */
    private int num;
    /**
     * 应上传数
     */
    @SerializedName("need_check_num")
    private int needCheckNum;

    public long getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Missing keys give 0 for both num and needCheckNum, so a caller comparing the two sees 0 of
     * 0.
     */
    public int getNum() {
        return num;
    }

    public int getNeedCheckNum() {
        return needCheckNum;
    }
}

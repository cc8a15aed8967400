/*
 * Holds one knowledge-base list entry as Gson parses it. The class has only getters, so its values
 * come from parsing and nothing else.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 知识库资料列表项(knowledgeList 的 list)
 */
public class Material {

    private long id;
    /**
     * 封面地址
     */
    private String image;
    private String title;
    /**
     * The create_time key maps onto the camel-case field. id, image and title have no annotation,
     * so their JSON keys are the field names.
     */
    @SerializedName("create_time")
    private String createTime;

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}

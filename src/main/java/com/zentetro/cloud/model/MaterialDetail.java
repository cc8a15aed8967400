/*
 * Holds the detail body of one knowledge-base item, filled by Gson and read through getters only.
 * SerializedName maps each snake_case key onto a camel-case field.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 知识库资料详情(knowledgeDetail 的 body)
 */
public class MaterialDetail {

    private String title;
    @SerializedName("head_portrait")
    private String headPortrait;
    private String author;
    @SerializedName("praise_num")
    private int praiseNum;
    @SerializedName("create_time")
    private String createTime;
    /**
     * 图片、视频或文件地址
     */
    @SerializedName("img_url")
    private String imgUrl;
    /**
     * Width and height are ints, so Gson leaves them at 0 when either key is missing from the
     * JSON.
     */
    @SerializedName("img_width")
    private int imgWidth;
    @SerializedName("img_height")
    private int imgHeight;
    /**
     * title, author and desc carry no annotation, so their JSON keys must match these field names
     * exactly.
     */
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getAuthor() {
        return author;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getDesc() {
        return desc;
    }
}

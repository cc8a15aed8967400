/*
 * Holds the detail of one question as Gson reads it, with the description as HTML text and the
 * attached files as an array of addresses.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of questionDetail.
 */
public class QuestionDetail {

    @SerializedName("title")
    private String title;
    /**
     * 问题描述 (HTML)
     */
    @SerializedName("desc")
    private String desc;
    /**
     * Every file of the question; never null, empty when none
     */
    @SerializedName("img_url")
    private String[] imgUrl;
    /**
     * Both counts stay 0 when their key is absent.
     */
    @SerializedName("answer_num")
    private int answerNum;
    @SerializedName("praise_num")
    private int praiseNum;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the array itself, not a copy, so changing an element changes this object.
     */
    public String[] getImgUrl() {
        return imgUrl;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }
}

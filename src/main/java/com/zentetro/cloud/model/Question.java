/*
 * Holds one row of the question list as Gson reads it; no setters exist, so fields are only read
 * after parsing.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the question (问答) list.
 */
public class Question {

    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    /**
     * The first image of the question, "" when none
     */
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("create_time")
    private String createTime;
    /**
     * The number of answers; it is also 0 when the key is missing, so the two cases look alike.
     */
    @SerializedName("answer_num")
    private int answerNum;
    /**
     * 提问人
     */
    @SerializedName("author")
    private String author;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    /**
     * Returns the asker's name as sent, null when the key is absent.
     */
    public String getAuthor() {
        return author;
    }
}

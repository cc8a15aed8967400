package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 问题的回答(answerList 的 list)
 */
public class Answer {

    private long id;
    /**
     * 回答内容(HTML)
     */
    private String answer;
    /**
     * 回答人
     */
    @SerializedName("created_by")
    private String createdBy;
    /**
     * 回答人头像
     */
    private String image;
    private String time;
    @SerializedName("praise_num")
    private int praiseNum;
    /**
     * 当前用户是否已点赞,1是,其他否
     */
    @SerializedName("is_praised")
    private int isPraised;

    public long getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public boolean isPraised() {
        return isPraised == 1;
    }

    /**
     * Applies a praise or un-praise the server accepted, since the list is not reloaded: flips the
     * flag and moves the count by one.
     */
    public void updatePraise() {
        if (isPraised()) {
            isPraised = 0;
            praiseNum--;
        } else {
            isPraised = 1;
            praiseNum++;
        }
    }
}

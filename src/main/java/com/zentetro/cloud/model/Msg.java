/*
 * Holds one message from the news list, filled by Gson. head_portrait and create_time map to
 * camel-case fields; the other keys match their field names.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 消息(newsList 的 list)
 */
public class Msg {

    private long id;
    @SerializedName("head_portrait")
    private String headPortrait;
    private String nickname;
    @SerializedName("create_time")
    private String createTime;
    private String content;

    /**
     * Gson leaves id at 0 when the key is absent.
     */
    public long getId() {
        return id;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}

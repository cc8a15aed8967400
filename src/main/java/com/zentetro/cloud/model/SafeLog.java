package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One safety log (安全日志), as addSafeLog stores it: its date, content and writer.
 */
public class SafeLog {

    @SerializedName("id")
    private long id;
    @SerializedName("log_time")
    private String logTime;
    @SerializedName("content")
    private String content;
    /**
     * 记录人
     */
    @SerializedName("nick_name")
    private String nickName;

    public long getId() {
        return id;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }
}

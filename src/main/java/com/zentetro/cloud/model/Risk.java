/*
 * Holds one risk source row as Gson reads it; the type is sent as a name, while status and grade
 * come as integer codes.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One risk source (风险源) of the project.
 */
public class Risk {

    @SerializedName("id")
    private long id;
    /**
     * 编号
     */
    @SerializedName("sn")
    private String sn;
    @SerializedName("name")
    private String name;
    /**
     * 风险类型名称
     */
    @SerializedName("type")
    private String type;
    /**
     * 1 跟踪中, 2 已关闭
     */
    @SerializedName("status")
    private int status;
    /**
     * 1 低风险, 2 中风险, 3 高风险
     */
    @SerializedName("grade")
    private int grade;

    public long getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns 0 when the reply lacks status, which is neither documented code.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Codes rise with the risk, so comparing them orders the rows: 3 is above 1.
     */
    public int getGrade() {
        return grade;
    }
}

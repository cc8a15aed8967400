package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页功能项。Read from functionList with Gson and cached in tb_function once per user and
 * project, so the grid can be shown offline.
 */
@DatabaseTable(tableName = "tb_function")
public class FunctionItem {

    /**
     * key_id is the generated row key. id is the function's own id (the screens switch on it), a
     * plain column that repeats for every user and project.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;

    @DatabaseField(columnName = "id")
    private int id;

    /**
     * 功能名称
     */
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * 图标地址
     */
    @DatabaseField(columnName = "img")
    private String img;

    /**
     * 待处理条数,0时不显示角标
     */
    @DatabaseField(columnName = "notice")
    private int notice;

    @SerializedName("project_id")
    @DatabaseField(columnName = "project_id")
    private long project_id;

    @DatabaseField(columnName = "user_id")
    private long user_id;

    /**
     * ORMLite and Gson need this no-argument constructor.
     */
    public FunctionItem() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getNotice() {
        return notice;
    }

    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}

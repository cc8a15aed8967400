/*
 * Project row for ORMLite table tb_project, also readable from JSON, where only projectName has a
 * SerializedName key.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_project")
public class UserProject {

    /**
     * Local primary key generated on insert and separate from id. Because id is an ordinary
     * column, the mapping does not stop two rows from sharing one id.
     */
    @DatabaseField(columnName = "key_id",generatedId = true)
    private long key_id;

    @DatabaseField(columnName = "user_id")
    private  long  user_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * id
     */
    @DatabaseField(columnName = "id")
    private long id;
    /**
     * 工程名称
     */
    @SerializedName("project_name")
    @DatabaseField(columnName = "project_name")
    private String projectName;

    public UserProject(long id, String projectName) {
        this.id = id;
        this.projectName = projectName;
    }

    /**
     * ORMLite needs this no-arg constructor to build rows when reading. The two-argument
     * constructor leaves key_id and user_id at 0.
     */
    public UserProject() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}

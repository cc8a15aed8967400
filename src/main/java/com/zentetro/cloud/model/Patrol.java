/*
 * Describes one patrol record that is both read from JSON and stored by ORMLite in tb_patrol.
 * Columns mirror most fields. long_id is the generated table key, while id is a plain column. The
 * type list lives only in memory beside the stored mType string. canEdit() and getUpload() turn
 * stored values into booleans.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "tb_patrol")
public class Patrol {
    /**
     * A plain column, not the table key, and not marked unique, so several rows can carry the same
     * id.
     */
    @DatabaseField(columnName = "id")
    private long id;

    @SerializedName("company_name")
    @DatabaseField(columnName = "company_name")
    private String companyName;

    @SerializedName("patrol_member_name")
    @DatabaseField(columnName = "patrol_member_name")
    private String patrolMemberName;

    @DatabaseField(columnName = "project_id")
    private long project_id;

    @SerializedName("project_name")
    @DatabaseField(columnName = "project_name")
    private String projectName;

    @SerializedName("patrol_time")
    @DatabaseField(columnName = "patrol_time")
    private String patrolTime;

    /**
     * mType is the only type value with a column; the type list below has none, so only mType
     * survives a save and reload.
     */
    @DatabaseField(columnName = "type")
    private String mType;

    /**
     * Starts as an empty list, not null, so callers can add to it right away unless setType
     * replaces it.
     */
    private List<String> type = new ArrayList<>();

    @DatabaseField(columnName = "user_id")
    private long user_id;

    /**
     * ORMLite assigns this key when a row is created, so leave it at 0 on new objects.
     */
    @DatabaseField(columnName = "long_id", generatedId = true)
    private long long_id;

    /**
     * A Boolean, so a row may hold null here, and getAdd() passes that null through.
     */
    @DatabaseField(columnName = "is_add")
    private Boolean isAdd;

    @SerializedName("can_edit")
    @DatabaseField(columnName = "can_edit")
    private int canEdit;
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "unload_id")
    private long unload_id;
    @DatabaseField(columnName = "is_upload")
    private Boolean isUpload;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPatrolMemberName() {
        return patrolMemberName;
    }

    public void setPatrolMemberName(String patrolMemberName) {
        this.patrolMemberName = patrolMemberName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getPatrolTime() {
        return patrolTime;
    }

    public void setPatrolTime(String patrolTime) {
        this.patrolTime = patrolTime;
    }

    /**
     * 是否可以编辑,1是,其他否
     */
    public boolean canEdit() {
        return canEdit == 1;
    }

    public Boolean getAdd() {
        return isAdd;
    }

    public void setAdd(Boolean add) {
        isAdd = add;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    /**
     * Null counts as uploaded. Only an explicit false makes this return false, while true or null
     * both return true.
     */
    public Boolean getUpload() {
        if (isUpload == null) {
            return true;
        }
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }

    public long getLong_id() {
        return long_id;
    }

    public void setLong_id(long long_id) {
        this.long_id = long_id;
    }

    public long getUnload_id() {
        return unload_id;
    }

    public void setUnload_id(long unload_id) {
        this.unload_id = unload_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

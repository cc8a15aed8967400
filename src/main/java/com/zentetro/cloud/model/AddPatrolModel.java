/*
 * Maps one row of the tb_add_patrol table through ORMLite annotations, with every field stored
 * under an explicitly named column and exposed through plain getters and setters that neither
 * validate nor convert. Numeric fields start at 0 and text fields at null, so a new object
 * persists those defaults for anything not set. Because each column name is fixed in its
 * annotation, renaming a Java field is harmless, while changing a columnName detaches the field
 * from data already stored under the old name.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 巡查未完成的任务数据
 *
 */
@DatabaseTable(tableName = "tb_add_patrol")
public class AddPatrolModel {

    /**
     * Key generated by the database when the row is created; ORMLite fills it in after the insert,
     * so it stays 0 on an object that has never been saved.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private long id;
    @DatabaseField(columnName = "notice_id")
    private long notice_id;
    /**
     * Longitude and latitude are stored as doubles, so an unset position is persisted as 0.0, 0.0
     * rather than as a missing value.
     */
    @DatabaseField(columnName = "lng")
    private double lng;
    @DatabaseField(columnName = "lat")
    private double lat;
    @DatabaseField(columnName = "patrol_range")
    private String patrol_range;//巡视范围
    @DatabaseField(columnName = "patrol_time")
    private String patrol_time;
    @DatabaseField(columnName = "patrol_type_list")
    private String patrol_type_list;
    @DatabaseField(columnName = "result")
    private String result;
    @DatabaseField(columnName = "construction")
    private String construction;
    @DatabaseField(columnName = "problem")
    private String problem;
    @DatabaseField(columnName = "opinion")
    private String opinion;
    /**
     * Linked ids are plain long columns with no foreign mapping in their annotations, so 0 is
     * stored when the caller does not set them.
     */
    @DatabaseField(columnName = "company_id")
    private long company_id;
    @DatabaseField(columnName = "instruction_id")
    private long instruction_id;
    @DatabaseField(columnName = "is_notice")
    private int is_notice;
    /**
     * This column name keeps the field's camel case, unlike the snake_case columns above, so
     * queries that filter on it must use this exact spelling.
     */
    @DatabaseField(columnName = "photoPathsStr")
    private String photoPathsStr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(long notice_id) {
        this.notice_id = notice_id;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getPatrol_range() {
        return patrol_range;
    }

    public void setPatrol_range(String patrol_range) {
        this.patrol_range = patrol_range;
    }

    public String getPatrol_time() {
        return patrol_time;
    }

    public void setPatrol_time(String patrol_time) {
        this.patrol_time = patrol_time;
    }

    public String getPatrol_type_list() {
        return patrol_type_list;
    }

    public void setPatrol_type_list(String patrol_type_list) {
        this.patrol_type_list = patrol_type_list;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getConstruction() {
        return construction;
    }

    public void setConstruction(String construction) {
        this.construction = construction;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public long getInstruction_id() {
        return instruction_id;
    }

    public void setInstruction_id(long instruction_id) {
        this.instruction_id = instruction_id;
    }

    public int getIs_notice() {
        return is_notice;
    }

    public void setIs_notice(int is_notice) {
        this.is_notice = is_notice;
    }

    public String getPhotoPathsStr() {
        return photoPathsStr;
    }

    public void setPhotoPathsStr(String photoPathsStr) {
        this.photoPathsStr = photoPathsStr;
    }
}

/*
 * Stores a user's chosen path through a six-level hierarchy as one row of the ORMLite table
 * side_add, keeping each level as an id plus a display name. The row id is generated on insert,
 * user_id ties the row to a user, and has_child flags whether the selection has a lower level.
 * Every accessor only reads or writes its field, except getHas_child, which turns a missing value
 * into false.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Column names match the field names except user_id. The level ids are long primitives, so an
 * unselected level is stored as 0, not null.
 */
@DatabaseTable(tableName = "side_add")
public class SideAddModel {
    //id
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    // 用户Id
    @DatabaseField(columnName = "user_id")
    private long userId;
    //单位工程ID(一级)
    @DatabaseField(columnName = "selectedUnitProjectId")
    private long selectedUnitProjectId;
    //单位工程名(一级)
    @DatabaseField(columnName = "selectedUnitProjectName")
    private String selectedUnitProjectName;
    //分部工程ID(二级)
    @DatabaseField(columnName = "selectedDivisionalProjectId")
    private long selectedDivisionalProjectId;
    //分部工程名(二级)
    @DatabaseField(columnName = "selectedDivisionalProjectName")
    private String selectedDivisionalProjectName;
    //子分部工程ID(三级)
    @DatabaseField(columnName = "selectedSubDivisionalProjectId")
    private long selectedSubDivisionalProjectId;
    //子分部工程名(三级)
    @DatabaseField(columnName = "selectedSubDivisionalProjectName")
    private String selectedSubDivisionalProjectName;
    //分项工程ID(四级)
    @DatabaseField(columnName = "selectedSubProjectId")
    private long selectedSubProjectId;
    //分项工程名(四级)
    @DatabaseField(columnName = "selectedSubProjectName")
    private String selectedSubProjectName;
    //工序ID(五级)
    @DatabaseField(columnName = "selectedProcessId")
    private long selectedProcessId;
    //工序名(五级)
    @DatabaseField(columnName = "selectedProcessName")
    private String selectedProcessName;
    //类型ID(六级)
    @DatabaseField(columnName = "selectedTypeId")
    private long selectedTypeId;
    //类型名(六级)
    @DatabaseField(columnName = "selectedTypeName")
    private String selectedTypeName;
    // 创建时间
    @DatabaseField(columnName = "creatTime")
    private String creatTime;
    //是否有下级
    @DatabaseField(columnName = "has_child")
    private Boolean has_child;


    /**
     * ORMLite fills this on insert because of generatedId; before the first create it is 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * No check is made that a user id is set, so a row saved without one carries 0.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The levels are independent fields: setting a higher level does not clear the lower ones. A
     * caller changing the unit project must reset the levels below it itself.
     */
    public long getSelectedUnitProjectId() {
        return selectedUnitProjectId;
    }

    public void setSelectedUnitProjectId(long selectedUnitProjectId) {
        this.selectedUnitProjectId = selectedUnitProjectId;
    }

    /**
     * The name is a separate column from the id, and nothing here keeps the two in step, so update
     * both together.
     */
    public String getSelectedUnitProjectName() {
        return selectedUnitProjectName;
    }

    public void setSelectedUnitProjectName(String selectedUnitProjectName) {
        this.selectedUnitProjectName = selectedUnitProjectName;
    }

    public long getSelectedDivisionalProjectId() {
        return selectedDivisionalProjectId;
    }

    public void setSelectedDivisionalProjectId(long selectedDivisionalProjectId) {
        this.selectedDivisionalProjectId = selectedDivisionalProjectId;
    }

    public String getSelectedDivisionalProjectName() {
        return selectedDivisionalProjectName;
    }

    public void setSelectedDivisionalProjectName(String selectedDivisionalProjectName) {
        this.selectedDivisionalProjectName = selectedDivisionalProjectName;
    }

    public long getSelectedSubDivisionalProjectId() {
        return selectedSubDivisionalProjectId;
    }

    public void setSelectedSubDivisionalProjectId(long selectedSubDivisionalProjectId) {
        this.selectedSubDivisionalProjectId = selectedSubDivisionalProjectId;
    }

    public String getSelectedSubDivisionalProjectName() {
        return selectedSubDivisionalProjectName;
    }

    public void setSelectedSubDivisionalProjectName(String selectedSubDivisionalProjectName) {
        this.selectedSubDivisionalProjectName = selectedSubDivisionalProjectName;
    }

    public long getSelectedSubProjectId() {
        return selectedSubProjectId;
    }

    public void setSelectedSubProjectId(long selectedSubProjectId) {
        this.selectedSubProjectId = selectedSubProjectId;
    }

    public String getSelectedSubProjectName() {
        return selectedSubProjectName;
    }

    public void setSelectedSubProjectName(String selectedSubProjectName) {
        this.selectedSubProjectName = selectedSubProjectName;
    }

    public long getSelectedProcessId() {
        return selectedProcessId;
    }

    public void setSelectedProcessId(long selectedProcessId) {
        this.selectedProcessId = selectedProcessId;
    }

    public String getSelectedProcessName() {
        return selectedProcessName;
    }

    public void setSelectedProcessName(String selectedProcessName) {
        this.selectedProcessName = selectedProcessName;
    }

    /**
     * This is the sixth and deepest level; like the others, it reads 0 when no type was chosen.
     */
    public long getSelectedTypeId() {
        return selectedTypeId;
    }

    public void setSelectedTypeId(long selectedTypeId) {
        this.selectedTypeId = selectedTypeId;
    }

    public String getSelectedTypeName() {
        return selectedTypeName;
    }

    public void setSelectedTypeName(String selectedTypeName) {
        this.selectedTypeName = selectedTypeName;
    }

    /**
     * Stored as a free-form string with no format imposed, so ordering by this column sorts by
     * text, not by time.
     */
    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * The column is a nullable Boolean, so a row saved without the flag reads back null. This
     * getter maps that to false: for example, null gives false and TRUE gives true.
     */
    public Boolean getHas_child() {
        return has_child == null ? false : has_child;
    }

    /**
     * Accepts null and stores it as such. Only the getter hides it, so the field itself can differ
     * from what getHas_child reports.
     */
    public void setHas_child(Boolean has_child) {
        this.has_child = has_child;
    }
}

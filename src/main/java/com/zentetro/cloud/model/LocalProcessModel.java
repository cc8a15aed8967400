/*
 * Maps one locally saved process entry to the local_process table through ORMLite, with each field
 * bound to an explicitly named column. The row records where the process sits in a unit and
 * project hierarchy, the chosen process and category with their ids, level details, a start and
 * end pile split into kilometre and metre parts with a prefix, the owning user id and creation
 * time, plus the side choice and the chosen same-type items. Accessors only read and write fields,
 * so this class validates, converts and defaults nothing.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地工序数据表
 *
 */
@DatabaseTable(tableName = "local_process")
public class LocalProcessModel {

    /**
     * Generated by the database on insert and written back by ORMLite, so it is 0 until the row is
     * saved; it is a separate value from process_id.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private long id;
    /**
     * Unit and project-level names are stored as free text, and a null name is saved as a null
     * column.
     */
    @DatabaseField(columnName = "unit_name")
    private String unit_name;
    /**
     * unit_type and unit_project_type are separate plain int columns whose meanings this class
     * does not enforce; both default to 0 when not set.
     */
    @DatabaseField(columnName = "unit_type")
    private int unit_type;
    @DatabaseField(columnName = "divisional_project_name")
    private String divisional_project_name;
    @DatabaseField(columnName = "sub_divisional_project_name")
    private String sub_divisional_project_name;
    @DatabaseField(columnName = "sub_project_name")
    private String sub_project_name;
    @DatabaseField(columnName = "process_name")
    private String process_name;
    /**
     * Stored next to process_name but not tied to it, so keeping the name and the id consistent is
     * up to the caller.
     */
    @DatabaseField(columnName = "process_id")
    private long process_id;
    @DatabaseField(columnName = "category_name")
    private String category_name;
    @DatabaseField(columnName = "category_id")
    private long category_id;
    @DatabaseField(columnName = "level_zone")
    private String level_zone;
    @DatabaseField(columnName = "level_position")
    private String level_position;
    @DatabaseField(columnName = "level_distance")
    private String level_distance;
    /**
     * Pile positions are split into kilometre and metre text columns, so leading zeros and empty
     * parts are kept as entered rather than parsed.
     */
    @DatabaseField(columnName = "start_pile_kilometre")
    private String start_pile_kilometre;
    @DatabaseField(columnName = "start_pile_meter")
    private String start_pile_meter;
    @DatabaseField(columnName = "end_pile_kilometre")
    private String end_pile_kilometre;
    @DatabaseField(columnName = "end_pile_meter")
    private String end_pile_meter;
    /**
     * Stored separately from the pile numbers; this class never combines prefix, kilometre and
     * metre into one label.
     */
    @DatabaseField(columnName = "pile_prefix")
    private String pile_prefix;
    @DatabaseField(columnName = "unit_project_type")
    private int unit_project_type;
    /**
     * The Java name is camel case but the column is belong_user_id, so raw SQL and ORMLite where
     * clauses must use the column name.
     */
    @DatabaseField(columnName = "belong_user_id")
    private long belongUserId;
    /**
     * The column keeps the spelling creat_time, and this class assigns the long no unit.
     */
    @DatabaseField(columnName = "creat_time")
    private long creat_time;
    /**
     * 左右幅 1全幅 2左幅 3右幅, as chosen on the form.
     */
    @DatabaseField(columnName = "left_right")
    private int left_right;
    /**
     * The chosen same-type items, as the JSON array of SelectType the confirm screen receives.
     */
    @DatabaseField(columnName = "same_type_list")
    private String same_type_list;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(int unit_type) {
        this.unit_type = unit_type;
    }

    public String getDivisional_project_name() {
        return divisional_project_name;
    }

    public void setDivisional_project_name(String divisional_project_name) {
        this.divisional_project_name = divisional_project_name;
    }

    public String getSub_divisional_project_name() {
        return sub_divisional_project_name;
    }

    public void setSub_divisional_project_name(String sub_divisional_project_name) {
        this.sub_divisional_project_name = sub_divisional_project_name;
    }

    public String getSub_project_name() {
        return sub_project_name;
    }

    public void setSub_project_name(String sub_project_name) {
        this.sub_project_name = sub_project_name;
    }

    public String getProcess_name() {
        return process_name;
    }

    public void setProcess_name(String process_name) {
        this.process_name = process_name;
    }

    public long getProcess_id() {
        return process_id;
    }

    public void setProcess_id(long process_id) {
        this.process_id = process_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getLevel_zone() {
        return level_zone;
    }

    public void setLevel_zone(String level_zone) {
        this.level_zone = level_zone;
    }

    public String getLevel_position() {
        return level_position;
    }

    public void setLevel_position(String level_position) {
        this.level_position = level_position;
    }

    public String getLevel_distance() {
        return level_distance;
    }

    public void setLevel_distance(String level_distance) {
        this.level_distance = level_distance;
    }

    public String getStart_pile_kilometre() {
        return start_pile_kilometre;
    }

    public void setStart_pile_kilometre(String start_pile_kilometre) {
        this.start_pile_kilometre = start_pile_kilometre;
    }

    public String getStart_pile_meter() {
        return start_pile_meter;
    }

    public void setStart_pile_meter(String start_pile_meter) {
        this.start_pile_meter = start_pile_meter;
    }

    public String getEnd_pile_kilometre() {
        return end_pile_kilometre;
    }

    public void setEnd_pile_kilometre(String end_pile_kilometre) {
        this.end_pile_kilometre = end_pile_kilometre;
    }

    public String getEnd_pile_meter() {
        return end_pile_meter;
    }

    public void setEnd_pile_meter(String end_pile_meter) {
        this.end_pile_meter = end_pile_meter;
    }

    public String getPile_prefix() {
        return pile_prefix;
    }

    public void setPile_prefix(String pile_prefix) {
        this.pile_prefix = pile_prefix;
    }

    public int getUnit_project_type() {
        return unit_project_type;
    }

    public void setUnit_project_type(int unit_project_type) {
        this.unit_project_type = unit_project_type;
    }

    public long getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(long belongUserId) {
        this.belongUserId = belongUserId;
    }

    public long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    public int getLeft_right() {
        return left_right;
    }

    /**
     * Accepts any int, so values outside the documented 1 to 3, such as 0 or 5, are stored as
     * given.
     */
    public void setLeft_right(int left_right) {
        this.left_right = left_right;
    }

    public String getSame_type_list() {
        return same_type_list;
    }

    /**
     * Stored verbatim; nothing here checks that the text is a valid JSON array.
     */
    public void setSame_type_list(String same_type_list) {
        this.same_type_list = same_type_list;
    }
}

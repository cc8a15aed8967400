/*
 * Holds one unsent notice or instruction draft as a row of the ORMLite table tb_add_notice. Each
 * field is stored in the column named in its annotation, and the getters and setters are plain
 * accessors for those fields. The photo list has no table of its own but sits as JSON text in one
 * column, so callers pack it before saving and unpack it after loading.
 */
package com.zentetro.cloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知指令未上传的草稿数据
 *
 */
@DatabaseTable(tableName = "tb_add_notice")
public class AddNoticeModel {

    /**
     * ORMLite assigns this on insert because generatedId is set, so leave it 0 on new rows.
     * AddNoticeDao looks rows up by the column "id".
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * An unset coordinate keeps the Java default 0.0 and is stored as 0.0, not as NULL.
     */
    @DatabaseField(columnName = "lng")
    private double lng;
    @DatabaseField(columnName = "lat")
    private double lat;
    /**
     * 通知类型ID
     */
    @DatabaseField(columnName = "type")
    private long type;
    /**
     * 接收单位ID
     */
    @DatabaseField(columnName = "company_id")
    private long company_id;
    @DatabaseField(columnName = "reason")
    private String reason;
    /**
     * 1-通知单，2-指令单
     */
    @DatabaseField(columnName = "instruction_type")
    private int instruction_type;
    /**
     * Kept as text exactly as set, so no format is checked or parsed when the row is saved.
     */
    @DatabaseField(columnName = "instruction_time")
    private String instruction_time;
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * 是否需要回复,1是,0否
     */
    @DatabaseField(columnName = "need_replay")
    private int need_replay;
    /**
     * The local photo paths, packed into one String column as a JSON array.
     */
    @DatabaseField(columnName = "photoPathStr")
    private String photoPathStr;

    /**
     * Reads 0 on a draft not yet created through its Dao; after create, ORMLite has written the
     * generated id into this field.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getInstruction_type() {
        return instruction_type;
    }

    public void setInstruction_type(int instruction_type) {
        this.instruction_type = instruction_type;
    }

    public String getInstruction_time() {
        return instruction_time;
    }

    public void setInstruction_time(String instruction_time) {
        this.instruction_time = instruction_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The accessors keep the column's spelling need_replay; per the field comment, the value is 1
     * when a reply is needed and 0 when it is not.
     */
    public int getNeed_replay() {
        return need_replay;
    }

    public void setNeed_replay(int need_replay) {
        this.need_replay = need_replay;
    }

    public String getPhotoPathStr() {
        return photoPathStr;
    }

    /**
     * Takes text already packed as a JSON array; a null value is stored as SQL NULL in the
     * photoPathStr column.
     */
    public void setPhotoPathStr(String photoPathStr) {
        this.photoPathStr = photoPathStr;
    }
}

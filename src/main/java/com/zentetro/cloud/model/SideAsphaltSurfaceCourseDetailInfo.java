/*
 * Holds one asphalt surface course record that is stored in an ORMLite table and exchanged as JSON
 * through Gson. Scalar fields carry both annotations. The arrays and the record list exist only in
 * JSON, with the flat String columns strChechItem and strRecord as their stored counterparts. The
 * fields inherited from SideDetailInfo have no columns at all. Accessors only read or write
 * fields.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row gets its own generated id. localSideId is a plain column, so matching rows to another
 * record depends on the caller setting it.
 */
@DatabaseTable(tableName = "SideAsphaltSurfaceCourseDetailInfo")
public class SideAsphaltSurfaceCourseDetailInfo extends SideDetailInfo {
    //id
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    //localSideId
    @DatabaseField(columnName = "localSideId")
    private long localSideId;
    //images
    @DatabaseField(columnName = "strImg")
    private String strImg;

    /**
     * No SerializedName, so the JSON key is horizon; the name for this id travels separately as
     * horizon_name.
     */
    @DatabaseField(columnName = "horizon")
    private long horizon;//水平方向
    @SerializedName(value = "horizon_name")
    @DatabaseField(columnName = "horizonName")
    private String horizonName;//水平方向
    /**
     * Stored as a long id whose text travels separately as leveling_name; 0 means unset, since the
     * type is primitive.
     */
    @SerializedName(value = "automatic_leveling")
    @DatabaseField(columnName = "automaticLeveling")
    private long automaticLeveling;//自动调平ID
    @SerializedName(value = "leveling_name")
    @DatabaseField(columnName = "leveling_name")
    private String levelingName;//自动调平名称
    @SerializedName(value = "mechanical_equipment")
    @DatabaseField(columnName = "mechanical_equipment")
    private String mechanicalEquipment;//施工机械设备
    /**
     * Kept as a string, so no number is parsed or range-checked here.
     */
    @SerializedName(value = "paving_length")
    @DatabaseField(columnName = "paving_length")
    private String pavingLength;//路摊铺长度
    @DatabaseField(columnName = "mixture")
    private String mixture;//沥青混合料
    @SerializedName(value = "start_time")
    @DatabaseField(columnName = "start_time")
    private String startTime;//施工开始时间
    /**
     * The JSON key is end_time but the column is endTime, while start_time uses one name for both.
     * Code that queries by column must use endTime.
     */
    @SerializedName(value = "end_time")
    @DatabaseField(columnName = "endTime")
    private String endTime;//施工结束时间
    @DatabaseField(columnName = "strChechItem")
    private String strChechItem;//验收内容项目
    /**
     * Has no DatabaseField, so ORMLite does not store the ids; only the strChechItem column
     * survives a local save.
     */
    @SerializedName(value = "check_item")
    private long[] checkItem;//验收内容项目
    @SerializedName(value = "check_item_name")
    private String[] checkItemName;//验收内容项目
    /**
     * Neither a column nor annotated, so Gson uses the key record; locally it is kept only as the
     * strRecord string.
     */
    private List<AsphaltSurfaceCourseRecord> record;//数值记录
    @DatabaseField(columnName = "strRecord")
    private String strRecord;//数值记录
    /**
     * Neither annotated nor a column, so it comes only from the JSON key reject_reasons and is not
     * kept by a local save.
     */
    private String reject_reasons;
    /**
     * Starts empty, so getReject_img returns a list until it is replaced.
     */
    private List<String> reject_img = new ArrayList<>();

    public long getHorizon() {
        return horizon;
    }

    public void setHorizon(long horizon) {
        this.horizon = horizon;
    }

    public String getHorizonName() {
        return horizonName;
    }

    public void setHorizonName(String horizonName) {
        this.horizonName = horizonName;
    }

    public long getAutomaticLeveling() {
        return automaticLeveling;
    }

    public void setAutomaticLeveling(long automaticLeveling) {
        this.automaticLeveling = automaticLeveling;
    }

    public String getLevelingName() {
        return levelingName;
    }

    public void setLevelingName(String levelingName) {
        this.levelingName = levelingName;
    }

    public String getMechanicalEquipment() {
        return mechanicalEquipment;
    }

    public void setMechanicalEquipment(String mechanicalEquipment) {
        this.mechanicalEquipment = mechanicalEquipment;
    }

    public String getPavingLength() {
        return pavingLength;
    }

    public void setPavingLength(String pavingLength) {
        this.pavingLength = pavingLength;
    }

    public String getMixture() {
        return mixture;
    }

    public void setMixture(String mixture) {
        this.mixture = mixture;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long[] getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(long[] checkItem) {
        this.checkItem = checkItem;
    }

    public String[] getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String[] checkItemName) {
        this.checkItemName = checkItemName;
    }

    public List<AsphaltSurfaceCourseRecord> getRecord() {
        return record;
    }

    public void setRecord(List<AsphaltSurfaceCourseRecord> record) {
        this.record = record;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    public List<String> getReject_img() {
        return reject_img;
    }

    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }


}

/*
 * Holds one concrete pouring record that is saved in its own ORMLite table and exchanged as JSON
 * through Gson. Most scalar fields share one snake_case name for the JSON key and the column. The
 * two check item arrays exist only in JSON, with str_check_item and str_check_item_name as their
 * columns. Builder, manager, supervision work, found question and processing opinion are stored
 * through str-prefixed fields, whose JSON counterparts are inherited from SideDetailInfo.
 * Accessors only read or write fields, and nothing copies values between the two sets.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows get a generated id. localSideId is set only by the caller, so it is 0 until set.
 */
@DatabaseTable(tableName = "SideConcretePouringDetailInfo")
public class SideConcretePouringDetailInfo extends SideDetailInfo {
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
     * An id saved under the same name in JSON and the table. Its text label travels separately as
     * concrete_supply_name, and nothing here keeps the two in step.
     */
    @SerializedName(value = "concrete_supply_type")
    @DatabaseField(columnName = "concrete_supply_type")
    private long concreteSupplyType;
    @SerializedName(value = "concrete_supply_name")
    @DatabaseField(columnName = "concrete_supply_name")
    private String concreteSupplyName;
    /**
     * Follows the same id-and-label pattern as the supply type, with the label under
     * con_vibrating_name.
     */
    @SerializedName(value = "concrete_vibrating_type")
    @DatabaseField(columnName = "concrete_vibrating_type")
    private long concreteVibratingType;
    @SerializedName(value = "con_vibrating_name")
    @DatabaseField(columnName = "con_vibrating_name")
    private String conVibratingName;
    @SerializedName(value = "mechanical_equipment")
    @DatabaseField(columnName = "mechanical_equipment")
    private String mechanicalEquipment;//施工机械设备
    /**
     * Times are plain strings, and no format or start-before-end check is made.
     */
    @SerializedName(value = "start_time")
    @DatabaseField(columnName = "start_time")
    private String startTime;//施工开始时间
    @SerializedName(value = "end_time")
    @DatabaseField(columnName = "end_time")
    private String endTime;//施工结束时间

    /**
     * No DatabaseField, so the array is not stored. The str_check_item column is the stored form
     * and must be filled by the caller.
     */
    @SerializedName(value = "check_item")
    private long[] checkItem;//验收内容项目
    @SerializedName(value = "check_item_name")
    private String[] checkItemName;//验收内容项目

    /**
     * No SerializedName, so slump is both the JSON key and the column. It stays a string, so units
     * and number format are up to the source.
     */
    @DatabaseField(columnName = "slump")
    private String slump;//坍落度
    @SerializedName(value = "concrete_strength_grade")
    @DatabaseField(columnName = "concrete_strength_grade")
    private String concreteStrengthGrade;//混凝土强度等级
    /**
     * Design and actual quantities are separate strings, so comparing them needs parsing outside
     * this class.
     */
    @SerializedName(value = "design_concrete_square")
    @DatabaseField(columnName = "design_concrete_square")
    private String designConcreteSquare;//混凝土设计方量
    @SerializedName(value = "actual_concrete_square")
    @DatabaseField(columnName = "actual_concrete_square")
    private String actualConcreteSquare;//混凝土实测方量
    @SerializedName(value = "test_piece")
    @DatabaseField(columnName = "test_piece")
    private String testPiece;//试件
    /**
     * Appears only in JSON, under reject_reasons; without a DatabaseField it is not saved locally.
     */
    private String reject_reasons;
    /**
     * Initialized empty, so getReject_img returns a list until setReject_img replaces it.
     */
    private List<String> reject_img = new ArrayList<>();

    /**
     * Its column builder_num is also the JSON key of the inherited builderNum. This field has no
     * SerializedName of its own, so Gson does not tie it to that key.
     */
    @DatabaseField(columnName = "builder_num")
    private String strBuilderNum;  //施工员工号

    @DatabaseField(columnName = "manager_num")
    private String strManagerNum; //项目经理

    /**
     * Each check item array gets a single string column here, so an array must be joined into one
     * string before saving and split after loading.
     */
    @DatabaseField(columnName = "str_check_item")
    private String strCheckItem; //验收内容项目

    @DatabaseField(columnName = "str_check_item_name")
    private String strCheckItemName; //验收内容项目

    /**
     * These column names match the JSON keys of the inherited supervisionWork, findQuestion and
     * processingOpinion, yet they are distinct fields. Values set through the inherited setters
     * are not what ORMLite saves.
     */
    @DatabaseField(columnName = "supervision_work")
    private String strSupervisionWork; //监理的工作

    @DatabaseField(columnName = "find_question")
    private String strFindQuestion; //发现的问题

    @DatabaseField(columnName = "processing_opinion")  //处理意见
    private String strProcessingOpinion;

    public long getConcreteSupplyType() {
        return concreteSupplyType;
    }

    public void setConcreteSupplyType(long concreteSupplyType) {
        this.concreteSupplyType = concreteSupplyType;
    }

    public String getConcreteSupplyName() {
        return concreteSupplyName;
    }

    public void setConcreteSupplyName(String concreteSupplyName) {
        this.concreteSupplyName = concreteSupplyName;
    }

    public long getConcreteVibratingType() {
        return concreteVibratingType;
    }

    public void setConcreteVibratingType(long concreteVibratingType) {
        this.concreteVibratingType = concreteVibratingType;
    }

    public String getConVibratingName() {
        return conVibratingName;
    }

    public void setConVibratingName(String conVibratingName) {
        this.conVibratingName = conVibratingName;
    }

    public String getMechanicalEquipment() {
        return mechanicalEquipment;
    }

    public void setMechanicalEquipment(String mechanicalEquipment) {
        this.mechanicalEquipment = mechanicalEquipment;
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

    public String getSlump() {
        return slump;
    }

    public void setSlump(String slump) {
        this.slump = slump;
    }

    public String getConcreteStrengthGrade() {
        return concreteStrengthGrade;
    }

    public void setConcreteStrengthGrade(String concreteStrengthGrade) {
        this.concreteStrengthGrade = concreteStrengthGrade;
    }

    public String getDesignConcreteSquare() {
        return designConcreteSquare;
    }

    public void setDesignConcreteSquare(String designConcreteSquare) {
        this.designConcreteSquare = designConcreteSquare;
    }

    public String getActualConcreteSquare() {
        return actualConcreteSquare;
    }

    public void setActualConcreteSquare(String actualConcreteSquare) {
        this.actualConcreteSquare = actualConcreteSquare;
    }

    public String getTestPiece() {
        return testPiece;
    }

    public void setTestPiece(String testPiece) {
        this.testPiece = testPiece;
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

    /**
     * Assigned by ORMLite on insert because of generatedId; it is 0 before that.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLocalSideId() {
        return localSideId;
    }

    public void setLocalSideId(long localSideId) {
        this.localSideId = localSideId;
    }

    /**
     * Backs the manager_num column and is unrelated to the inherited getManagerNum, which holds
     * the JSON value.
     */
    public String getStrManagerNum() {
        return strManagerNum;
    }

    public void setStrManagerNum(String strManagerNum) {
        this.strManagerNum = strManagerNum;
    }

    public String getStrBuilderNum() {
        return strBuilderNum;
    }

    public void setStrBuilderNum(String strBuilderNum) {
        this.strBuilderNum = strBuilderNum;
    }

    public String getStrCheckItem() {
        return strCheckItem;
    }

    public void setStrCheckItem(String strCheckItem) {
        this.strCheckItem = strCheckItem;
    }

    public String getStrCheckItemName() {
        return strCheckItemName;
    }

    public void setStrCheckItemName(String strCheckItemName) {
        this.strCheckItemName = strCheckItemName;
    }

    /**
     * A single string column. The inherited images array is not a column, so it has to be turned
     * into this string to be saved.
     */
    public String getStrImg() {
        return strImg;
    }

    public void setStrImg(String strImg) {
        this.strImg = strImg;
    }

    public String getStrSupervisionWork() {
        return strSupervisionWork;
    }

    public void setStrSupervisionWork(String strSupervisionWork) {
        this.strSupervisionWork = strSupervisionWork;
    }

    public String getStrFindQuestion() {
        return strFindQuestion;
    }

    public void setStrFindQuestion(String strFindQuestion) {
        this.strFindQuestion = strFindQuestion;
    }

    public String getStrProcessingOpinion() {
        return strProcessingOpinion;
    }

    public void setStrProcessingOpinion(String strProcessingOpinion) {
        this.strProcessingOpinion = strProcessingOpinion;
    }
}

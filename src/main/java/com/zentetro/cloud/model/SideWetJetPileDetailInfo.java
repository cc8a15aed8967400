/*
 * Wet-jet pile detail record that is both a Gson model and an ORMLite row in table
 * SideWetJetPileDetailInfo, extending SideDetailInfo. The scalar fields marked DatabaseField are
 * stored as columns. The course, record, reject_reasons and reject_img fields have no
 * DatabaseField, so they travel only through JSON and come back from the database as the
 * constructor leaves them. Fields without SerializedName use their Java field name as the JSON key
 * under Gson's default naming. Apart from the constructor, the class holds only plain accessors.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 湿喷桩详单
 *
 */
@DatabaseTable(tableName = "SideWetJetPileDetailInfo")
public class SideWetJetPileDetailInfo extends SideDetailInfo {
    /**
     * Local primary key. Because generatedId is set, ORMLite fills it on insert, so it stays 0 on
     * a new object until it is created.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private long  id;
    /**
     * Plain long column with no foreign mapping, so it is 0 until set.
     */
    @DatabaseField(columnName = "localSideId")
    private long   localSideId;

    /**
     * 桩机名称
     */
    @SerializedName("rig_name")
    @DatabaseField(columnName = "rig_name")
    private String rigName;

    @SuppressWarnings("all")
    @SerializedName("construction_technology_str")
    @DatabaseField(columnName = "construction_technology_str")
    /**
     * 成桩工艺
     */
    private String construction_technology_str;

    /**
     * The column name manager_num differs from the field name, so queries by column must use
     * manager_num.
     */
    @DatabaseField(columnName = "manager_num")
    private String strManagerNum;

    @DatabaseField(columnName = "strBuilderNum")
    private String strBuilderNum;

    @DatabaseField(columnName = "strProcessingOpinion")
    private String strProcessingOpinion;

    @DatabaseField(columnName = "strFindQuestion")
    private String strFindQuestion;

    @DatabaseField(columnName = "strSupervisionWork")
    private String strSupervisionWork;

    @DatabaseField(columnName = "strImages")
    private String strImages;

    /**
     * Kept as its own text column and not derived from the course list below. Nothing in this
     * class keeps the two in step.
     */
    @DatabaseField(columnName = "strCourse")
    private String strCourse;

    public String getStrCourse() {
        return strCourse;
    }

    public void setStrCourse(String strCourse) {
        this.strCourse = strCourse;
    }

    /**
     * Like strCourse, this is independent of the record list, and setting one does not update the
     * other.
     */
    @DatabaseField(columnName = "strRecord")
    private String strRecord;

    public String getStrRecord() {
        return strRecord;
    }

    public void setStrRecord(String strRecord) {
        this.strRecord = strRecord;
    }

    public String getRigName() {
        return rigName;
    }

    public void setRigName(String rigName) {
        this.rigName = rigName;
    }


    public String getConstruction_technology_str() {
        return construction_technology_str;
    }

    public void setConstruction_technology_str(String construction_technology_str) {
        this.construction_technology_str = construction_technology_str;
    }

    /**
     * These fields are not mapped by ORMLite. A row loaded from the table therefore has course,
     * record and reject_img empty (from the initialisers and constructor) and reject_reasons null.
     */
    private List<WetJetPileCourse> course;
    private List<WetJetPileRecord> record;
    private String reject_reasons;
    private List<String> reject_img = new ArrayList<>();

    /**
     * Starts both lists empty so callers can add to them without a null check, though the setters
     * can still replace them with null.
     */
    public SideWetJetPileDetailInfo() {
            course = new ArrayList<>();
            record = new ArrayList<>();
    }

    public List<WetJetPileCourse> getCourse() {
        return course;
    }

    public void setCourse(List<WetJetPileCourse> course) {
        this.course = course;
    }

    public List<WetJetPileRecord> getRecord() {
        return record;
    }

    public void setRecord(List<WetJetPileRecord> record) {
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

    public String getStrImages() {
        return strImages;
    }

    public void setStrImages(String strImages) {
        this.strImages = strImages;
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

/*
 * Holds the detail of one patrol, read from JSON and stored by ORMLite in tb_patrol_detail.
 * Several JSON-only values have no column: the attachment array, the patrolType array and the
 * reject_img list. Stored strings sit beside them in strAttachment, patrolTypeName and
 * reject_img_str, and only those survive a save and reload. No field is declared as the table's
 * id.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "tb_patrol_detail")
public class PatrolDetail {
    /**
     * A plain column with no id or generatedId flag, so nothing marks this table's key and
     * duplicate ids are not rejected.
     */
    @DatabaseField(columnName = "id")
    private long id;

    @SerializedName("patrol_member")
    @DatabaseField(columnName = "patrol_member")
    private String patrolMember;

    @SerializedName("patrol_time")
    @DatabaseField(columnName = "patrol_time")
    private String patrolTime;

    @SerializedName("company_name")
    @DatabaseField(columnName = "company_name")
    private String companyName;

    /**
     * companyId is a long, so a missing company_id key leaves it 0 rather than null.
     */
    @SerializedName("company_id")
    @DatabaseField(columnName = "company_id")
    private long companyId;
    @SerializedName("patrol_type_name")
    @DatabaseField(columnName = "patrol_type_name")
    private String patrolTypeName;

    /**
     * No column: the long[] read from patrol_type is lost on save, while patrolTypeName is stored.
     */
    @SerializedName("patrol_type")
    private long[] patrolType;

    @SerializedName("patrol_range")
    @DatabaseField(columnName = "patrol_range")
    private String patrolRange;

    @DatabaseField(columnName = "result")
    private String result;

    @DatabaseField(columnName = "problem")
    private String problem;

    @DatabaseField(columnName = "opinion")
    private String opinion;

    @DatabaseField(columnName = "construction")
    private String construction;

    /**
     * f_name, s_name and l_name are bound and stored under those exact names.
     */
    @SerializedName("f_name")
    @DatabaseField(columnName = "f_name")
    private String fName;

    @SerializedName("s_name")
    @DatabaseField(columnName = "s_name")
    private String sName;

    @SerializedName("l_name")
    @DatabaseField(columnName = "l_name")
    private String lName;

    /**
     * Filled from the JSON key images but never stored; strAttachment is the column that survives
     * a database round trip.
     */
    @SerializedName("images")
    private Attachment[] attachment;
    /**
     * Initialised non-null, unlike reject_img_str, which stays null until set.
     */
    @DatabaseField(columnName = "strAttachment")
    private String strAttachment = "";


    /**
     * status is stored but has no annotation, so its JSON key is simply status.
     */
    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "reject_reasons")
    private String reject_reasons;//驳回原因

    /**
     * Starts empty and has no column, so it does not survive a save and reload; only
     * reject_img_str does.
     */
    private List<String> reject_img = new ArrayList<>();

    @DatabaseField(columnName = "reject_img_str")
    private String reject_img_str;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPatrolMember() {
        return patrolMember;
    }

    public void setPatrolMember(String patrolMember) {
        this.patrolMember = patrolMember;
    }

    public String getPatrolTime() {
        return patrolTime;
    }

    public void setPatrolTime(String patrolTime) {
        this.patrolTime = patrolTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getPatrolTypeName() {
        return patrolTypeName;
    }

    public void setPatrolTypeName(String patrolTypeName) {
        this.patrolTypeName = patrolTypeName;
    }

    public long[] getPatrolType() {
        return patrolType;
    }

    public void setPatrolType(long[] patrolType) {
        this.patrolType = patrolType;
    }

    public String getPatrolRange() {
        return patrolRange;
    }

    public void setPatrolRange(String patrolRange) {
        this.patrolRange = patrolRange;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getConstruction() {
        return construction;
    }

    public void setConstruction(String construction) {
        this.construction = construction;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public Attachment[] getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment[] attachment) {
        this.attachment = attachment;
    }

    public String getStrAttachment() {
        return strAttachment;
    }

    public void setStrAttachment(String strAttachment) {
        this.strAttachment = strAttachment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getReject_img_str() {
        return reject_img_str;
    }

    public void setReject_img_str(String reject_img_str) {
        this.reject_img_str = reject_img_str;
    }
}

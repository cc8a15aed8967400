/*
 * Represents one process inspection entry, either parsed by Gson from the list reply or built by
 * hand through the constructors and setters. It implements Parcelable so an entry can pass between
 * Android components: writeToParcel and the Parcel constructor move all sixteen fields in one
 * fixed order, and CREATOR rebuilds entries from that stream. getProcedure joins the two location
 * fields into one display string. canSubmit reduces the integer flag to a boolean.
 */
package com.zentetro.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the process inspection (工序报验) list. Also built locally: for drafts (resultStatus 4,
 * resultId = draft row id), for to-dos and for dynamics (only the id set).
 */
public class Process implements Parcelable {

    /**
     * 报验ID (procedure_id)
     */
    @SerializedName("id")
    private long id;
    /**
     * 当前用户的结果单ID, 0 when none
     */
    @SerializedName("result_id")
    private long resultId;
    /**
     * 工序名称ID
     */
    @SerializedName("process_id")
    private long processId;
    /**
     * 单位工程类型
     */
    @SerializedName("type")
    private int type;
    @SerializedName("f_name")
    private String fName;//单位工程
    @SerializedName("l_name")
    private String lName;//分项工程
    @SerializedName("process_name")
    private String processName;//工序
    @SerializedName("procedure_level")
    private String procedureLevel;//层位
    @SerializedName("procedure_pile")
    private String procedurePile;//桩号
    @SerializedName("status")
    private String status;//状态名称
    @SerializedName("status_id")
    private int statusId;
    /**
     * 状态颜色: 5 绿, 4 粉, -1 橙, 6 红
     */
    @SerializedName("color_type")
    private int colorType;
    @SerializedName("create_time")
    private String createTime;
    /**
     * 审核状态: 1 未审核, 2 通过, 3 驳回, 4 专监通过, 5 专监驳回
     */
    @SerializedName("audit")
    private int audit;
    /**
     * 结果单状态: 1 待填写, 2 已提交, 3 退回, 4 本地草稿
     */
    @SerializedName("result_status")
    private int resultStatus;
    /**
     * Only the value 1 makes canSubmit return true.
     */
    @SerializedName("can_submit")
    private int canSubmit;

    /**
     * Used when fields are set one by one. Every number starts at 0 and every string at null.
     */
    public Process() {
    }

    /**
     * Sets only the id; all other fields keep their defaults. So canSubmit returns false, resultId
     * is 0 and getProcedure returns an empty string.
     */
    public Process(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    /**
     * type has no setter, so only parsing or unparceling gives it a value.
     */
    public int getType() {
        return type;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setProcedureLevel(String procedureLevel) {
        this.procedureLevel = procedureLevel;
    }

    public void setProcedurePile(String procedurePile) {
        this.procedurePile = procedurePile;
    }

    /**
     * 层位 and 桩号 joined by a space, leaving out the empty ones.
     */
    public String getProcedure() {
        // Example: level "A" with pile empty gives "A", level empty with pile "B" gives "B", both
        // set gives "A B", and both null gives "".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(procedureLevel)) {
            sb.append(procedureLevel);
        }
        if (!TextUtils.isEmpty(procedurePile)) {
            // The space goes in only when the builder already holds the level, so the result never
            // starts or ends with a space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(procedurePile);
        }
        return sb.toString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * statusId and audit have no setters; in this class only parsing and the parcel constructor
     * set them.
     */
    public int getStatusId() {
        return statusId;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAudit() {
        return audit;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    /**
     * An entry built locally returns false until setCanSumbit stores 1.
     */
    public boolean canSubmit() {
        return canSubmit == 1;
    }

    /**
     * Callers must use the method name as spelled here. It stores the raw int, and only 1 later
     * reads as true.
     */
    public void setCanSumbit(int canSubmit) {
        this.canSubmit = canSubmit;
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected Process(Parcel in) {
        // Reads match the writes one for one: three longs, one int, six strings, two ints, one
        // string, then three ints. A change to either method must go in the same place in the
        // other, or every later field would read the wrong bytes.
        id = in.readLong();
        resultId = in.readLong();
        processId = in.readLong();
        type = in.readInt();
        fName = in.readString();
        lName = in.readString();
        processName = in.readString();
        procedureLevel = in.readString();
        procedurePile = in.readString();
        status = in.readString();
        statusId = in.readInt();
        colorType = in.readInt();
        createTime = in.readString();
        audit = in.readInt();
        resultStatus = in.readInt();
        canSubmit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(resultId);
        dest.writeLong(processId);
        dest.writeInt(type);
        // Parcel.writeString accepts null, so strings Gson left unset come back as null after the
        // round trip.
        dest.writeString(fName);
        dest.writeString(lName);
        dest.writeString(processName);
        dest.writeString(procedureLevel);
        dest.writeString(procedurePile);
        dest.writeString(status);
        dest.writeInt(statusId);
        dest.writeInt(colorType);
        dest.writeString(createTime);
        dest.writeInt(audit);
        dest.writeInt(resultStatus);
        dest.writeInt(canSubmit);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels a Process. newArray
     * only allocates the typed array.
     */
    public static final Creator<Process> CREATOR = new Creator<Process>() {
        @Override
        public Process createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the fields in write order.
            return new Process(in);
        }

        @Override
        public Process[] newArray(int size) {
            return new Process[size];
        }
    };
}

package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 报验工程量: one quantity row of a process result sheet. id and name are the quantity type
 * picked from the procedureNum list, inspectionNum the amount typed in.
 */
public class ProcedureNum {

    @SerializedName("id")
    private long id;
    /**
     * 工程量名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 细目号
     */
    @SerializedName("code")
    private String code;
    @SerializedName("unit")
    private String unit;
    /**
     * 报验数量
     */
    @SerializedName("inspection_num")
    private String inspectionNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getInspectionNum() {
        return inspectionNum;
    }

    public void setInspectionNum(String inspectionNum) {
        this.inspectionNum = inspectionNum;
    }

    /**
     * A type is picked and an amount typed in.
     */
    public boolean isComplete() {
        return id != 0 && !TextUtils.isEmpty(inspectionNum);
    }

    /**
     * Neither a type nor an amount: a blank row, skipped on submit.
     */
    public boolean isEmpty() {
        return id == 0 && TextUtils.isEmpty(inspectionNum);
    }
}

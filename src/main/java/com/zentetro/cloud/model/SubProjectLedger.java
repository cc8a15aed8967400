/*
 * Sub-project ledger row filled from JSON through SerializedName, with plain accessors. Amounts,
 * serial numbers and dates stay the strings received, with no parsing, rounding or validation. Two
 * money keys are spelled unusually on the wire, so their SerializedName values and not the field
 * names decide what is read.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分部工程列表
 *
 */

public class SubProjectLedger {
    /**
     * 检验批编号
     */
    @SerializedName("inspection_num")
    private String inspectionNum;
    /**
     * 分包单位请款金额
     */
    @SerializedName("declare_moeny")
    private String declareMoney;
    /**
     * 检验批工程项目名称
     */
    @SerializedName("obj_name")
    private String objName;
    /**
     * 申报编号
     */
    @SerializedName("declare_num")
    private String declareNum;
    /**
     * 审定金额
     */
    @SerializedName("inspection_moeny")
    private String inspectionMoney;
    /**
     *检验批申请日期
     */
    @SerializedName("create_time")
    private String createTime;
    /**
     *验收申请日期
     */
    @SerializedName("declaration_time")
    private String declarationTime;

    /**
     * createTime comes from key create_time and declarationTime from declaration_time, and both
     * are kept as unformatted strings.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeclarationTime() {
        return declarationTime;
    }

    public void setDeclarationTime(String declarationTime) {
        this.declarationTime = declarationTime;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getInspectionNum() {
        return inspectionNum;
    }

    public void setInspectionNum(String inspectionNum) {
        this.inspectionNum = inspectionNum;
    }

    /**
     * Fed by JSON key inspection_moeny, spelled exactly that way.
     */
    public String getInspectionMoney() {
        return inspectionMoney;
    }

    public void setInspectionMoney(String inspectionMoney) {
        this.inspectionMoney = inspectionMoney;
    }

    public String getDeclareNum() {
        return declareNum;
    }

    public void setDeclareNum(String declareNum) {
        this.declareNum = declareNum;
    }

    /**
     * Backed by JSON key declare_moeny, spelled that way, so the key must match the incoming data
     * exactly. Correcting the field name alone changes nothing on the wire.
     */
    public String getDeclareMoney() {
        return declareMoney;
    }

    public void setDeclareMoney(String declareMoney) {
        this.declareMoney = declareMoney;
    }
}

/*
 * Read-only Gson model for one inspection ledger row. Quantities and amounts arrive as strings,
 * not numbers, so callers format or parse them themselves.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 报验台账列表项(auditLedgerList 的 list)
 */
public class AuditLedger {

    private long id;
    private String code;
    private String name;
    /**
     * 3 时金额标红
     */
    private int status;
    /**
     * 报验金额
     */
    @SerializedName("inspection_moeny")
    private String inspectionMoeny;
    /**
     * Binds the keys f_name, s_name and l_name. The matching getters keep the lowercase prefix
     * letter, as in getfName, getsName and getlName.
     */
    @SerializedName("f_name")
    private String fName;
    @SerializedName("s_name")
    private String sName;
    @SerializedName("l_name")
    private String lName;
    /**
     * 报验数量
     */
    @SerializedName("inspection_num")
    private String inspectionNum;
    private String unit;
    @SerializedName("create_time")
    private String createTime;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the raw status. A missing key gives 0.
     */
    public int getStatus() {
        return status;
    }

    /**
     * The getter name keeps the spelling moeny. The annotation binds inspection_moeny, so the JSON
     * key must keep that spelling for the field to be filled.
     */
    public String getInspectionMoeny() {
        return inspectionMoeny;
    }

    public String getfName() {
        return fName;
    }

    public String getsName() {
        return sName;
    }

    public String getlName() {
        return lName;
    }

    public String getInspectionNum() {
        return inspectionNum;
    }

    public String getUnit() {
        return unit;
    }

    public String getCreateTime() {
        return createTime;
    }
}

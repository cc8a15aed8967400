/*
 * Holds one row of the measuring ledger list as parsed by Gson. Identifiers are longs, while every
 * quantity and amount stays a string, so values are shown as received and any arithmetic on them
 * needs explicit parsing first.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 计量台账列表项(measuringLedgerList 的 list)
 */
public class MeasuringLedger {

    private long id;
    /**
     * num_id is kept apart from id, and both default to 0 when their key is absent.
     */
    @SerializedName("num_id")
    private long numId;
    private String code;
    private String name;
    private String unit;
    /**
     * 累计申报数量
     */
    @SerializedName("all_declare_num")
    private String allDeclareNum;
    /**
     * 累计申报金额
     */
    @SerializedName("all_declare_money")
    private String allDeclareMoney;
    /**
     * 合同数量
     */
    @SerializedName("contract_num")
    private String contractNum;
    /**
     * 合同金额
     */
    @SerializedName("contract_money")
    private String contractMoney;

    public long getId() {
        return id;
    }

    public long getNumId() {
        return numId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getAllDeclareNum() {
        return allDeclareNum;
    }

    public String getAllDeclareMoney() {
        return allDeclareMoney;
    }

    public String getContractNum() {
        return contractNum;
    }

    public String getContractMoney() {
        return contractMoney;
    }
}

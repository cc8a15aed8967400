/*
 * Read-only Gson model for one inspection ledger record's detail, including the current period and
 * the list of selectable periods. Amounts and quantities stay as text, and Gson binds each
 * snake_case key to its field through @SerializedName.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 报验台账详情(auditLedgerDetail 的 body)
 */
public class AuditLedgerDetail {

    @SerializedName("company_name")
    private String companyName;
    private String code;
    @SerializedName("f_name")
    private String fName;
    @SerializedName("l_name")
    private String lName;
    @SerializedName("create_time")
    private String createTime;
    /**
     * 报验金额,数字文本. The key is spelled inspection_moeny, as in the list and SubProjectLedger.
     */
    @SerializedName("inspection_moeny")
    private String inspectionMoney;
    /**
     * 报验数量,数字文本
     */
    @SerializedName("inspection_num")
    private String inspectionNum;
    private String unit;
    /**
     * 审核人
     */
    @SerializedName("check_name")
    private String checkName;
    /**
     * now_time is kept as the server's string and is not parsed.
     */
    @SerializedName("now_time")
    private String nowTime;
    /**
     * 1 时可以审核申报
     */
    @SerializedName("is_verify")
    private int is_verify;
    /**
     * 里程,为空时不显示
     */
    private String mileage;
    /**
     * 当前期数
     */
    private int periods;
    /**
     * 可选期数
     */
    @SerializedName("periods_lists")
    private List<Integer> periodsLists;

    public String getCompanyName() {
        return companyName;
    }

    public String getCode() {
        return code;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getInspectionMoney() {
        return inspectionMoney;
    }

    public String getInspectionNum() {
        return inspectionNum;
    }

    public String getUnit() {
        return unit;
    }

    public String getCheckName() {
        return checkName;
    }

    public String getNowTime() {
        return nowTime;
    }

    /**
     * Returns the raw int. Compare it with 1, because any other value, including the 0 from a
     * missing key, means the record cannot be audited.
     */
    public int getIs_verify() {
        return is_verify;
    }

    public String getMileage() {
        return mileage;
    }

    /**
     * A missing periods key gives 0.
     */
    public int getPeriods() {
        return periods;
    }

    /**
     * Gson builds a List of boxed Integer. An absent periods_lists key leaves null, so check
     * before iterating or unboxing.
     */
    public List<Integer> getPeriodsLists() {
        return periodsLists;
    }
}

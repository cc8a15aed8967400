/*
 * Holds the detail body of one ledger item: company, name and unit, plus the list of declarations,
 * each parsed by Gson into a SubProjectLedger.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 计量台账详情(measuringLedgerDetail 的 body)
 */
public class MeasuringLedgerDetail {

    @SerializedName("company_name")
    private String companyName;
    private String name;
    private String unit;
    /**
     * 各次申报
     */
    private List<SubProjectLedger> list;

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the parsed list itself. It is null when the body has no list key.
     */
    public List<SubProjectLedger> getList() {
        return list;
    }
}

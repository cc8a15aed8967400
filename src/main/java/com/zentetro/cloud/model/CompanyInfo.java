/*
 * Read-only Gson model for one construction company in a project's detail. Every field is a string
 * mapped from a snake_case key by @SerializedName.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 施工单位信息(projectDetail 中的施工单位列表)
 */
public class CompanyInfo {

    @SerializedName("company_name")
    private String companyName;
    /**
     * 合同段
     */
    @SerializedName("contract_number")
    private String contractNumber;
    /**
     * The start and end piles stay as the server's text, so any ordering or range check must parse
     * them first.
     */
    @SerializedName("start_pile")
    private String startPile;
    @SerializedName("end_pile")
    private String endPile;
    @SerializedName("contacts_name")
    private String contactsName;
    @SerializedName("contacts_phone")
    private String contactsPhone;

    public String getCompanyName() {
        return companyName;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public String getStartPile() {
        return startPile;
    }

    public String getEndPile() {
        return endPile;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }
}

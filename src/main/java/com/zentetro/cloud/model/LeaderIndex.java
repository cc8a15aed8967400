/*
 * Carries two float amounts, each paired with its unit string, and three text values read from
 * snake_case keys; the unannotated fields use their Java names as JSON keys.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class LeaderIndex {

    /**
     * A float keeps about seven significant digits, so 12345678.9 is held as 12345679.0; the unit
     * string is separate and this class applies no scaling.
     */
    private float yearMoney;
    private String yearMoneyUnit;
    private float allContractAmount;
    private String allContractAmountUnit;
    /**
     * Kept as strings, so values arrive exactly as sent and this class does no arithmetic on them.
     */
    @SerializedName("start_project")
    private String startProject;
    @SerializedName("on_guard")
    private String onGuard;
    @SerializedName("withdraw_the_gang")
    private String withdrawTheGang;

    public float getYearMoney() {
        return yearMoney;
    }

    public void setYearMoney(float yearMoney) {
        this.yearMoney = yearMoney;
    }

    public String getYearMoneyUnit() {
        return yearMoneyUnit;
    }

    public void setYearMoneyUnit(String yearMoneyUnit) {
        this.yearMoneyUnit = yearMoneyUnit;
    }

    public float getAllContractAmount() {
        return allContractAmount;
    }

    public void setAllContractAmount(float allContractAmount) {
        this.allContractAmount = allContractAmount;
    }

    public String getAllContractAmountUnit() {
        return allContractAmountUnit;
    }

    public void setAllContractAmountUnit(String allContractAmountUnit) {
        this.allContractAmountUnit = allContractAmountUnit;
    }

    public String getStartProject() {
        return startProject;
    }

    public void setStartProject(String startProject) {
        this.startProject = startProject;
    }

    public String getOnGuard() {
        return onGuard;
    }

    public void setOnGuard(String onGuard) {
        this.onGuard = onGuard;
    }

    public String getWithdrawTheGang() {
        return withdrawTheGang;
    }

    public void setWithdrawTheGang(String withdrawTheGang) {
        this.withdrawTheGang = withdrawTheGang;
    }
}

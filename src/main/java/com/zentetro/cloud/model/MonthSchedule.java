/*
 * Carries one row of monthly schedule data from JSON: a name under f_name, with planned and actual
 * values and a percent, all as floats.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class MonthSchedule {

    @SerializedName("f_name")
    private String fName;

    @SerializedName("plan_value")
    private float planValue;

    @SerializedName("actual_value")
    private float actualValue;

    /**
     * Read as sent; nothing here computes it from planValue and actualValue.
     */
    private float percent;

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public float getPlanValue() {
        return planValue;
    }

    public void setPlanValue(float planValue) {
        this.planValue = planValue;
    }

    public float getActualValue() {
        return actualValue;
    }

    public void setActualValue(float actualValue) {
        this.actualValue = actualValue;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}

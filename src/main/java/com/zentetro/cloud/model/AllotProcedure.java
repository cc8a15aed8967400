/*
 * Carries process-allocation settings serialized by Gson under snake_case keys: three int flags, a
 * site id and type, a company id, a safety-engineer value and a list of chosen people. Each flag
 * is read back as a boolean through its notify method, and needSafeEngineer reports whether an
 * engineer value is present.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设置工序
 */

public class AllotProcedure {

    /**
     * A flag counts as set only when it is exactly 1; 0, 2 or -1 all make the matching notify
     * method return false.
     */
    @SerializedName(value = "is_scene")
    private int isScene;
    @SerializedName(value = "is_test")
    private int isTest;
    @SerializedName(value = "is_meas")
    private int isMeas;
    @SerializedName(value = "site_id")
    private long siteId;
    /**
     * Left null when the JSON omits the key, since no default list is created.
     */
    @SerializedName(value = "scene_people")
    private List<SelectType> scenePeople;
    @SerializedName(value = "site_type")
    private int siteType;
    @SerializedName(value = "safe_engineer")
    private String safeEngineer;
    @SerializedName(value = "company_id")
    private long companyId;

    public String getSafeEngineer() {
        return safeEngineer;
    }

    public void setSafeEngineer(String safeEngineer) {
        this.safeEngineer = safeEngineer;
    }

    /**
     * Tests only for null, so an empty string still returns true.
     */
    public boolean needSafeEngineer() {
        return safeEngineer != null;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public int getIsScene() {
        return isScene;
    }

    public void setIsScene(int isScene) {
        this.isScene = isScene;
    }

    public boolean notifyScene() {
        return isScene == 1;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public boolean notifyTest() {
        return isTest == 1;
    }

    public int getIsMeas() {
        return isMeas;
    }

    public void setIsMeas(int isMeas) {
        this.isMeas = isMeas;
    }

    public boolean notifyMeas() {
        return isMeas == 1;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public List<SelectType> getScenePeople() {
        return scenePeople;
    }

    public void setScenePeople(List<SelectType> scenePeople) {
        this.scenePeople = scenePeople;
    }

    public int getSiteType() {
        return siteType;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }
}

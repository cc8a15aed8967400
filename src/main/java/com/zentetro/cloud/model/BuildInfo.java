/*
 * Read-only Gson model for the construction owner's contact. Only build_company_name needs
 * @SerializedName, because nickname and mobile match their JSON keys.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 建设单位信息(projectDetail 中的建设单位联系人)
 */
public class BuildInfo {

    @SerializedName("build_company_name")
    private String buildCompanyName;
    /**
     * 联系人
     */
    private String nickname;
    private String mobile;

    public String getBuildCompanyName() {
        return buildCompanyName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}

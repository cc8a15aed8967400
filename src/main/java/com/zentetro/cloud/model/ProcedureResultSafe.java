package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 规范性检查结果. safeUser is null while nobody has filled it, which hides the section.
 */
public class ProcedureResultSafe {

    @SerializedName("safe_user")
    private String safeUser;//检查人
    @SerializedName("safe_time")
    private String safeTime;
    @SerializedName("status")
    private int status;//1 合格, 其他 不合格
    @SerializedName("opinion")
    private String opinion;
    @SerializedName("images")
    private String[] images;

    public String getSafeUser() {
        return safeUser;
    }

    public String getSafeTime() {
        return safeTime;
    }

    public int getStatus() {
        return status;
    }

    public String getOpinion() {
        return opinion;
    }

    public String[] getImages() {
        return images;
    }
}

package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 外观尺寸检查结果 (现场验收). sceneUser is null while nobody has filled it, which hides the section.
 */
public class ProcedureResultScene {

    @SerializedName("scene_user")
    private String sceneUser;//验收人
    @SerializedName("scene_time")
    private String sceneTime;//验收时间
    @SerializedName("status")
    private int status;//1 合格, 其他 不合格
    @SerializedName("opinion")
    private String opinion;
    @SerializedName("images")
    private String[] images;
    @SerializedName("child")
    private List<ProcessCheckResult> child;//检查项

    public String getSceneUser() {
        return sceneUser;
    }

    public String getSceneTime() {
        return sceneTime;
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

    public List<ProcessCheckResult> getChild() {
        return child;
    }
}

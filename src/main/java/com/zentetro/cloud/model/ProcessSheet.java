/*
 * Carries one result sheet as Gson parses it: the header texts, the sheet type code, the check
 * items in checked, the quantities in procedureNum, and the earlier verdict with its opinion and
 * images. No setters exist, so the fields are only read after parsing, and a key missing from the
 * reply leaves its field null or 0.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of addProcessResultDetail: one result sheet of a process inspection, with what was saved
 * on it before.
 */
public class ProcessSheet {

    @SerializedName("describe")
    private String describe;//报验名称
    @SerializedName("process_name")
    private String processName;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("same_name")
    private List<String> same_name;//同类分项
    /**
     * 结果单类型: 1 检查项, 2 坐标/高程, 3 试验项
     */
    @SerializedName("type")
    private int type;
    /**
     * Each ProcessCheck carries its own fill status; a null list means the reply had no checked
     * key.
     */
    @SerializedName("checked")
    private List<ProcessCheck> checked;
    @SerializedName("engineering_type")
    private int engineeringType;
    @SerializedName("procedure_num")
    private List<ProcedureNum> procedureNum;
    /**
     * 1 通过, 2 未通过
     */
    @SerializedName("status")
    private int status;
    @SerializedName("opinion")
    private String opinion;
    /**
     * Image addresses come as an array rather than a list; null when the key is absent.
     */
    @SerializedName("image")
    private String[] image;
    /**
     * 1 全幅, 2 左幅, 3 右幅
     */
    @SerializedName("left_right")
    private int left_right;
    /**
     * 外观要求, shown as the hint of the explanation
     */
    @SerializedName("exterior")
    private String exterior;

    public String getDescribe() {
        return describe;
    }

    public String getProcessName() {
        return processName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<String> getSame_name() {
        return same_name;
    }

    public int getType() {
        return type;
    }

    public List<ProcessCheck> getChecked() {
        return checked;
    }

    public int getEngineeringType() {
        return engineeringType;
    }

    public List<ProcedureNum> getProcedureNum() {
        return procedureNum;
    }

    /**
     * Returns 0 when the reply has no status key, which is neither of the two documented values.
     */
    public int getStatus() {
        return status;
    }

    public String getOpinion() {
        return opinion;
    }

    public String[] getImage() {
        return image;
    }

    /**
     * Returns 0 when the key is absent, which is none of the three documented sides.
     */
    public int getLeft_right() {
        return left_right;
    }

    public String getExterior() {
        return exterior;
    }
}

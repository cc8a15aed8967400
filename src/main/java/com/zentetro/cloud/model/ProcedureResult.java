/*
 * Groups the results of one procedure: four section objects for appearance, detection, structural
 * test and normative checks, a list of formal lot numbers, a list of report items and an int flag.
 * Only procedureNum has an annotation, mapped to procedure_num. The other fields take their JSON
 * keys from the field names, such as scene, meas, report and has_nopass. The accessors do no
 * checking, so a missing section or list stays null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 工序结果
 */
public class ProcedureResult {

    //外观尺寸检查结果
    private ProcedureResultScene scene;
    //检测结果
    private ProcedureResultMeas meas;
    //结构试验
    private ProcedureResultTest test;
    //规范性检查
    private ProcedureResultSafe safe;

    //正式抽检编号列表
    @SerializedName("procedure_num")
    private List<ProcedureNum> procedureNum;

    //质量资料基本信息列表
    private List<ReportItem> report;

    //是否有不是通过的抽检编号
    private int has_nopass;

    public ProcedureResultScene getScene() {
        return scene;
    }

    public void setScene(ProcedureResultScene scene) {
        this.scene = scene;
    }

    public ProcedureResultMeas getMeas() {
        return meas;
    }

    public void setMeas(ProcedureResultMeas meas) {
        this.meas = meas;
    }

    public ProcedureResultTest getTest() {
        return test;
    }

    public void setTest(ProcedureResultTest test) {
        this.test = test;
    }

    public ProcedureResultSafe getSafe() {
        return safe;
    }

    public void setSafe(ProcedureResultSafe safe) {
        this.safe = safe;
    }

    public List<ProcedureNum> getProcedureNum() {
        return procedureNum;
    }

    public void setProcedureNum(List<ProcedureNum> procedureNum) {
        this.procedureNum = procedureNum;
    }

    public List<ReportItem> getReport() {
        return report;
    }

    public void setReport(List<ReportItem> report) {
        this.report = report;
    }

    /**
     * Returns the raw int code. A missing key gives 0, and no boolean view is offered here.
     */
    public int getHas_nopass() {
        return has_nopass;
    }

    public void setHas_nopass(int has_nopass) {
        this.has_nopass = has_nopass;
    }
}

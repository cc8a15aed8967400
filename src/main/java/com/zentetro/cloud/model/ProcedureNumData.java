/*
 * Pairs a lot number's id with its inspection number for JSON, under the keys num_id and
 * inspection_num. The only constructor takes a ProcedureNum, which must be non-null, and copies
 * its getId into numId.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class ProcedureNumData {

    @SerializedName("num_id")
    private long numId;

    @SerializedName("inspection_num")
    private String inspectionNum;

    public ProcedureNumData(ProcedureNum procedureNum) {
        numId = procedureNum.getId();
        inspectionNum = procedureNum.getInspectionNum();
    }

    public long getNumId() {
        return numId;
    }

    public void setNumId(long numId) {
        this.numId = numId;
    }

    public String getInspectionNum() {
        return inspectionNum;
    }

    public void setInspectionNum(String inspectionNum) {
        this.inspectionNum = inspectionNum;
    }
}

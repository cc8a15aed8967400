package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the side-station (旁站) list. Drafts kept on the device are shown with status -1.
 */
public class Side {

    @SerializedName("id")
    private long id;
    /**
     * 旁站类型 1-10
     */
    @SerializedName("type")
    private int type;
    /**
     * -1 本地草稿, 1 待提交, 2 待审核, 3 合格, 4 退回
     */
    @SerializedName("status")
    private int status;
    @SerializedName("status_name")
    private String statusName;
    /**
     * 1 when the user may fill in and submit the record
     */
    @SerializedName("can_submit")
    private int canSubmit;
    @SerializedName("f_name")
    private String fName;//单位工程
    @SerializedName("l_name")
    private String lName;//分项工程
    /**
     * 工序名称
     */
    @SerializedName("procedure")
    private String procedure;
    @SerializedName("create_time")
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(int canSubmit) {
        this.canSubmit = canSubmit;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getProcedure() {
        return procedure;
    }

    /**
     * The process name is what the list shows as the procedure.
     */
    public void setProcessName(String processName) {
        this.procedure = processName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

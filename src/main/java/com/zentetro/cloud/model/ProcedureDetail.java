/*
 * Models one inspection-lot procedure record that arrives as JSON through Gson and travels between
 * Android components as a Parcelable. Most fields are strings or int codes with plain accessors,
 * and canAudite turns the canAudit code into a yes-or-no answer. The parcel constructor reads 18
 * strings and 5 ints in the same order that writeToParcel writes them. The report list, same_name,
 * process_name_id, reject_reasons, reject_img and side_process are not written to the parcel, so a
 * copy rebuilt from a parcel holds null or 0 in those fields.
 */
package com.zentetro.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
工序详情
 */
public class ProcedureDetail implements Parcelable {

    @SerializedName("company_name")
    private String companyName;// 施工单位名称

    @SerializedName("f_name")
    private String fName;// 单位验收意见

    @SerializedName("s_name")
    private String sName;// 监理验收意见

    @SerializedName("t_name")
    private String tName;// 建设单位验收意见

    @SerializedName("l_name")
    private String lName;// 现场管理

    @SerializedName("process_name")
    private String processName;// 工序名称

    @SerializedName("procedure_type")
    private String procedureType;// 验收类型

    @SerializedName("procedure_level")
    private String procedureLevel;// 质量等级

    @SerializedName("procedure_pile")
    private String procedurePile;// 桩号

    private int type;// 验批类型，0-不含特殊验批，1-含特殊验批

    /**
     * Because Gson builds the object with the no-argument constructor, a missing left_right key
     * leaves 0, which the code comment reads as the left side rather than undivided.
     */
    @SerializedName("left_right")
    private int left_right;//左右侧标识,2-单侧不区分 0-左侧 1-右侧

    /**
     * A missing key leaves this at 0, which the code comment lists as not started.
     */
    private int status;// 验收状态编号，0-未开始，1-编号已生成，2-自检完成，3-现场验收完成且合格，4-现场验收中，5-抽检拍照中
    // ，6-抽检中，7-抽检结果提交中，8-下发资料中，9-下发资料完成，10-资料上传中，11-资料上传完成，12-资料审核中，13-资料审核完成且合格

    private int audit;// 验批审核结果，1-合格，0-驳回审核

    @SerializedName("status_name")
    private String statusName;// 验收状态名称

    @SerializedName("created_by")
    private String createdBy;// 编号人员名称，多人则逗号分隔

    @SerializedName("create_time")
    private String createTime;// 编号时间

    @SerializedName("record_names")
    private String recordNames;// 报检人员名称，多人则逗号分隔

    @SerializedName("acceptance_time")
    private String acceptanceTime;// 报检时间（组内预验收时间）

    //质量报告相关
    @SerializedName("examine_name")
    private String examineName;// 审核人名称

    @SerializedName("examine_time")
    private String examineTime;// 审核人时间
    @SerializedName("special_name")
    private String specialName;// 特殊验收人员名称

    @SerializedName("special_time")
    private String specialTime;// 特殊验收验收时间

    /**
     * Only the value 1 makes canAudite return true. The partial value 2 counts as false.
     */
    @SerializedName("can_audit")
    private int canAudit;// 资料审核显示标识 0没显示，1整体拉取上传成功，2部分抽检显示

    /**
     * Read from the JSON key sub_list. It is not parcelled, so it is null after a parcel round
     * trip.
     */
    @SerializedName("sub_list")
    private List<ReportTrack>  reportTrackList;// 报告信息列表


    /**
     * Starts as an empty list from the no-argument constructor. The parcel constructor does not
     * set it, so it is null in a copy rebuilt from a parcel.
     */
    @SerializedName("same_name")
    private List<String> same_name;//同名检查材料
    /**
     * Not parcelled, so a copy rebuilt from a parcel has 0.
     */
    @SerializedName("process_name_id")
    private long process_name_id;//工序id

    /**
     * reject_reasons, reject_img and side_process have no annotation, so their JSON keys are the
     * field names. None of the three is parcelled.
     */
    private String reject_reasons;//驳回理由
    private List<String>  reject_img;//驳回理由的对应图片

    private int side_process;//是否为侧面工序，0非侧面，1侧面

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public void setProcedureType(String procedureType) {
        this.procedureType = procedureType;
    }

    public String getProcedureLevel() {
        return procedureLevel;
    }

    public void setProcedureLevel(String procedureLevel) {
        this.procedureLevel = procedureLevel;
    }

    public String getProcedurePile() {
        return procedurePile;
    }

    public void setProcedurePile(String procedurePile) {
        this.procedurePile = procedurePile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordNames() {
        return recordNames;
    }

    public void setRecordNames(String recordNames) {
        this.recordNames = recordNames;
    }

    public String getAcceptanceTime() {
        return acceptanceTime;
    }

    public void setAcceptanceTime(String acceptanceTime) {
        this.acceptanceTime = acceptanceTime;
    }

    public List<ReportTrack> getReportTrackList() {
        return reportTrackList;
    }

    public void setReportTrackList(List<ReportTrack> reportTrackList) {
        this.reportTrackList = reportTrackList;
    }

    public String getExamineName() {
        return examineName;
    }

    public void setExamineName(String examineName) {
        this.examineName = examineName;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSpecialTime() {
        return specialTime;
    }

    public void setSpecialTime(String specialTime) {
        this.specialTime = specialTime;
    }

    public int getCanAudit() {
        return canAudit;
    }

    public void setCanAudit(int canAudit) {
        this.canAudit = canAudit;
    }

    /**
     * Compares against 1 only. For example, canAudit of 0 or 2 returns false.
     */
    public boolean canAudite(){
        return canAudit ==1;
    }


    public List<String> getSame_name() {
        return same_name;
    }

    public void setSame_name(List<String> same_name) {
        this.same_name = same_name;
    }

    /**
     * Gson uses this constructor when the class has one, so same_name begins as an empty list
     * before the JSON keys are applied.
     */
    public ProcedureDetail() {
        same_name = new ArrayList<>();
    }



    public long getProcess_name_id() {
        return process_name_id;
    }

    public void setProcess_name_id(long process_name_id) {
        this.process_name_id = process_name_id;
    }

    public int getLeft_right() {
        return left_right;
    }

    public void setLeft_right(int left_right) {
        this.left_right = left_right;
    }

    public String getReject_reasons() {
        return reject_reasons;
    }

    public void setReject_reasons(String reject_reasons) {
        this.reject_reasons = reject_reasons;
    }

    public List<String> getReject_img() {
        return reject_img;
    }

    public void setReject_img(List<String> reject_img) {
        this.reject_img = reject_img;
    }

    public int getSide_process() {
        return side_process;
    }

    public void setSide_process(int side_process) {
        this.side_process = side_process;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. Adding a field at a
     * different position in one of the two methods would shift every value after it. This
     * constructor does not call the no-argument one, so same_name is not set here.
     */
    protected  ProcedureDetail(Parcel in){
         companyName = in.readString();
         fName =  in.readString();
         sName =  in.readString();
         tName =  in.readString();
         lName =  in.readString();
         processName =  in.readString();
         procedureType = in.readString() ;
         procedureLevel =  in.readString();
         procedurePile =  in.readString();
         type = in.readInt();
         status = in.readInt();
         audit = in.readInt();
         statusName =  in.readString();
         createdBy = in.readString() ;
         createTime = in.readString() ;
         recordNames = in.readString() ;
         acceptanceTime =  in.readString() ;//报检时间（组内预验收时间）
         examineName =  in.readString();
         examineTime =  in.readString() ;
         specialName =  in.readString() ;
         specialTime = in.readString();
         canAudit  = in.readInt();
         left_right = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(fName);
        dest.writeString(sName);
        dest.writeString(tName);
        dest.writeString(lName);
        dest.writeString(processName);
        dest.writeString(procedureType);
        dest.writeString(procedureLevel );
        dest.writeString(procedurePile );
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(audit);
        dest.writeString(statusName);
        dest.writeString(createdBy);
        dest.writeString(createTime);
        dest.writeString(recordNames );
        dest.writeString(acceptanceTime);//报检时间（组内预验收时间）
        dest.writeString(examineName);
        dest.writeString(examineTime);
        dest.writeString(specialName );
        dest.writeString(specialTime);
        dest.writeInt(canAudit);
        dest.writeInt(left_right);
    }

    /**
     * Android uses this to rebuild instances through the protected parcel constructor. newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Creator<ProcedureDetail> CREATOR = new Creator<ProcedureDetail>() {
        @Override
        public ProcedureDetail createFromParcel(Parcel in) {
            return new ProcedureDetail(in);
        }

        @Override
        public ProcedureDetail[] newArray(int size) {
            return new ProcedureDetail[size];
        }
    };
}

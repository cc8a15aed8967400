/*
 * Carries one member's detail, filled by Gson from JSON, and lets it pass between Android
 * components as a Parcelable. writeToParcel flattens the thirteen fields in a fixed order, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads them back in that same
 * order. The two sequences must always change together. Outside Gson and the Parcel constructor,
 * fields are only read through getters.
 */
package com.zentetro.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of userInfo: one member, in the context of a project. projectName, intention and
 * removeTime come from a removal (撤岗) request.
 */
public class StaffDetail implements Parcelable {

    /**
     * 用户ID
     */
    @SerializedName("id")
    private long id;
    @SerializedName("head_portrait")
    private String headPortrait;
    /**
     * The key here is "nickname", not the "nick_name" used by Staff.
     */
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("job_number")
    private String jobNumber;//工号
    @SerializedName("sex")
    private String sex;
    /**
     * 状态名称
     */
    @SerializedName("status")
    private String status;
    /**
     * 1 在岗
     */
    @SerializedName("status_type")
    private int statusType;
    /**
     * 职位名称
     */
    @SerializedName("role")
    private String role;
    /**
     * 最新动态
     */
    @SerializedName("dynamic")
    private String dynamic;
    @SerializedName("project_name")
    private String projectName;//班组
    @SerializedName("intention")
    private String intention;//去向
    @SerializedName("remove_time")
    private String removeTime;//撤岗时间

    public long getId() {
        return id;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusType() {
        return statusType;
    }

    public String getRole() {
        return role;
    }

    public String getDynamic() {
        return dynamic;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getIntention() {
        return intention;
    }

    public String getRemoveTime() {
        return removeTime;
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected StaffDetail(Parcel in) {
        // A mismatch in type or position here shifts every later field, so each read must mirror
        // the write at the same place.
        id = in.readLong();
        headPortrait = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        jobNumber = in.readString();
        sex = in.readString();
        status = in.readString();
        // statusType is the only int; readInt must stay at this position to match writeInt.
        statusType = in.readInt();
        role = in.readString();
        dynamic = in.readString();
        projectName = in.readString();
        intention = in.readString();
        removeTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be written here and read in the constructor at the same position.
        dest.writeLong(id);
        // writeString accepts null and readString gives null back, so absent strings survive the
        // round trip.
        dest.writeString(headPortrait);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(jobNumber);
        dest.writeString(sex);
        dest.writeString(status);
        dest.writeInt(statusType);
        dest.writeString(role);
        dest.writeString(dynamic);
        dest.writeString(projectName);
        dest.writeString(intention);
        dest.writeString(removeTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<StaffDetail> CREATOR = new Creator<StaffDetail>() {
        @Override
        public StaffDetail createFromParcel(Parcel in) {
            // Delegates to the constructor, which reads the fields in write order.
            return new StaffDetail(in);
        }

        @Override
        public StaffDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays need.
            return new StaffDetail[size];
        }
    };
}

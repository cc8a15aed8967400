package com.zentetro.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One level of the process report tree (工序报告库): 0 the project, 1 单位工程, 2 分部工程,
 * 3 子分部工程, 4 分项工程. fName, sName and lName are the names of the parents that narrow the
 * next query.
 */
public class ReportLevel implements Parcelable {

    @SerializedName("level")
    private int level;
    @SerializedName("name")
    private String name;
    @SerializedName("f_name")
    private String fName;
    @SerializedName("s_name")
    private String sName;
    @SerializedName("l_name")
    private String lName;

    public ReportLevel(int level, String name) {
        this.level = level;
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getFName() {
        return fName;
    }

    public String getSName() {
        return sName;
    }

    public String getLName() {
        return lName;
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected ReportLevel(Parcel in) {
        level = in.readInt();
        name = in.readString();
        fName = in.readString();
        sName = in.readString();
        lName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeString(fName);
        dest.writeString(sName);
        dest.writeString(lName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportLevel> CREATOR = new Creator<ReportLevel>() {
        @Override
        public ReportLevel createFromParcel(Parcel in) {
            return new ReportLevel(in);
        }

        @Override
        public ReportLevel[] newArray(int size) {
            return new ReportLevel[size];
        }
    };
}

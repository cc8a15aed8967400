package com.zentetro.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An {id, name} entry of the pick lists the server sends (types, statuses, companies, members,
 * units...). Lists kept for offline use are stored in tb_select_type under the project and the
 * list's type (2 巡视类型, 3 标段, 4 通知类型, 10 类别, 10001... 旁站选项).
 */
@DatabaseTable(tableName = "tb_select_type")
public class SelectType implements Parcelable {

    /**
     * key_id is the generated row key. id is the server's id and repeats across lists and
     * projects.
     */
    @DatabaseField(columnName = "key_id", generatedId = true)
    private long key_id;

    @SerializedName("id")
    @DatabaseField(columnName = "id")
    private long id;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * Which list a stored row belongs to; for a unit project (单位工程) its type.
     */
    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "project_id")
    private long project_id;

    /**
     * 单位, for quantity types (procedureNum)
     */
    @SerializedName("unit")
    @DatabaseField(columnName = "unit")
    private String unit;

    /**
     * For a unit project picked offline, its pile prefix (pile_unit).
     */
    @DatabaseField(columnName = "images")
    private String images;

    /**
     * fastjson and ORMLite need this no-argument constructor.
     */
    public SelectType() {
    }

    public SelectType(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Two entries are the same when their ids are, so a selection restored from JSON matches the
     * entry of a newly loaded list (AddSSPActivity).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectType)) {
            return false;
        }
        return id == ((SelectType) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected SelectType(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        project_id = in.readLong();
        unit = in.readString();
        images = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeLong(project_id);
        dest.writeString(unit);
        dest.writeString(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectType> CREATOR = new Creator<SelectType>() {
        @Override
        public SelectType createFromParcel(Parcel in) {
            return new SelectType(in);
        }

        @Override
        public SelectType[] newArray(int size) {
            return new SelectType[size];
        }
    };
}

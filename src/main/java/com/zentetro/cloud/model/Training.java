/*
 * Holds one training row as Gson fills it from JSON, each field tied to its key by
 * @SerializedName. Fields have getters only; a key missing from the reply leaves id at 0 and the
 * strings null.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the training (培训) list.
 */
public class Training {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("type_name")
    private String typeName;
    /**
     * 主持人
     */
    @SerializedName("compere")
    private String compere;
    @SerializedName("training_time")
    private String trainingTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCompere() {
        return compere;
    }

    public String getTrainingTime() {
        return trainingTime;
    }
}

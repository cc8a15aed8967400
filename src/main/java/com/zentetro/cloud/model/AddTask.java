/*
 * Holds a task's name, range and assigned person for Gson, which writes the three fields under
 * snake_case keys and skips the transient selectType. Choosing a SelectType copies its id into
 * taskPeople, and isComplete then checks only the range and the person.
 */
package com.zentetro.cloud.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AddTask {

    @SerializedName("task_name")
    private String taskName;
    @SerializedName("task_range")
    private String taskRange;
    @SerializedName("task_people")
    private long taskPeople;
    private transient SelectType selectType;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskRange() {
        return taskRange;
    }

    public void setTaskRange(String taskRange) {
        this.taskRange = taskRange;
    }

    public long getTaskPeople() {
        return taskPeople;
    }

    public void setTaskPeople(long taskPeople) {
        this.taskPeople = taskPeople;
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // A null argument throws NullPointerException here, after selectType has already been
        // assigned.
        this.taskPeople = selectType.getId();
    }

    public boolean isComplete() {
        return !TextUtils.isEmpty(taskRange) && taskPeople != 0;
    }
}

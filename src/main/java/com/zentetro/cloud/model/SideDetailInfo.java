/*
 * Gathers the fields shared by the side detail records, all read from and written to JSON by Gson.
 * None has a DatabaseField, so subclasses stored with ORMLite keep none of them as columns.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

public class SideDetailInfo {
    /**
     * Every field is a string or string array, so times and numbers keep whatever text the JSON
     * held.
     */
    @SerializedName(value = "user_name")
    private String userName;//姓名
    @SerializedName(value = "now_time")
    private String nowTime;//当前时间
    /**
     * The key manager_num is also a column name in SideConcretePouringDetailInfo. There, however,
     * the column is bound to its own strManagerNum field, not this one.
     */
    @SerializedName(value = "manager_num")
    private String managerNum;//项目经理
    @SerializedName(value = "builder_num")
    private String builderNum;//施工员
    /**
     * No SerializedName, so the JSON key is images; it stays null when absent.
     */
    private String[] images;
    @SerializedName(value = "supervision_work")
    private String supervisionWork;
    @SerializedName(value = "find_question") //问题
    private String findQuestion;
    @SerializedName(value = "processing_opinion") //处理意见
    private String processingOpinion;
    /**
     * create_name and create_time are separate keys from user_name and now_time, and nothing here
     * fills one pair from the other.
     */
    @SerializedName(value = "create_name") //旁站人
    private String createName;
    @SerializedName(value = "create_time")
    private String createTime;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getManagerNum() {
        return managerNum;
    }

    public void setManagerNum(String managerNum) {
        this.managerNum = managerNum;
    }

    public String getBuilderNum() {
        return builderNum;
    }

    public void setBuilderNum(String builderNum) {
        this.builderNum = builderNum;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getSupervisionWork() {
        return supervisionWork;
    }

    public void setSupervisionWork(String supervisionWork) {
        this.supervisionWork = supervisionWork;
    }

    public String getFindQuestion() {
        return findQuestion;
    }

    public void setFindQuestion(String findQuestion) {
        this.findQuestion = findQuestion;
    }

    public String getProcessingOpinion() {
        return processingOpinion;
    }

    public void setProcessingOpinion(String processingOpinion) {
        this.processingOpinion = processingOpinion;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

/*
 * Holds the structural test part of a process result: tester, time, pass flag, opinion, photos and
 * the list of test items, each item parsed into a TestChild.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 结构试验结果. testUser is null while nobody has filled it, which hides the section.
 */
public class ProcedureResultTest {

    @SerializedName("test_user")
    private String testUser;//试验人
    @SerializedName("test_time")
    private String testTime;
    @SerializedName("status")
    private int status;//1 合格, 其他 不合格
    @SerializedName("opinion")
    private String opinion;
    @SerializedName("images")
    private String[] images;
    @SerializedName("child")
    private List<TestChild> child;//试验项

    public String getTestUser() {
        return testUser;
    }

    public String getTestTime() {
        return testTime;
    }

    /**
     * A missing status key yields 0, which falls with every other non-1 value.
     */
    public int getStatus() {
        return status;
    }

    public String getOpinion() {
        return opinion;
    }

    public String[] getImages() {
        return images;
    }

    /**
     * Returns the parsed list itself. It is null when the JSON has no child key.
     */
    public List<TestChild> getChild() {
        return child;
    }
}

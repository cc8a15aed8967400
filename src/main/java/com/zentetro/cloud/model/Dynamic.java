package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * 工作动态(dynamicList 的 dynamic). type says which record link_id points to: 2 简报, 3 会议,
 * 4 巡视, 5 工序, 7 旁站, 8 培训, 11 检查, 12 风险, 13 随手拍.
 */
public class Dynamic {

    private int type;
    /**
     * 关联记录ID
     */
    @SerializedName("link_id")
    private long linkId;
    @SerializedName("project_id")
    private long projectId;
    /**
     * 补充信息,旁站动态时 details.type 为旁站类型
     */
    private Details details;
    private String nickname;
    @SerializedName("head_portrait")
    private String headPortrait;
    @SerializedName("create_time")
    private String createTime;
    private String content;
    /**
     * 分组日期, set by WorkDynamics on the first entry of each day.
     */
    private String date;

    public int getType() {
        return type;
    }

    public long getLinkId() {
        return linkId;
    }

    public long getProjectId() {
        return projectId;
    }

    public Details getDetails() {
        return details;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 动态的补充信息
     */
    public static class Details {
        /**
         * 旁站类型, as text
         */
        private String type;

        public String getType() {
            return type;
        }
    }
}

package com.zentetro.cloud.model;

import java.util.List;

/**
 * Reply of overViewList, read whole like OverViewVO: cmd, resultCode, resultMessage and body map to
 * JSON keys of the same names. Every body value is a String, counts included.
 */
public class OverViewListVO {
    private String cmd;
    private int resultCode;
    private String resultMessage;
    private BodyBean body;

    public String getCmd() {
        return cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String cumulative_num;// 累计动态
        private String today_trends_num;// 今日动态
        private List<ListBean> list;

        public String getCumulative_num() {
            return cumulative_num;
        }

        public String getToday_trends_num() {
            return today_trends_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One project's counts. id is the project id as text.
         */
        public static class ListBean {
            private String id;
            private String project_name;
            private String nickname;// 项目负责人
            private String procedure_num;// 报验
            private String patrol_num;// 巡视
            private String projectSide_num;// 旁站
            private String wind_control_num;// 风控

            public String getId() {
                return id;
            }

            public String getProject_name() {
                return project_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getProcedure_num() {
                return procedure_num;
            }

            public String getPatrol_num() {
                return patrol_num;
            }

            public String getProjectSide_num() {
                return projectSide_num;
            }

            public String getWind_control_num() {
                return wind_control_num;
            }
        }
    }
}

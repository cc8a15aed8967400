/*
 * Models a response envelope, with cmd, resultCode and resultMessage at the top and the payload in
 * a nested BodyBean of overview figures. Every figure in the body is a String, counts and money
 * alike. The two money figures each keep their unit in a separate field.
 */
package com.zentetro.cloud.model;

public class OverViewVO {
    private String cmd;
    /**
     * resultCode is an int and resultMessage free text; this class interprets neither.
     */
    private int resultCode;
    private String resultMessage;
    /**
     * Stays null unless set, so readers must check it before reaching any figure.
     */
    private BodyBean body;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Static, so a BodyBean can be created on its own without an enclosing OverViewVO instance.
     */
    public static class BodyBean {
        /**
         * Counts arrive as text, so parsing is left to callers, who must cope with null or
         * non-numeric values.
         */
        private String on_guard;
        private String withdraw_the_gang;
        private String safety_num;
        private String quality_num;
        private String start_project;
        /**
         * Amount and unit are kept apart, so allContractAmount must be shown with
         * allContractAmountUnit and yearMoney with yearMoneyUnit. Changing one without the other
         * misstates the figure.
         */
        private String allContractAmount;//总造价
        private String allContractAmountUnit; //单位;
        private String yearMoney;
        private String yearMoneyUnit;

        public String getYearMoneyUnit() {
            return yearMoneyUnit;
        }

        public void setYearMoneyUnit(String yearMoneyUnit) {
            this.yearMoneyUnit = yearMoneyUnit;
        }

        public String getYearMoney() {
            return yearMoney;
        }

        public void setYearMoney(String yearMoney) {
            this.yearMoney = yearMoney;
        }

        public String getAllContractAmountUnit() {
            return allContractAmountUnit;
        }

        public void setAllContractAmountUnit(String allContractAmountUnit) {
            this.allContractAmountUnit = allContractAmountUnit;
        }

        public String getAllContractAmount() {
            return allContractAmount;
        }

        public void setAllContractAmount(String allContractAmount) {
            this.allContractAmount = allContractAmount;
        }

        public String getStart_project() {
            return start_project;
        }

        public void setStart_project(String start_project) {
            this.start_project = start_project;
        }

        public String getOn_guard() {
            return on_guard;
        }

        public void setOn_guard(String on_guard) {
            this.on_guard = on_guard;
        }

        public String getWithdraw_the_gang() {
            return withdraw_the_gang;
        }

        public void setWithdraw_the_gang(String withdraw_the_gang) {
            this.withdraw_the_gang = withdraw_the_gang;
        }

        public String getSafety_num() {
            return safety_num;
        }

        public void setSafety_num(String safety_num) {
            this.safety_num = safety_num;
        }

        public String getQuality_num() {
            return quality_num;
        }

        public void setQuality_num(String quality_num) {
            this.quality_num = quality_num;
        }
    }
}

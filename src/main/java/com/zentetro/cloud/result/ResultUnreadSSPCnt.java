package com.zentetro.cloud.result;

/**
 * body.number is the number of unread spot photos, shown on the badge.
 */
public class ResultUnreadSSPCnt extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    public class Data {
        private int number;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}

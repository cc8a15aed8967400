package com.zentetro.cloud.result;

/**
 * body.number is the number of unread spot photos, shown on the badge.
 */
public class ResultUnreadSSPCnt extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private int number;

        public int getNumber() {
            return number;
        }
    }
}

package com.zentetro.cloud.result;

/**
 * body.number is the number of open to-dos, shown on the badge.
 */
public class ResultNeedDoCnt extends Result {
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

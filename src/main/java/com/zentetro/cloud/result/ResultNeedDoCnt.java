package com.zentetro.cloud.result;

/**
 * body.number is the number of open to-dos, shown on the badge.
 */
public class ResultNeedDoCnt extends Result {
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

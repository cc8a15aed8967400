package com.zentetro.cloud.result;

/**
 * Reply to addNotice: body holds the id the server gave the new notice.
 */
public class ResultAddNotice extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private long id;

        public long getId() {
            return id;
        }
    }
}

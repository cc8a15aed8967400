package com.zentetro.cloud.result;

/**
 * Reply to addNotice: body holds the id the server gave the new notice.
 */
public class ResultAddNotice extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    public class Data {
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}

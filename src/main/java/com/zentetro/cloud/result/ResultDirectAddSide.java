/*
 * Extends Result with a body holding one long id, which Gson fills from the key site_id.
 */
package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;

public class ResultDirectAddSide extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    public class Data {

        /**
         * Renaming the Java field keeps the mapping; this key string must match the incoming name.
         */
        @SerializedName("site_id")
        private long sideId;

        public long getSideId() {
            return sideId;
        }

        public void setSideId(long sideId) {
            this.sideId = sideId;
        }

    }
}

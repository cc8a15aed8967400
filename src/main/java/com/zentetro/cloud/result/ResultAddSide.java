package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to addSide: body holds the new side's id under "site_id", the same body as
 * ResultDirectAddSide, whose getter is named getSideId instead.
 */
public class ResultAddSide extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        @SerializedName("site_id")
        private long siteId;

        public long getSiteId() {
            return siteId;
        }
    }
}

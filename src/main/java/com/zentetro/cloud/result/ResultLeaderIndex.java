/*
 * Extends Result with one LeaderIndex body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.LeaderIndex;

public class ResultLeaderIndex extends Result {
    private LeaderIndex body;

    public LeaderIndex getBody() {
        return body;
    }

    public void setBody(LeaderIndex body) {
        this.body = body;
    }
}

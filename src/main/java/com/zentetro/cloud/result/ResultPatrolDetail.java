/*
 * Extends Result with one PatrolDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.PatrolDetail;

public class ResultPatrolDetail extends Result {
    private PatrolDetail body;

    public PatrolDetail getBody() {
        return body;
    }

    public void setBody(PatrolDetail body) {
        this.body = body;
    }
}

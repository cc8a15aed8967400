/*
 * Extends Result with one OwnerIndex body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.OwnerIndex;

public class ResultOwnerIndex extends Result {
    private OwnerIndex body;

    public OwnerIndex getBody() {
        return body;
    }

    public void setBody(OwnerIndex body) {
        this.body = body;
    }
}

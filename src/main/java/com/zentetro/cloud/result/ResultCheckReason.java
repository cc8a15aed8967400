/*
 * Extends Result with one CheckReason body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.CheckReason;

public class ResultCheckReason extends Result {
    private CheckReason body;

    public CheckReason getBody() {
        return body;
    }

    public void setBody(CheckReason body) {
        this.body = body;
    }
}

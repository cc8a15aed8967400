/*
 * Extends Result with one CheckResult body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.CheckResult;

public class ResultCheckResult extends Result {
    private CheckResult body;

    public CheckResult getBody() {
        return body;
    }

    public void setBody(CheckResult body) {
        this.body = body;
    }
}

/*
 * Extends Result with one ProcessSheet body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProcessSheet;

public class ResultProcessSheet extends Result {
    private ProcessSheet body;

    public ProcessSheet getBody() {
        return body;
    }

    public void setBody(ProcessSheet body) {
        this.body = body;
    }
}

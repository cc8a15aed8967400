/*
 * Extends Result with one ProcessCheckDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProcessCheckDetail;

public class ResultProcessCheckDetail extends Result {
    private ProcessCheckDetail body;

    public ProcessCheckDetail getBody() {
        return body;
    }

    public void setBody(ProcessCheckDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one ProcedureResult body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProcedureResult;

public class ResultProcedureResult extends Result {
    private ProcedureResult body;

    public ProcedureResult getBody() {
        return body;
    }

    public void setBody(ProcedureResult body) {
        this.body = body;
    }
}

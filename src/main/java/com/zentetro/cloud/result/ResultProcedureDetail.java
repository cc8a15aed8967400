/*
 * Extends Result with one ProcedureDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProcedureDetail;

public class ResultProcedureDetail extends Result {
    private ProcedureDetail body;

    public ProcedureDetail getBody() {
        return body;
    }

    public void setBody(ProcedureDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one AllotProcedure body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.AllotProcedure;

public class ResultAllotProcedure extends Result {
    private AllotProcedure body;

    public AllotProcedure getBody() {
        return body;
    }

    public void setBody(AllotProcedure body) {
        this.body = body;
    }
}

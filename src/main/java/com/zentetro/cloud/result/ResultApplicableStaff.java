/*
 * Extends Result with a body that is a list of ApplicableStaff entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ApplicableStaff;

import java.util.List;

public class ResultApplicableStaff extends Result {
    private List<ApplicableStaff> body;

    public List<ApplicableStaff> getBody() {
        return body;
    }

    public void setBody(List<ApplicableStaff> body) {
        this.body = body;
    }
}

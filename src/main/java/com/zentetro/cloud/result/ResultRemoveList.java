/*
 * Extends Result with a body that is a list of CanRemoveStaff entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.CanRemoveStaff;

import java.util.List;

public class ResultRemoveList extends Result {
    private List<CanRemoveStaff> body;

    public List<CanRemoveStaff> getBody() {
        return body;
    }

    public void setBody(List<CanRemoveStaff> body) {
        this.body = body;
    }
}

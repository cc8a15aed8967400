/*
 * Extends Result with a body that is a list of SafeIndex entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SafeIndex;

import java.util.List;

public class ResultSafeIndex extends Result {
    private List<SafeIndex> body;

    public List<SafeIndex> getBody() {
        return body;
    }

    public void setBody(List<SafeIndex> body) {
        this.body = body;
    }
}

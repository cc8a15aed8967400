/*
 * Extends Result with a body that is a list of FunctionItem entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.FunctionItem;

import java.util.List;

public class ResultFunctionList extends Result {
    private List<FunctionItem> body;

    public List<FunctionItem> getBody() {
        return body;
    }

    public void setBody(List<FunctionItem> body) {
        this.body = body;
    }
}

/*
 * Extends Result with a body that is a list of UserProject entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.UserProject;

import java.util.List;

public class ResultUserProject extends Result {
    private List<UserProject> body;

    public List<UserProject> getBody() {
        return body;
    }

    public void setBody(List<UserProject> body) {
        this.body = body;
    }
}

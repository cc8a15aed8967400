/*
 * Extends Result with one ProjectDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProjectDetail;

public class ResultProjectDetail extends Result {
    private ProjectDetail body;

    public ProjectDetail getBody() {
        return body;
    }

    public void setBody(ProjectDetail body) {
        this.body = body;
    }
}

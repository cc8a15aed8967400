/*
 * Extends Result with one ProjectBriefDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ProjectBriefDetail;

public class ResultActivityDetail extends Result {
    private ProjectBriefDetail body;

    public ProjectBriefDetail getBody() {
        return body;
    }

    public void setBody(ProjectBriefDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with a body that is a list of Report entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Report;

import java.util.List;

public class ResultReportCountList extends Result {
    private List<Report> body;

    public List<Report> getBody() {
        return body;
    }

    public void setBody(List<Report> body) {
        this.body = body;
    }
}

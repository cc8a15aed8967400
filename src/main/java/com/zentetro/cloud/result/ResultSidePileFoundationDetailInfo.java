/*
 * Extends Result with one SidePileFoundationDetailInfo body, which stays null until setBody
 * assigns it, like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SidePileFoundationDetailInfo;

public class ResultSidePileFoundationDetailInfo extends Result {
    private SidePileFoundationDetailInfo body;

    public SidePileFoundationDetailInfo getBody() {
        return body;
    }

    public void setBody(SidePileFoundationDetailInfo body) {
        this.body = body;
    }
}

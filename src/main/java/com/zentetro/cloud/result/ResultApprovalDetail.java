/*
 * Extends Result with one ApprovalDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.ApprovalDetail;

public class ResultApprovalDetail extends Result {
    private ApprovalDetail body;

    public ApprovalDetail getBody() {
        return body;
    }

    public void setBody(ApprovalDetail body) {
        this.body = body;
    }
}

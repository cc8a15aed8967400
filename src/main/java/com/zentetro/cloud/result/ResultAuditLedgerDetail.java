/*
 * Extends Result with one AuditLedgerDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.AuditLedgerDetail;

public class ResultAuditLedgerDetail extends Result {
    private AuditLedgerDetail body;

    public AuditLedgerDetail getBody() {
        return body;
    }

    public void setBody(AuditLedgerDetail body) {
        this.body = body;
    }
}

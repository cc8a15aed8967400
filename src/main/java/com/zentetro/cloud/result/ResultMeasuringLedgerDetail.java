/*
 * Extends Result with one MeasuringLedgerDetail body, which stays null until setBody assigns it,
 * like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.MeasuringLedgerDetail;

public class ResultMeasuringLedgerDetail extends Result {
    private MeasuringLedgerDetail body;

    public MeasuringLedgerDetail getBody() {
        return body;
    }

    public void setBody(MeasuringLedgerDetail body) {
        this.body = body;
    }
}

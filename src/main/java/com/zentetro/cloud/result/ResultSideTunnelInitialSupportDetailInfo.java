/*
 * Extends Result with one SideTunnelInitialSupportDetailInfo body, which stays null until setBody
 * assigns it, as in the other single-body wrappers.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideTunnelInitialSupportDetailInfo;

public class ResultSideTunnelInitialSupportDetailInfo extends Result {
    private SideTunnelInitialSupportDetailInfo body;

    public SideTunnelInitialSupportDetailInfo getBody() {
        return body;
    }

    public void setBody(SideTunnelInitialSupportDetailInfo body) {
        this.body = body;
    }
}

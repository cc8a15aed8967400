/*
 * Extends Result with one SideWaterStabilizedBaseDetailInfo body, which stays null until setBody
 * assigns it, as in the other single-body wrappers.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideWaterStabilizedBaseDetailInfo;

public class ResultSideWaterStabilizedBaseDetailInfo extends Result {
    private SideWaterStabilizedBaseDetailInfo body;

    public SideWaterStabilizedBaseDetailInfo getBody() {
        return body;
    }

    public void setBody(SideWaterStabilizedBaseDetailInfo body) {
        this.body = body;
    }
}

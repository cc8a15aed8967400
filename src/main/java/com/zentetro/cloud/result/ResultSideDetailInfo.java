/*
 * Extends Result with one SideDetailInfo body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideDetailInfo;

public class ResultSideDetailInfo extends Result {
    private SideDetailInfo body;

    public SideDetailInfo getBody() {
        return body;
    }

    public void setBody(SideDetailInfo body) {
        this.body = body;
    }
}

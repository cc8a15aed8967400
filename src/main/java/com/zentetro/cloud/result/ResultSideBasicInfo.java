/*
 * Extends Result with one SideBasicInfo body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideBasicInfo;

public class ResultSideBasicInfo extends Result {
    private SideBasicInfo body;

    public SideBasicInfo getBody() {
        return body;
    }

    public void setBody(SideBasicInfo body) {
        this.body = body;
    }
}

/*
 * Extends Result with one SideStretchDrawDetailInfo body, which stays null until setBody assigns
 * it, like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideStretchDrawDetailInfo;

public class ResultSideStretchDrawDetailInfo extends Result {
    private SideStretchDrawDetailInfo body;

    public SideStretchDrawDetailInfo getBody() {
        return body;
    }

    public void setBody(SideStretchDrawDetailInfo body) {
        this.body = body;
    }
}

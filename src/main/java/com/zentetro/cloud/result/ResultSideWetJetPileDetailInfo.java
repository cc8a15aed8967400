/*
 * Extends Result with one SideWetJetPileDetailInfo body, which stays null until setBody assigns
 * it, like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideWetJetPileDetailInfo;

public class ResultSideWetJetPileDetailInfo extends Result {
    private SideWetJetPileDetailInfo body;

    public SideWetJetPileDetailInfo getBody() {
        return body;
    }

    public void setBody(SideWetJetPileDetailInfo body) {
        this.body = body;
    }
}

/*
 * Extends Result with one SideMudjackDetailInfo body, which stays null until setBody assigns it,
 * like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideMudjackDetailInfo;

public class ResultSideMudjackDetailInfo extends Result {
    private SideMudjackDetailInfo body;

    public SideMudjackDetailInfo getBody() {
        return body;
    }

    public void setBody(SideMudjackDetailInfo body) {
        this.body = body;
    }
}

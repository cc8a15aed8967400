/*
 * Extends Result with one SideConcretePouringDetailInfo body, which stays null until setBody
 * assigns it, like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideConcretePouringDetailInfo;

public class ResultSideConcretePouringDetailInfo extends Result{
    private SideConcretePouringDetailInfo body;

    public SideConcretePouringDetailInfo getBody() {
        return body;
    }

    public void setBody(SideConcretePouringDetailInfo body) {
        this.body = body;
    }
}

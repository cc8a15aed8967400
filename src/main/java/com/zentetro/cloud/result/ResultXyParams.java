/*
 * Extends Result with one XyParams body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.XyParams;

public class ResultXyParams extends Result {
    private XyParams body;

    public XyParams getBody() {
        return body;
    }

    public void setBody(XyParams body) {
        this.body = body;
    }
}

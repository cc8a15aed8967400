/*
 * Extends Result with one CheckDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.CheckDetail;

public class ResultCheckDetail extends Result {
    private CheckDetail body;

    public CheckDetail getBody() {
        return body;
    }

    public void setBody(CheckDetail body) {
        this.body = body;
    }
}

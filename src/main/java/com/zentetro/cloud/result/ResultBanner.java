/*
 * Extends Result with one Banner body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Banner;

public class ResultBanner extends Result {
    private Banner body;

    public Banner getBody() {
        return body;
    }

    public void setBody(Banner body) {
        this.body = body;
    }
}

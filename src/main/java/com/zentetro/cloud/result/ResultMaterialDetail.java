/*
 * Extends Result with one MaterialDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.MaterialDetail;

public class ResultMaterialDetail extends Result {
    private MaterialDetail body;

    public MaterialDetail getBody() {
        return body;
    }

    public void setBody(MaterialDetail body) {
        this.body = body;
    }
}

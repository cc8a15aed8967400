/*
 * Extends Result with a body that is a list of DocumentType entries, null until set.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.DocumentType;

import java.util.List;

public class ResultFilesCountList extends Result {
    private List<DocumentType> body;

    public List<DocumentType> getBody() {
        return body;
    }

    public void setBody(List<DocumentType> body) {
        this.body = body;
    }

}

/*
 * Extends Result with a String array body, which stays null until set.
 */
package com.zentetro.cloud.result;

public class ResultUploadFile extends Result {
    private String[] body;

    public String[] getBody() {
        return body;
    }

    public void setBody(String[] body) {
        this.body = body;
    }
}

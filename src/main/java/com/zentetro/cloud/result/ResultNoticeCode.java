package com.zentetro.cloud.result;

/**
 * body is the next notice number as plain text, e.g. "TZ-2024-001".
 */
public class ResultNoticeCode extends Result {
    private String body;

    public String getBody() {
        return body;
    }
}

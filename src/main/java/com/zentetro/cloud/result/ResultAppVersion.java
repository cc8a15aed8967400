package com.zentetro.cloud.result;

import com.zentetro.cloud.model.AppVersion;

/**
 * Result carrying the newest AppVersion; null until setBody is called.
 */
public class ResultAppVersion extends Result {
    private AppVersion body;

    public AppVersion getBody() {
        return body;
    }
}

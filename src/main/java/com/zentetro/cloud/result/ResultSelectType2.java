package com.zentetro.cloud.result;

/**
 * body is a ProcessModel: the process names in "list" and the "isBatch" flag.
 */
public class ResultSelectType2 extends Result {
    private ProcessModel body;

    public ProcessModel getBody() {
        return body;
    }
}

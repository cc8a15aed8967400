/*
 * Extends Result with one TrainingDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.TrainingDetail;

public class ResultTrainingDetail extends Result {
    private TrainingDetail body;

    public TrainingDetail getBody() {
        return body;
    }

    public void setBody(TrainingDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one TrainingRecordDetail body, which stays null until setBody assigns it,
 * like its siblings.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.TrainingRecordDetail;

public class ResultTrainingRecordDetail extends Result {
    private TrainingRecordDetail body;

    public TrainingRecordDetail getBody() {
        return body;
    }

    public void setBody(TrainingRecordDetail body) {
        this.body = body;
    }
}

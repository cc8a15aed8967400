/*
 * Extends Result with one QuestionDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.QuestionDetail;

public class ResultQuestionDetail extends Result {
    private QuestionDetail body;

    public QuestionDetail getBody() {
        return body;
    }

    public void setBody(QuestionDetail body) {
        this.body = body;
    }
}

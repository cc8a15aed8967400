/*
 * Extends Result with one NoticeDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.NoticeDetail;

public class ResultNoticeDetail extends Result {
    private NoticeDetail body;

    public NoticeDetail getBody() {
        return body;
    }

    public void setBody(NoticeDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one MeetingRecordDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.MeetingRecordDetail;

public class ResultMeetingRecordDetail extends Result {
    private MeetingRecordDetail body;

    public MeetingRecordDetail getBody() {
        return body;
    }

    public void setBody(MeetingRecordDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one MeetingDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.MeetingDetail;

public class ResultMeetingDetail extends Result {
    private MeetingDetail body;

    public MeetingDetail getBody() {
        return body;
    }

    public void setBody(MeetingDetail body) {
        this.body = body;
    }
}

/*
 * Extends Result with one StaffDetail body, which stays null until setBody assigns it.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.StaffDetail;

public class ResultStaffDetail extends Result {
    private StaffDetail body;

    public StaffDetail getBody() {
        return body;
    }

    public void setBody(StaffDetail body) {
        this.body = body;
    }
}

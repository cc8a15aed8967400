/*
 * Extends Result with one SideAsphaltSurfaceCourseDetailInfo body, which stays null until setBody
 * assigns it, as in the other single-body wrappers.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SideAsphaltSurfaceCourseDetailInfo;

public class ResultSideAsphaltSurfaceCourseDetailInfo extends Result {
    private SideAsphaltSurfaceCourseDetailInfo body;

    public SideAsphaltSurfaceCourseDetailInfo getBody() {
        return body;
    }

    public void setBody(SideAsphaltSurfaceCourseDetailInfo body) {
        this.body = body;
    }
}

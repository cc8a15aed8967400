/*
 * Stand-in for the camera cloud SDK's record-file bean (no registry serves that SDK): one
 * recorded stretch of a camera's video, as the player's play list hands it out.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZRecordFile {
    private final Calendar startTime;
    private final Calendar endTime;
    private final int recType;

    public EZRecordFile(Calendar startTime, Calendar endTime, int recType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recType = recType;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getRecType() {
        return recType;
    }
}

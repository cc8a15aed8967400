package com.zentetro.cloud.view.timeshaftbar;

import java.util.Calendar;

/**
 * 时间轴上的一段录像：开始、结束时间与录像类型(取自播放器的录像文件)。
 */
public class TimerShaftRegionItem {
    private long mStartTime;
    private long mEndTime;
    private int mRecType;

    public TimerShaftRegionItem(Calendar startTime, Calendar endTime, int recType) {
        this.mStartTime = startTime.getTimeInMillis();
        this.mEndTime = endTime.getTimeInMillis();
        this.mRecType = recType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getRecType() {
        return mRecType;
    }
}

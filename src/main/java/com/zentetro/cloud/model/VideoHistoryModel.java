package com.zentetro.cloud.model;

/**
 * One day offered for camera playback, as a time in milliseconds within that day.
 */
public class VideoHistoryModel {

    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}

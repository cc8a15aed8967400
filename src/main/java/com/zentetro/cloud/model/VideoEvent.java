package com.zentetro.cloud.model;

/**
 * Asks the risk screen to play a video of a track record.
 */
public class VideoEvent {

    private String videoUrl;

    public VideoEvent(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}

package com.zentetro.cloud.model;

/**
 * One photo or video of a risk track record, by its URL.
 */
public class VideoBitmap {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
